/*
 * Exercises Facebook sign-up, sign-in, account linking, page likes and friend sync across the
 * splash, bonus and friends screens. signIn plays the Facebook sign-in screen by returning a JSON
 * user in the result intent or by cancelling. Players live on the stub game server, and signedIn
 * writes a player's id and coins into preferences as an earlier login would. Failures are produced
 * by cancelling or by closing the session before the profile request answers. Tests then check the
 * server's facebookId, coins and friends against the stored preferences.
 */
package fenrotro.wonderfunslot;

import static fenrotro.wonderfunslot.AccountsTest.assertStoredAs;
import static fenrotro.wonderfunslot.AccountsTest.prefs;
import static fenrotro.wonderfunslot.AccountsTest.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.facebook.Session;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fenrotro.wonderfunslot.util.Util;
import stubserver.GameServer;

public class FacebookTest extends AppTestBase {

	@Before
	@After
	public void forgetSession() {
		// The active session is static, so it is cleared both before and after each test, and
		// every test starts with no session open.
		Session.setActiveSession(null);
	}

	/** Plays the sign-in screen the activity started: answers it with the user (JSON) or cancels. */
	static void signIn(Activity activity, String user) {
		// Idling first runs queued work, including whatever starts the sign-in activity, before
		// the request is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// startActivityForResult is recorded in both of the shadow's queues; comparing them checks
		// the request and also removes it, so later getNextStartedActivity calls only see screens
		// started after sign-in.
		assertEquals(request.intent, shadow.getNextStartedActivity());
		// A null user cancels with no data; otherwise the result is OK with the JSON under "user".
		shadow.receiveResult(request.intent, user == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				user == null ? null : new Intent().putExtra("user", user));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	GameServer.Player player(String name, String facebookId) {
		// Every player here has password "pw"; facebookId stays null unless one is given.
		GameServer.Player player = server.add(name, "pw", name + "@example.com");
		player.facebookId = facebookId;
		return player;
	}

	void signedIn(GameServer.Player player) {
		// Stores the id and the server's current coins, which is what the app reads as a logged-in
		// player.
		prefs().edit().putInt(Util.USER_ID, player.id).putInt(Util.COINS, player.coins).commit();
	}

	/**
	 * Alice's Facebook friends are fb-carol and fb-dan; only tests that create a player with
	 * fb-carol get a friend match, and fb-dan never exists on the server.
	 */
	static final String ALICE = "{\"id\":\"fb-alice\",\"name\":\"Alice\","
			+ "\"friends\":[{\"id\":\"fb-carol\",\"name\":\"Carol\"},{\"id\":\"fb-dan\",\"name\":\"Dan\"}]}";

	@Test
	public void signUpFromLoginScreenThenSignInAgainOnLaterStart() {
		Activity splash = splash();
		click(splash, R.id.fb_button);
		signIn(splash, ALICE);
		assertTrue(next(splash) instanceof LobbyActivity);
		// The first sign-in with an unknown Facebook id registers a new player named from the JSON
		// "name", with the new-player coin amount.
		GameServer.Player alice = server.byFacebook("fb-alice");
		assertEquals("Alice", alice.username);
		assertEquals(alice.id, prefs().getInt(Util.USER_ID, 0));
		assertEquals(GameServer.NEW_PLAYER_COINS, prefs().getInt(Util.COINS, 0));

		skipOnALaterStartSignsInAgainAs(alice);
	}

	@Test
	public void returningPlayerSignsInWithFacebookFromSecondTimeScreen() {
		GameServer.Player alice = player("alice", "fb-alice");
		alice.coins = 7000;
		alice.points = 900;
		alice.level = 4;
		// Preferences hold bob, but signing in with fb-alice must switch to the existing alice
		// with her coins, points and level, without registering a third player.
		signedIn(player("bob", null));
		Activity splash = splash();
		click(splash, R.id.fb_button);
		signIn(splash, ALICE);
		assertTrue(next(splash) instanceof LobbyActivity);
		assertEquals(2, server.players.size());
		assertStoredAs(alice);
	}

	@Test
	public void cancelledSignInShowsLoginFailedAndRegistersNothing() {
		Activity splash = splash();
		click(splash, R.id.fb_button);
		signIn(splash, null);
		assertEquals("Login failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Idle so any queued follow-up would have run before checking that nothing was registered
		// and no screen was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.players.isEmpty());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void connectOnBonusScreenLinksAccountAndAdds100Coins() {
		GameServer.Player alice = player("alice", null);
		signedIn(alice);
		Activity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
		// The balance changes after the screen read it, so the expected 3000 + 100 = 3100 shows
		// the bonus is added to the current stored balance.
		prefs().edit().putInt(Util.COINS, 3000).commit(); // coins bought after the screen opened
		click(bonus, R.id.fb_connect);
		signIn(bonus, ALICE);
		waitFor(() -> prefs().getInt(Util.COINS, 0) == 3000 + 100);
		assertTrue(prefs().getBoolean(Util.FACEBOOK_CONNECTED, false));
		assertEquals("fb-alice", alice.facebookId);
		// The server credits the same 100 on top of alice's starting coins.
		assertEquals(GameServer.NEW_PLAYER_COINS + 100, alice.coins);
		assertEquals("fb-alice", prefs().getString(Util.FACEBOOK_ID, ""));
	}

	@Test
	public void bonusScreenLikeBuyCoinsAndBack() {
		signedIn(player("alice", "fb-alice"));
		prefs().edit().putBoolean(Util.FACEBOOK_CONNECTED, true).putString(Util.FACEBOOK_ID, "fb-alice").commit();
		ActivityController<BonusActivity> controller = Robolectric.buildActivity(BonusActivity.class).setup();
		Activity bonus = controller.get();
		// A connected player's bonus screen hides the connect button.
		assertEquals(View.GONE, bonus.findViewById(R.id.fb_connect).getVisibility());
		click(bonus, R.id.fb_like);
		signIn(bonus, ALICE);
		// The like request's outcome is observed only through the app's log line naming the graph
		// path for fb-alice.
		waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith(
				"facebook like page resp -- {Response: graphPath: /fb-alice/likes/264682040408334")));
		click(bonus, R.id.buy_coins);
		assertEquals(BuyCoinActivity.class.getName(), shadowOf(bonus).getNextStartedActivity().getComponent().getClassName());
		click(bonus, R.id.bonus_arrow_back);
		assertTrue(bonus.isFinishing());
		// After destroy, the screen's coin timer must be cancelled; java.util.Timer.schedule
		// throws IllegalStateException on a cancelled timer.
		controller.destroy();
		Timer timer = ReflectionHelpers.getField(bonus, "updateCoinTimer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	/** Signs in on the activity's sign-in screen, but the session has closed when the profile request answers. */
	static void meRequestFails(Activity activity) {
		signIn(activity, ALICE);
		((BaseActivity) activity).mSession.closeAndClearTokenInformation();
		// Idling only after the close lets the queued profile request callback run against a
		// session that is no longer open.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFailedProfileRequestSignsUpAndConnectsNothing() {
		Activity splash = splash();
		click(splash, R.id.fb_button);
		// Splash, bonus connect and the friends prompt all go through the same failing profile
		// request, and none may register, link or credit anything.
		meRequestFails(splash);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(server.players.isEmpty());

		GameServer.Player alice = player("alice", null);
		signedIn(alice);
		Activity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
		click(bonus, R.id.fb_connect);
		meRequestFails(bonus);
		// The Friends screen asks about Facebook when it opens; the dialog's positive button
		// starts the sign-in.
		Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		meRequestFails(friends);
		assertNull(alice.facebookId);
		assertEquals(GameServer.NEW_PLAYER_COINS, alice.coins);
		assertFalse(prefs().getBoolean(Util.FACEBOOK_CONNECTED, false));
	}

	@Test
	public void connectOnFriendsScreenAddsPlayingFacebookFriends() {
		GameServer.Player alice = player("alice", null), carol = player("carol", "fb-carol");
		signedIn(alice);
		Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		prefs().edit().putInt(Util.COINS, 3000).commit(); // coins gained after the screen opened
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		signIn(friends, ALICE);
		ListView list = (ListView) friends.findViewById(R.id.activity_button1_textview);
		// One row, because of alice's two Facebook friends only carol plays.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The link is added on both sides, and alice earns 100 coins on the server and 3000 + 100
		// locally.
		assertEquals("[" + carol.id + "]", alice.friends.toString());
		assertEquals("[" + alice.id + "]", carol.friends.toString());
		assertEquals(GameServer.NEW_PLAYER_COINS + 100, alice.coins);
		assertEquals(3000 + 100, prefs().getInt(Util.COINS, 0));
		assertTrue(prefs().getBoolean(Util.FACEBOOK_CONNECTED, false));
	}

	@Test
	public void connectedPlayersFriendsAreSyncedWhenFriendsScreenOpens() {
		GameServer.Player alice = player("alice", "fb-alice"), carol = player("carol", "fb-carol");
		signedIn(alice);
		prefs().edit().putBoolean(Util.FACEBOOK_CONNECTED, true).putString(Util.FACEBOOK_ID, "fb-alice").commit();
		Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		// An already connected player gets no prompt: opening Friends starts the sign-in directly.
		signIn(friends, ALICE);
		ListView list = (ListView) friends.findViewById(R.id.activity_button1_textview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("[" + carol.id + "]", alice.friends.toString());
		// A sync for an already connected player adds no coins.
		assertEquals(GameServer.NEW_PLAYER_COINS, alice.coins);
	}

	@Test
	public void facebookAccountOfAnotherPlayerIsRefused() {
		// carol already owns fb-alice, so alice's attempt to connect it must be refused.
		player("carol", "fb-alice");
		GameServer.Player alice = player("alice", null);
		signedIn(alice);
		Activity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		signIn(friends, ALICE);
		waitFor(() -> "Error: This facebook account has been already registered!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(alice.facebookId);
		assertEquals(GameServer.NEW_PLAYER_COINS, alice.coins);
		assertFalse(prefs().getBoolean(Util.FACEBOOK_CONNECTED, false));
	}
}
