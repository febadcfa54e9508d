/*
 * Plays Twitter sign-in from the splash screen against the local game server. The splash starts
 * WebViewActivity for code 100; signIn() fetches the page the web view loaded with a screen name
 * added, takes its 302 Location and hands it to the web view client as a browser would, then
 * passes the web view's result back to the splash. Tests then check that the lobby opens, what the
 * preferences hold and the server's player records.
 */
package fenrotro.wonderfunslot;

import static fenrotro.wonderfunslot.AccountsTest.prefs;
import static fenrotro.wonderfunslot.AccountsTest.splash;
import static fenrotro.wonderfunslot.FacebookTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import fenrotro.wonderfunslot.util.Util;
import stubserver.GameServer;

public class TwitterTest extends AppTestBase {

	/** Opens the web view the splash started; its page is the stand-in's authentication page. */
	static Activity webView(Activity splash, ShadowActivity.IntentForResult request) {
		// The web view is also the activity the splash started next, under code 100.
		assertEquals(100, request.requestCode);
		assertEquals(request.intent, shadowOf(splash).getNextStartedActivity());
		Activity web = Robolectric.buildActivity(WebViewActivity.class, request.intent).setup().get();
		String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded page must be the OAuth authenticate page carrying a request token.
		assertTrue(page, page.contains("/oauth/authenticate?oauth_token="));
		return web;
	}

	/** Signs in on the web view's page as the screen name; the page sends the browser on to the callback. */
	static void signIn(Activity splash, String screenName) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
		Activity web = webView(splash, request);
		WebView view = (WebView) web.findViewById(R.id.webView);
		// The page signs in as whatever screen_name the query names.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl() + "&screen_name=" + screenName).openConnection();
		// Redirects stay off so the Location can be handed to the web view client rather than
		// followed here.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// Passing the callback URL to the client is what finishes the web view with its result.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getHeaderField("Location"));
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
	}

	@Test
	public void newPlayerSignsUpWithTwitterAndSkipSignsInAgainOnLaterStart() throws Exception {
		// the threads that ask the Twitter API for the access token and the user
		List<Thread> lookups = new CopyOnWriteArrayList<Thread>();
		ProxySelector proxies = ProxySelector.getDefault();
		// Records the thread of each access-token and user lookup and otherwise defers to the
		// usual selector, which the finally block restores for later tests.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("oauth/access_token") || uri.getPath().endsWith("users/show.json"))
					lookups.add(Thread.currentThread());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		Activity splash = splash();
		click(splash, R.id.twitter_button);
		try {
			signIn(splash, "alice");
			assertTrue(next(splash) instanceof LobbyActivity);
		} finally {
			ProxySelector.setDefault(proxies);
		}
		assertFalse(lookups.isEmpty());
		// None of those lookups ran on the main thread.
		assertFalse(lookups.contains(Looper.getMainLooper().getThread()));
		GameServer.Player alice = server.find("alice");
		assertEquals(prefs().getString("twitter_id", ""), alice.twitterId);
		assertEquals(alice.id, prefs().getInt(Util.USER_ID, 0));
		// A new player starts with the server's new-player coins at level 1.
		assertEquals(GameServer.NEW_PLAYER_COINS, prefs().getInt(Util.COINS, 0));
		assertEquals(1, prefs().getInt(Util.LEVEL, 0));

		skipOnALaterStartSignsInAgainAs(alice);
	}

	@Test
	public void facebookPlayerConnectsTwitterOnSecondTimeScreen() throws Exception {
		// Bob is known by Facebook alone, and the stored preferences say so, which brings the
		// screen with the skip button.
		GameServer.Player bob = server.add("bob", null, null);
		bob.facebookId = "fb-bob";
		prefs().edit().putInt(Util.USER_ID, bob.id).putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, true)
				.putString(Util.FACEBOOK_ID, "fb-bob").putString(Util.USER_NAME, "bob").commit();
		Activity splash = splash();
		assertTrue(splash.findViewById(R.id.btnskip).isShown());
		click(splash, R.id.twitter_button);
		// Signing in under a different name, bobby, makes bobby's id the one stored.
		signIn(splash, "bobby");
		assertTrue(next(splash) instanceof LobbyActivity);
		GameServer.Player bobby = server.find("bobby");
		assertEquals(prefs().getString("twitter_id", ""), bobby.twitterId);
		assertEquals(bobby.id, prefs().getInt(Util.USER_ID, 0));
		assertTrue(prefs().getBoolean("is_twitter_loggedin", false));
		assertTrue(prefs().getBoolean(Util.TWITTER_SKIPPED, false));
	}

	@Test
	public void backingOutOfWebViewStaysOnLoginScreen() {
		Activity splash = splash();
		click(splash, R.id.twitter_button);
		ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
		Activity web = webView(splash, request);
		// Back cancels the web view, and the splash receives the cancel with no data.
		web.onBackPressed();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
		shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		assertTrue(splash.findViewById(R.id.twitter_button).isShown());
		// No sign-in reached the server, so no player was made.
		assertTrue(server.players.isEmpty());
		assertFalse(prefs().getBoolean("is_twitter_loggedin", false));
	}
}
