/*
 * Tests the lobby under Robolectric: the balance and level display, themes locked by level,
 * level-up on score, the ad check while paused, the sound setting, navigation buttons, balance
 * posting and logout. lobby(level) registers carol and stores 777 coins, a score 50 above that
 * level's LevelScores entry, the level and a device registration id, then opens the lobby. The
 * tests check views, preferences and the server's player record.
 */
package fenrotro.wonderfunslot;

import static fenrotro.wonderfunslot.AccountsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fenrotro.wonderfunslot.util.Util;
import stubserver.GameServer;

public class LobbyTest extends AppTestBase {

	GameServer.Player player;

	Activity lobby(int level) {
		player = server.add("carol", "secret3", "carol@example.com");
		// The score is LevelScores[level - 1] + 50; for level 3 the server later receives 1050
		// points.
		prefs().edit().putInt(Util.USER_ID, player.id).putInt(Util.COINS, 777)
				.putInt(Util.SCORE, new BaseActivity().LevelScores[level - 1] + 50).putInt(Util.LEVEL, level).putString("registration_id", "device-1").commit();
		return Robolectric.buildActivity(LobbyActivity.class).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int icon(GridView grid, int position) {
		ImageView cell = (ImageView) grid.getAdapter().getView(position, null, grid);
		// Each grid cell is an ImageView; the shadow reports which drawable resource it was
		// created from, which tells an open icon from a locked one.
		return shadowOf(cell.getDrawable()).getCreatedFromResId();
	}

	/** Taps a theme cell and returns the theme the lobby starts, or -1 with the toast it shows. */
	static int tap(Activity lobby, GridView grid, int position) {
		grid.performItemClick(grid, position, position);
		Intent started = shadowOf(lobby).getNextStartedActivity();
		// -1 means no screen was started; -2 would mean a screen was started without a theme_id.
		return started == null ? -1 : started.getIntExtra("theme_id", -2);
	}

	@Test
	public void showsTheStoredCoinsLevelAndPoints() {
		Activity lobby = lobby(2);
		waitFor(() -> text(lobby, R.id.lobby_txt_points).equals("300/1000"));
		assertEquals("777", text(lobby, R.id.lobby_top_txt_coins));
		assertEquals("2", text(lobby, R.id.lobby_txt_levelNo));
	}

	@Test
	public void themePagesUnlockByLevel() {
		Activity lobby = lobby(1);
		GridView page1 = (GridView) lobby.findViewById(R.id.activity_lobby_gridView_1);
		GridView page2 = (GridView) lobby.findViewById(R.id.activity_lobby_gridView_2);
		// At level 1, page 1 holds eight themes and only position 0 (pirates) opens; page 2 holds
		// three, all locked.
		assertEquals(8, page1.getAdapter().getCount());
		assertEquals(R.drawable.icon_pirates, icon(page1, 0));
		assertEquals(R.drawable.icon_locked_goldrush, icon(page1, 1));
		assertEquals(0, tap(lobby, page1, 0));
		assertEquals(-1, tap(lobby, page1, 1));
		assertEquals("You are not up to this level", ShadowToast.getTextOfLatestToast());

		lobby.findViewById(R.id.actvity_lobby_imageview_next).performClick();
		assertEquals(3, page2.getAdapter().getCount());
		assertEquals(R.drawable.icon_locked_neonfruits, icon(page2, 0));
		assertEquals(-1, tap(lobby, page2, 0));
		lobby.findViewById(R.id.actvity_lobby_imageview_previous).performClick();
		assertEquals(0, tap(lobby, page1, 0));

		// At level 6 position 2 opens as theme 2, while position 3 stays locked.
		prefs().edit().putInt(Util.LEVEL, 6).commit();
		Activity six = Robolectric.buildActivity(LobbyActivity.class).setup().get();
		GridView sixPage1 = (GridView) six.findViewById(R.id.activity_lobby_gridView_1);
		assertEquals(R.drawable.icon_homerun, icon(sixPage1, 2));
		assertEquals(R.drawable.icon_locked_luxor, icon(sixPage1, 3));
		assertEquals(2, tap(six, sixPage1, 2));
		assertEquals(-1, tap(six, sixPage1, 3));
	}

	@Test
	public void aScoreAtTheLevelsEndRaisesTheLevelOnceWithItsBonus() {
		// With no user id stored, the level-up comes from the stored score alone: level 1 becomes
		// 2, and 777 + 50 = 827 coins.
		prefs().edit().putInt(Util.COINS, 777).putInt(Util.SCORE, 249).putInt(Util.LEVEL, 1).commit();
		Activity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
		tasksEnd();
		assertEquals(2, prefs().getInt(Util.LEVEL, 0));
		assertEquals(777 + 50, prefs().getInt(Util.COINS, 0));
		assertEquals("2", text(lobby, R.id.lobby_txt_levelNo));
	}

	@Test
	public void aPausedLobbyAsksForNoAd() throws Exception {
		prefs().edit().putInt(Util.COINS, 777).putInt(Util.LEVEL, 1).commit();
		ActivityController<LobbyActivity> controller = Robolectric.buildActivity(LobbyActivity.class).setup();
		// The calls leave the lobby paused; the sleep and idle run whatever was queued before that
		// last pause.
		controller.pause().resume().pause();
		Thread.sleep(100); // what the timer asked for before the pause
		shadowOf(Looper.getMainLooper()).idle();
		AtomicInteger asked = new AtomicInteger();
		// The replacement ad counts isLoaded calls, so any timer check made while paused would
		// show in the counter.
		ReflectionHelpers.setField(controller.get(), "interstitial", new InterstitialAd(controller.get()) {
			public boolean isLoaded() {
				asked.incrementAndGet();
				return false;
			}
		});
		long end = System.currentTimeMillis() + 6000; // the lobby's timer asks every 5 s
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Over six seconds of idling, the paused lobby never asked whether an ad was loaded.
		assertEquals(0, asked.get());
	}

	@Test
	public void soundButtonFlipsTheSettingWhichLasts() {
		Activity lobby = lobby(1);
		ImageView sound = (ImageView) lobby.findViewById(R.id.lobby_btn_sound);
		assertEquals(R.drawable.sound_on_icon, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertFalse(prefs().getBoolean(Util.SOUND, true));
		Activity again = Robolectric.buildActivity(LobbyActivity.class).setup().get();
		ImageView soundAgain = (ImageView) again.findViewById(R.id.lobby_btn_sound);
		// A new lobby reads the flipped setting and shows the off icon.
		assertEquals(R.drawable.sound_off_icon, shadowOf(soundAgain.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		Activity lobby = lobby(1);
		// The two buy buttons must both open BuyCoinActivity; each tap's started screen is taken
		// and checked in turn.
		int[] buttons = { R.id.lobby_top_btn_buy_more, R.id.lobby_btn_buymore, R.id.lobby_btn_friends, R.id.lobby_btn_bonuscoin };
		Class<?>[] screens = { BuyCoinActivity.class, BuyCoinActivity.class, FriendsActivity.class, BonusActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			lobby.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void resumePostsTheBalanceToTheServer() {
		lobby(3);
		// Resuming posts the stored balance: 777 coins, 1050 points and level 3.
		waitFor(() -> player.coins == 777 && player.points == 1050 && player.level == 3);
	}

	@Test
	public void logoutClearsThePlayerAndTheNextStartShowsTheLoginScreen() {
		Activity lobby = lobby(1);
		// The stored balance is raised before logout, and the server must then receive 900.
		prefs().edit().putInt(Util.COINS, 900).commit();
		lobby.findViewById(R.id.lobby_btn_logout).performClick();
		waitFor(lobby::isFinishing);
		assertEquals(900, player.coins);
		// Logout clears the user id but keeps the device registration id, and it closes the
		// Facebook session.
		assertEquals(0, prefs().getInt(Util.USER_ID, 0));
		assertEquals("device-1", prefs().getString("registration_id", ""));
		assertFalse(com.facebook.Session.getActiveSession().isOpened());
		Activity splash = AccountsTest.splash();
		assertNotNull(splash.findViewById(R.id.btnlogin));
		// The next start shows the login and guest buttons.
		assertTrue(splash.findViewById(R.id.guest_button).isShown());
	}
}
