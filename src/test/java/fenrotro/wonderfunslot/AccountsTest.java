/*
 * Drives the sign-in screens under Robolectric against the GameServer test server. Each test adds
 * players to the server, clicks through SplashActivity or RegisterScreen, and opens the next
 * started activity with next. It then checks what reached the app's shared preferences, toasts and
 * alert dialogs. Server replies are handled off the main thread, so results are awaited with
 * waitFor, which idles the main looper while polling. The last test fires the pending intent of
 * the alarm set on first start and waits for the bonus coins.
 */
package fenrotro.wonderfunslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenrotro.wonderfunslot.service.BonusService;
import fenrotro.wonderfunslot.util.Util;
import stubserver.GameServer;

public class AccountsTest extends AppTestBase {

	static SharedPreferences prefs() {
		// Opens the same preferences file the app writes, in private mode (0), so the assertions
		// see the app's saved state.
		return RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.PREFS_NAME, 0);
	}

	/** Asserts that the stored player is the server's: its id, coins, points and level. */
	static void assertStoredAs(GameServer.Player player) {
		assertEquals(player.id, prefs().getInt(Util.USER_ID, 0));
		assertEquals(player.coins, prefs().getInt(Util.COINS, 0));
		assertEquals(player.points, prefs().getInt(Util.SCORE, 0));
		assertEquals(player.level, prefs().getInt(Util.LEVEL, 0));
	}

	static Activity splash() {
		// setup creates, starts and resumes the splash screen, so its views are ready to fill in
		// and click.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	GameServer.Player alice() {
		// Returns the server's own player object, so later changes to its fields change what the
		// server answers, as the skip test relies on.
		GameServer.Player alice = server.add("alice", "secret1", "alice@example.com");
		alice.coins = 5000;
		alice.points = 300;
		alice.level = 2;
		return alice;
	}

	@Test
	public void loginOpensTheLobbyWithTheServersBalance() {
		GameServer.Player alice = alice();
		Activity splash = splash();
		type(splash, R.id.unique_player_name, "alice");
		type(splash, R.id.unique_player_password, "secret1");
		splash.findViewById(R.id.btnlogin).performClick();
		// next waits until the handled login reply makes the splash start another activity, then
		// opens that activity.
		assertTrue(next(splash) instanceof LobbyActivity);
		assertStoredAs(alice);
	}

	@Test
	public void wrongPasswordAndEmptyNameAreRefused() {
		alice();
		Activity splash = splash();
		type(splash, R.id.unique_player_name, "alice");
		type(splash, R.id.unique_player_password, "wrong");
		splash.findViewById(R.id.btnlogin).performClick();
		// The refusal arrives as a toast only after the server's reply is handled, so the test
		// polls for it instead of checking right after the click.
		waitFor(() -> "Error: Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores nothing, so the user id still reads as the default 0.
		assertEquals(0, prefs().getInt(Util.USER_ID, 0));

		// A single space fails the blank-name check on the spot, so the dialog below is checked
		// without waiting and no activity is started.
		type(splash, R.id.unique_player_name, " ");
		// Clears earlier dialogs so the assertion reads the one this click shows.
		ShadowAlertDialog.reset();
		splash.findViewById(R.id.btnlogin).performClick();
		assertEquals("Please enter username.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void guestStartsWith200CoinsAtLevelOne() {
		Activity splash = splash();
		splash.findViewById(R.id.guest_button).performClick();
		assertTrue(next(splash) instanceof LobbyActivity);
		// Guest values come from the app, not from any server player: 200 coins at level 1.
		assertEquals(200, prefs().getInt(Util.COINS, 0));
		assertEquals(1, prefs().getInt(Util.LEVEL, 0));
	}

	@Test
	public void registerOpensTheLobbyWithTheNewPlayersAccount() {
		Activity splash = splash();
		splash.findViewById(R.id.registerNow).performClick();
		Activity register = next(splash);
		type(register, R.id.reg_fullname, "bob");
		type(register, R.id.reg_pass, "secret2");
		type(register, R.id.reg_email, "bob@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		assertTrue(next(register) instanceof LobbyActivity);
		// The server now holds the new player, and the stored id must equal the id the server gave
		// it.
		GameServer.Player bob = server.find("bob");
		assertEquals(bob.id, prefs().getInt(Util.USER_ID, 0));
		// A registered player starts with the server's NEW_PLAYER_COINS rather than the guest's
		// 200.
		assertEquals(GameServer.NEW_PLAYER_COINS, prefs().getInt(Util.COINS, 0));
		assertEquals("secret2", bob.password);
	}

	@Test
	public void registerChecksEachFieldAndRefusesATakenName() {
		alice();
		Activity register = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		// Each case is name, password, email and expected message, with one field wrong at a time;
		// for example "short" has five characters and fails the six-character rule.
		String[][] cases = { { "", "secret2", "x@example.com", "Please enter username." },
				{ "bob", "short", "x@example.com", "Please Enter password and must be 6 characters." },
				{ "bob", "secret2", "", "Please enter Email." },
				{ "bob", "secret2", "not-an-email", "Please Enter Valid Email address." } };
		for (String[] c : cases) {
			type(register, R.id.reg_fullname, c[0]);
			type(register, R.id.reg_pass, c[1]);
			type(register, R.id.reg_email, c[2]);
			register.findViewById(R.id.btnRegister).performClick();
			// Validation dialogs appear at once on click, so no waiting is needed.
			assertEquals(c[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// The password field still holds "secret2" from the last case, so only the name clashes
		// with alice's account.
		type(register, R.id.reg_fullname, "alice");
		type(register, R.id.reg_email, "other@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> "Error: User name or email is already avialable!".equals(ShadowToast.getTextOfLatestToast()));
		// Only alice remains, so the refused registration added no player.
		assertEquals(1, server.players.size());

		register.findViewById(R.id.link_to_login).performClick();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returningPlayerSkipsThenLogsInAgainOnEachStart() {
		GameServer.Player alice = alice();
		// Stored credentials make the splash screen treat the player as returning and show Skip.
		prefs().edit().putInt(Util.USER_ID, alice.id).putString(Util.USER_NAME, "alice")
				.putString(Util.USER_PASSWORD, "secret1").commit();
		Activity splash = splash();
		assertNotNull(splash.findViewById(R.id.btnskip));
		splash.findViewById(R.id.btnskip).performClick();
		// one sign-in, whose dialog is dismissed
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(next(splash) instanceof LobbyActivity);
		// Waits until the sign-in dialog opened by Skip has been dismissed.
		waitFor(() -> !ShadowDialog.getShownDialogs().get(0).isShowing());

		// Changing the server's player changes the next sign-in reply; the fresh splash reaches
		// the lobby without a click and stores 4321.
		alice.coins = 4321;
		Activity again = splash();
		assertTrue(next(again) instanceof LobbyActivity);
		assertEquals(4321, prefs().getInt(Util.COINS, 0));
	}

	@Test
	public void firstStartSchedulesTheBonusThatAddsCoins() throws Exception {
		Activity splash = splash();
		AlarmManager alarms = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
		// The first start leaves an alarm whose pending intent targets BonusService.
		PendingIntent bonus = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertEquals(BonusService.class.getName(), shadowOf(bonus).getSavedIntent().getComponent().getClassName());
		// A known starting balance, so after the broadcast the coins should be 50 + 100 = 150.
		prefs().edit().putInt(Util.COINS, 50).commit();
		bonus.send();
		// The broadcast is delivered through the main looper, so the test polls until the coins
		// reach 150.
		waitFor(() -> prefs().getInt(Util.COINS, 0) == 50 + BonusService.BONUS_COINS);
	}
}
