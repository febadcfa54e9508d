/*
 * Tests the Friends screen's three tabs against the stub game server: the friends list with coin
 * gifts, a search that sends friend requests, and incoming requests that can be accepted or
 * denied. open stores a logged-in player and a chosen coin balance, starts the screen, declines
 * the Facebook prompt so the list comes from the server, and waits for the list's adapter. Rows
 * are built straight from adapters, and a button's word is read from the text laid over it. Gift
 * tests check both the stored coins and the server balances. Search tests drive the
 * AutoCompleteTextView's drop-down through its internal popup.
 */
package fenrotro.wonderfunslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fenrotro.wonderfunslot.util.Util;
import stubserver.GameServer.Player;

public class FriendsTest extends AppTestBase {

	/**
	 * Every player has password "pw"; giftMovesCoinsToFriend shows a new player holds 1000 server
	 * coins, since bob ends at 1150 after receiving 150.
	 */
	private Player player(String name) {
		return server.add(name, "pw", name + "@example.com");
	}

	/**
	 * Friendship is stored on both players, as the server answers for either side.
	 */
	private static void befriend(Player a, Player b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
	}

	/** Opens the Friends screen as login leaves the player, answers "No" to Facebook and waits for the list. */
	private FriendsActivity open(Player player, int coins) {
		// Resetting makes getLatestAlertDialog return this screen's Facebook prompt rather than
		// one from an earlier open in the same test.
		ShadowAlertDialog.reset();
		AccountsTest.prefs().edit()
				.putInt(Util.USER_ID, player.id).putString(Util.USER_NAME, player.username)
				.putString(Util.USER_PASSWORD, player.password).putInt(Util.COINS, coins).commit();
		FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Check How's your facebook friends playing!", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ListView list = (ListView) activity.findViewById(R.id.activity_button1_textview);
		// The adapter is only set once the server's friends answer has been handled.
		waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.activity_friend_name)).getText().toString();
	}

	/** The word shown on a row's button: the text laid over it. */
	private static String word(ListView list, int position, int button) {
		ViewGroup over = (ViewGroup) row(list, position).findViewById(button).getParent();
		// The label is the second child (index 1) of the group that holds the button.
		return ((TextView) over.getChildAt(1)).getText().toString();
	}

	private static Dialog giftDialog(FriendsActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.activity_button1_textview);
		// Only the first row's gift button is tapped; tests that use it set up a single friend.
		row(list, 0).findViewById(R.id.activity_friend_send_gift).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void send(Dialog dialog, String coins) {
		((EditText) dialog.findViewById(R.id.editTextCoins)).setText(coins);
		dialog.findViewById(R.id.dialog_send_gift).performClick();
	}

	@Test
	public void noFacebookListsFriendsFromServer() {
		Player alice = player("alice"), bob = player("bob");
		player("carol");
		befriend(alice, bob);
		ListView list = (ListView) open(alice, 500).findViewById(R.id.activity_button1_textview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("bob", name(list, 0));
		assertEquals("Gift", word(list, 0, R.id.activity_friend_send_gift));
	}

	@Test
	public void giftMovesCoinsToFriend() {
		Player alice = player("alice"), bob = player("bob");
		befriend(alice, bob);
		// The server balance is set to match the 500 stored locally, so both sides can be checked:
		// 500 - 150 = 350 for alice and 1000 + 150 = 1150 for bob.
		alice.coins = 500;
		FriendsActivity activity = open(alice, 500);
		send(giftDialog(activity), "150");
		waitFor(() -> "successfully sent!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(350, BaseActivity.mPref.getInt(Util.COINS, 0));
		assertEquals(1150, bob.coins);
		assertEquals(350, alice.coins);
	}

	@Test
	public void giftRefusedBranchesSendNothing() {
		Player alice = player("alice"), bob = player("bob");
		befriend(alice, bob);
		// With 199 stored coins the tap shows a toast and opens no gift dialog, so the latest
		// dialog is one without the coins field.
		giftDialog(open(alice, 199));
		assertEquals("You must have 200 coins!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.editTextCoins));

		Dialog dialog = giftDialog(open(alice, 500));
		send(dialog, "");
		// Empty input is answered with an alert dialog, whereas the cases below are answered with
		// toasts.
		assertEquals("Enter coins.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// "500" equals the whole balance of 500 and is refused as insufficient; "19" is one below
		// the minimum of 20.
		String[][] cases = { { "1234567890", "Invalid coins!" }, { "500", "You must have sufficient coins!" },
				{ "19", "please enter minimum 20 coins!" } };
		for (String[] c : cases) {
			send(dialog, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals closes the dialog; after idling, bob still holds 1000 and the
		// stored balance is still 500.
		assertTrue(dialog.isShowing());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1000, bob.coins);
		assertEquals(500, BaseActivity.mPref.getInt(Util.COINS, 0));
	}

	/** Types, waits for the suggestions to hold the name, picks it from the drop-down; returns how many were listed. */
	private static int choose(AutoCompleteTextView search, String typed, String name) {
		// Clearing the adapter makes the wait below see an adapter built for this text, not the
		// one left from an earlier search.
		search.setAdapter(null);
		search.setText(typed);
		waitFor(() -> search.getAdapter() != null && suggests(search.getAdapter(), name));
		ListAdapter adapter = search.getAdapter();
		search.showDropDown();
		// mPopup is AutoCompleteTextView's own popup field; its list is where a real pick is made.
		ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
		// Only the matching item is clicked, but the count returned covers every suggestion: for
		// "bob" that is bobby and bobcat, not carol.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).equals(name))
				dropDown.performItemClick(adapter.getView(i, null, dropDown), i, i);
		return adapter.getCount();
	}

	private static boolean suggests(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).equals(name))
				return true;
		return false;
	}

	@Test
	public void searchSendsRequestOnce() {
		Player alice = player("alice"), bobby = player("bobby");
		player("bobcat");
		player("carol");
		FriendsActivity activity = open(alice, 500);
		activity.findViewById(R.id.activity_friends_button_tab2).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.addfriend_autocompletetext);
		View send = activity.findViewById(R.id.addfriend_sendrequest);

		assertEquals(2, choose(search, "bob", "bobby"));
		assertEquals("bobby", search.getText().toString());
		send.performClick();
		waitFor(() -> "friends request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bobby.requests.contains(alice.id));

		choose(search, "bob", "bobby");
		send.performClick();
		// The second request to the same player is refused, and bobby still holds one request.
		waitFor(() -> "friends request already sent or In pending".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, bobby.requests.size());
	}

	@Test
	public void sendAsksOnlyThePlayerPickedOrNobodyBeforeTheSearchAnswers() {
		Player alice = player("alice"), jimbob = player("jimbob"), bob = player("bob");
		FriendsActivity activity = open(alice, 500);
		activity.findViewById(R.id.activity_friends_button_tab2).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.addfriend_autocompletetext);
		View send = activity.findViewById(R.id.addfriend_sendrequest);
		search.setText("jimbob");
		// Nothing has been picked and no search has answered yet, so the send is refused at once
		// with a toast.
		send.performClick();
		assertEquals("User is not available in Wonder Fun slot", ShadowToast.getTextOfLatestToast());
		waitFor(() -> search.getAdapter() != null);

		// the answer lists jimbob before bob; the drop-down, filtered to "bob", shows bob alone
		search.setAdapter(null);
		search.setText("bob");
		waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 2);
		ListAdapter adapter = search.getAdapter();
		((Filterable) adapter).getFilter().filter("bob");
		waitFor(() -> adapter.getCount() == 1);
		search.showDropDown();
		ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
		// Position 0 of the filtered adapter is bob, even though the unfiltered answer had jimbob
		// first.
		dropDown.performItemClick(adapter.getView(0, null, dropDown), 0, 0);
		send.performClick();
		waitFor(() -> "friends request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bob.requests.contains(alice.id));
		// Only the picked player gets the request.
		assertTrue(jimbob.requests.isEmpty());
	}

	@Test
	public void requestsAcceptAndDeny() {
		Player alice = player("alice"), bob = player("bob"), carol = player("carol");
		bob.requests.add(alice.id);
		bob.requests.add(carol.id);
		FriendsActivity activity = open(bob, 500);
		activity.findViewById(R.id.activity_friends_button_tab3).performClick();
		ListView requests = (ListView) activity.findViewById(R.id.listview_requestlist);
		waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 2);
		// the requests don't enter bob's friends list
		assertEquals(0, ((ListView) activity.findViewById(R.id.activity_button1_textview)).getAdapter().getCount());
		assertEquals("alice", name(requests, 0));
		assertEquals("carol", name(requests, 1));
		assertEquals("Accept", word(requests, 0, R.id.activity_friend_request_accept));
		assertEquals("Deny", word(requests, 0, R.id.activity_friend_request_deny));

		ListAdapter before = requests.getAdapter();
		row(requests, 0).findViewById(R.id.activity_friend_request_accept).performClick();
		// Accepting replaces the adapter, so the wait compares against the old one; carol then
		// moves to position 0.
		waitFor(() -> requests.getAdapter() != before);
		assertEquals(1, requests.getAdapter().getCount());
		assertEquals("carol", name(requests, 0));

		row(requests, 0).findViewById(R.id.activity_friend_request_deny).performClick();
		// Denying the last request hides the list, empties bob's requests and does not make carol
		// a friend.
		waitFor(() -> requests.getVisibility() == View.GONE);
		assertTrue(bob.requests.isEmpty());
		assertFalse(bob.friends.contains(carol.id));

		activity.findViewById(R.id.activity_friends_button_tab1).performClick();
		ListView friends = (ListView) activity.findViewById(R.id.activity_button1_textview);
		waitFor(() -> friends.getAdapter().getCount() == 1 && "alice".equals(name(friends, 0)));
		// An accept is stored on both sides: bob's tab 1 shows alice, and alice's own screen shows
		// bob.
		ListView alices = (ListView) open(alice, 500).findViewById(R.id.activity_button1_textview);
		assertEquals(1, alices.getAdapter().getCount());
		assertEquals("bob", name(alices, 0));
	}
}
