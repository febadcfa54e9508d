package fenrotro.wonderfunslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameServer;
import stubserver.TwitterApi;

/** Runs the game server and Twitter API stand-ins on loopback and points the app's url setting and twitter4j at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer().start(0);
		System.setProperty("wonderfunslot.url", server.url());
		TwitterApi.start();
	}

	@After
	public void stopServer() {
		// the app's AsyncTasks end within the test that started them: BaseActivity.mPref is static,
		// so one finishing later would write into the next test's preferences
		tasksEnd();
		server.stop();
	}

	/** Waits for the app's AsyncTasks to end and runs what they left for the main thread. */
	public static void tasksEnd() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the app's worker threads post to it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** The server's player moves on; on a later start, Skip signs in again and stores the server's player. */
	protected void skipOnALaterStartSignsInAgainAs(GameServer.Player player) {
		player.coins = 2500;
		player.points = 400;
		player.level = 3;
		Activity splash = AccountsTest.splash();
		FacebookTest.click(splash, R.id.btnskip);
		assertTrue(next(splash) instanceof LobbyActivity);
		assertEquals(1, server.players.size());
		AccountsTest.assertStoredAs(player);
	}

		/** Waits for the activity to start another, then creates, starts and resumes that one. */
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
