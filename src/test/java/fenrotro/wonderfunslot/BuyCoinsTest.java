/*
 * Drives the coin-purchase screen under Robolectric against the stub game server and the billing
 * store. Each test starts with buyMore. It registers a player, stores that player's id and
 * balance, opens the lobby and waits for the lobby's balance post before tapping Buy more, so
 * later server checks only see what the purchase screen did. buy and answerOk hand the screen a
 * result as the store's purchase screen would. The tests then compare the stored coins, the
 * server's coins and the store's outstanding purchases.
 */
package fenrotro.wonderfunslot;

import static fenrotro.wonderfunslot.AccountsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import fenrotro.wonderfunslot.util.Util;
import store.BillingService;
import stubserver.GameServer;

public class BuyCoinsTest extends AppTestBase {

	/**
	 * The server record made by buyMore; some tests lower its coins after the lobby post, so any
	 * later post shows up as a changed value.
	 */
	GameServer.Player player;

	/** Opens the lobby for a player holding the coins, waits for its own post, then taps Buy more. */
	BuyCoinActivity buyMore(int coins) {
		player = server.add("dave", "secret4", "dave@example.com");
		prefs().edit().putInt(Util.USER_ID, player.id).putInt(Util.COINS, coins).commit();
		Activity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
		// Without this wait, the lobby's own post could land after a test resets player.coins and
		// look like a purchase post.
		waitFor(() -> player.coins == coins);
		lobby.findViewById(R.id.lobby_btn_buymore).performClick();
		// The cast throws if the button started any screen other than BuyCoinActivity.
		return (BuyCoinActivity) next(lobby);
	}

	static View row(BuyCoinActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The row is built straight from the adapter, so it can be read without a layout pass over
		// the list.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row's Buy; the store's purchase screen answers and the answer comes back to the screen. */
	static void buy(BuyCoinActivity screen, int position) {
		row(screen, position).findViewById(R.id.buy_button).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		// The store's purchase screen alone decides the result code and data; the screen only sees
		// what comes back through receiveResult.
		ActivityResult answer = BillingService.of(screen).purchaseScreen(asked.intent);
		shadowOf(screen).receiveResult(asked.intent, answer.getResultCode(), answer.getResultData());
	}

	/** Gives a post, if one were started, time to land. */
	static void settle() throws InterruptedException {
		// A fixed sleep stands in for a condition, because the expected outcome is that no request
		// arrives at all; the always-true waitFor then makes one pass of the base class's waiting.
		Thread.sleep(500);
		waitFor(() -> true);
	}

	@Test
	public void listsTheSixPacksAndTheBackArrowFinishes() {
		BuyCoinActivity screen = buyMore(500);
		// The list's six rows must match, index by index, the screen's parallel price, coin, bonus
		// and total arrays.
		assertEquals(6, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = row(screen, i);
			assertEquals(screen.buyMorePriceArray[i], text(row, R.id.activity_buymore_price));
			assertEquals(screen.buyMoreCoinArray[i], text(row, R.id.activity_buymore_coin));
			assertEquals(screen.buyMoreBonus[i], text(row, R.id.activity_buymore_bonus));
			assertEquals(screen.buyMoreTotal[i], text(row, R.id.activity_buymore_total));
		}
		screen.findViewById(R.id.buymore_arrow_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theUnpaidStoreAddsNothingAndNothingIsPosted() throws Exception {
		BuyCoinActivity screen = buyMore(500);
		// If any purchase post reached the server it would overwrite this 1, so the later check
		// against 1 detects it.
		player.coins = 1;
		buy(screen, 4);
		settle();
		assertEquals(500, prefs().getInt(Util.COINS, 0));
		assertEquals(1, player.coins);
		// Cancelling must leave no recorded purchase behind.
		assertTrue(BillingService.of(screen).getPurchases().isEmpty());
	}

	/** Taps Buy on the 750000 pack and answers OK with the given purchase, whatever the store made. */
	static void answerOk(BuyCoinActivity screen, String sku, String token) {
		row(screen, 0).findViewById(R.id.buy_button).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("productId", sku).putExtra("purchaseToken", token));
	}

	@Test
	public void anOkAnswerThatIsNoPurchaseOfTheStoreAddsNothing() throws Exception {
		BuyCoinActivity screen = buyMore(500);
		player.coins = 1;
		// Three OK answers: one with no token, one with a token the store never issued, and one
		// with a real coin_3000 token that claims coin_750000.
		answerOk(screen, "coin_750000", null);
		answerOk(screen, "coin_750000", "token-forged");
		BillingService store = BillingService.of(screen);
		store.setPaying(true);
		String token = store.purchaseScreen(store.getBuyIntent("coin_3000", "coin_3000")).getResultData().getStringExtra("purchaseToken");
		answerOk(screen, "coin_750000", token);
		settle();
		assertEquals(500, prefs().getInt(Util.COINS, 0));
		assertEquals(1, player.coins);
		// Only the genuine coin_3000 purchase is outstanding: the mismatched answer neither
		// credited coins nor consumed it.
		assertEquals(1, store.getPurchases().size());
	}

	@Test
	public void aPaidPackAddsItsCoinsIsConsumedAndPosted() {
		BuyCoinActivity screen = buyMore(500);
		BillingService.of(screen).setPaying(true);
		// Row 4 is worth 10000 coins: 500 + 10000 = 10500 is stored as soon as the result arrives,
		// before the server post is awaited.
		buy(screen, 4);
		assertEquals(10500, prefs().getInt(Util.COINS, 0));
		assertTrue(BillingService.of(screen).getPurchases().isEmpty());
		waitFor(() -> player.coins == 10500);
	}

	@Test
	public void aPurchaseLeftUnconsumedIsConsumedWhenTheScreenOpens() {
		// The purchase is made on the application's store before any screen exists, so it is still
		// outstanding when BuyCoinActivity opens and must be consumed then.
		BillingService store = BillingService.of(RuntimeEnvironment.getApplication());
		store.setPaying(true);
		store.purchaseScreen(store.getBuyIntent("coin_3000", "coin_3000"));
		buyMore(500);
		assertTrue(store.getPurchases().isEmpty());
	}
}
