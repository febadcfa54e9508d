/*
 * Drives the slot screen under Robolectric by tapping points of its 1280x800 scene and reading its
 * private Text fields and the shared preferences. open() stores a balance, score and level, starts
 * theme 0 and hangs a listener on each of the five reels that sets the reel to its entry in land
 * as it starts turning. spin() then waits for five starts, moves the main looper clock 3.4 s and
 * waits for five finishes. The mini game tests take the request the slot starts for a result and
 * feed the mini game's answer back with receiveResult. Every helper that touches game needs open()
 * first, except the tests that build MiniGameActivity alone.
 */
package fenrotro.wonderfunslot;

import static fenrotro.wonderfunslot.AccountsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;

import fenrotro.wonderfunslot.util.Util;
import fenrotro.wonderfunslot.widget.OnWheelScrollListener;
import fenrotro.wonderfunslot.widget.WheelView;

public class SlotGameTest extends AppTestBase {

	// Button centres on Theme1's 1280x800 scene (assets/Themes.txt)
	static final float[] LINES = { 220, 745 }, BET = { 410, 745 }, MAXBET = { 870, 745 }, SPIN = { 1100, 745 }, LOBBY = { 800, 55 }, BUY = { 1140, 55 };
	// symbol indices (JSlotActivity.itemNames)
	static final int COINS = 0, FLAG = 1, BOMB = 2, BARREL = 3, FIRE = 4, GUN = 5, SHIP = 10;

	/**
	 * Set by open(); a second open() in one test replaces it with a new activity.
	 */
	JSlotActivity game;
	/**
	 * The counts only grow through a test and are never reset, so spin() and freeSpin() compare
	 * against a count taken before the spin; atomic, as waitFor polls them while reels report.
	 */
	final AtomicInteger started = new AtomicInteger(), finished = new AtomicInteger();
	/**
	 * Symbol index for reel i at position i; the listener reads it as each reel starts, so it must
	 * be set before the spin begins, including before a free-spin result is delivered.
	 */
	int[] land;

	/** Opens theme 1 as the lobby does, with the balance, score and level the lobby left. */
	void open(int coins, int score, int level) {
		prefs().edit().putInt(Util.COINS, coins).putInt(Util.SCORE, score).putInt(Util.LEVEL, level).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSlotActivity.class).putExtra("theme_id", 0);
		game = Robolectric.buildActivity(JSlotActivity.class, intent).setup().get();
		// frames take no time, so the clock moves only when the test moves it: a reel's 3.3 s turn
		// can't run inside one idle() while the next reel's thread is still to post its scroll
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// Lets the activity finish its own score and level update before the test taps anything.
		waitFor(() -> !game.levelscoreupdater);
		for (int i = 0; i < 5; i++) { // initWheel gives reel i the id i
			final int reel = i;
			((WheelView) game.findViewById(i)).addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					// Setting the item as the scroll starts decides where the reel stops, so the
					// middle row lands on land.
					wheel.setCurrentItem(land[reel]);
					started.incrementAndGet();
				}

				public void onScrollingFinished(WheelView wheel) {
					finished.incrementAndGet();
				}
			});
		}
	}

	/** Touches the render view at a point of the scene. */
	void tap(float[] at) {
		View view = game.findViewById(R.id.activity_main_surfaceview);
		// Scales scene points to view pixels, e.g. SPIN's 1100 on a 640-wide view becomes 550; the
		// engine's onTouch multiplies back by camera width over view width, so the scene sees 1100
		// again.
		float x = at[0] * view.getWidth() / 1280, y = at[1] * view.getHeight() / 800;
		// A down then an up, so the scene sees a whole press.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tap(float[] at, int times) {
		for (int i = 0; i < times; i++)
			tap(at);
	}

	String text(String field) throws Exception {
		// Reads a private Text field by name; a wrong name throws NoSuchFieldException and fails
		// the test.
		Field f = JSlotActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((Text) f.get(game)).getText().toString();
	}

	/**
	 * Counts the visible payline sprites.
	 */
	int lit() {
		int n = 0;
		for (Sprite line : game.lineimages)
			n += line.isVisible() ? 1 : 0;
		return n;
	}

	/** Spins and lets the reels turn to their end, landing with these symbols on the middle row. */
	void spin(int... middle) {
		land = middle;
		int before = finished.get();
		tap(SPIN);
		// All five reels must have started before the clock moves, since with zero frame delay it
		// moves only here.
		waitFor(() -> started.get() == before + 5);
		// 3400 ms covers the 3.3 s turn with 100 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		// Waits for the five finishes and for both coin and score updaters to settle before
		// callers read any value.
		waitFor(() -> finished.get() == before + 5 && !game.coinupdater && !game.levelscoreupdater);
	}

	@Test
	public void linesLightOneMoreEachPressUpTo15ThenAgainFrom1AndMaxBetLightsAll() throws Exception {
		open(1000, 0, 1);
		for (int i = 1; i <= 15; i++) {
			tap(LINES);
			assertEquals("" + i, text("LineText"));
			assertEquals(i, lit());
		}
		// The sixteenth press wraps back to one line.
		tap(LINES);
		assertEquals("1", text("LineText"));
		assertEquals(1, lit());

		// Two bet presses at level 1 give a bet of 2, so max bet shows 15 lines times 2, i.e. 30.
		tap(BET, 2);
		tap(MAXBET);
		assertEquals("15", text("LineText"));
		assertEquals(15, lit());
		assertEquals("30", text("MaxBetText"));
	}

	@Test
	public void betCyclesWithinTheLevelsChoices() throws Exception {
		open(1000, 0, 1);
		StringBuilder bets = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			tap(BET);
			bets.append(text("CoinText")).append(' ');
		}
		// Level 1 offers only 1 and 2, so the third press wraps to 1.
		assertEquals("1 2 1 ", bets.toString());

		open(1000, 0, 5);
		bets.setLength(0);
		for (int i = 0; i < 7; i++) {
			tap(BET);
			bets.append(text("CoinText")).append(' ');
		}
		// Level 5 offers 1 to 5 and then 10; the seventh press wraps.
		assertEquals("1 2 3 4 5 10 1 ", bets.toString());
	}

	@Test
	public void spinTakesTheBetTurnsTheReelsAndPaysTheLine() throws Exception {
		open(1000, 100, 1);
		tap(LINES);
		tap(BET, 2);
		spin(BOMB, BOMB, BOMB, BARREL, FIRE);

		// The three bombs run from the first reel on the one lit line.
		assertEquals("Win 30", text("WinText")); // bet 2 x icon3's 15 for 3
		// 1000 less the bet of 2 gives 998, plus the 30 won.
		assertEquals(998 + 30, prefs().getInt(Util.COINS, 0));
		assertEquals("1028", text("appCoinText"));
		// The score grows by the bet staked: 100 + 2 = 102, of the 250 level 1 needs.
		assertEquals(102, prefs().getInt(Util.SCORE, 0));
		assertEquals("102/250", text("appProgressText"));
		assertEquals(1, lit());
	}

	@Test
	public void spinWithoutABetOrWithTheWholeBalanceChangesNothing() throws Exception {
		// The first spin has no line chosen; the second stakes the whole balance of 2 on one line
		// at bet 2.
		open(2, 0, 1);
		tap(SPIN);
		tap(LINES);
		tap(BET, 2);
		tap(SPIN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		assertEquals(2, prefs().getInt(Util.COINS, 0));
		// Neither tap turned the reels.
		assertFalse(game.wheelScrolled);
		tap(LINES);
		// Lines still respond after the refused spin.
		assertEquals("2", text("LineText"));
	}

	@Test
	public void levelUpAddsTheBonus() throws Exception {
		// 248 plus the bet of 2 reaches level 1's 250.
		open(1000, 248, 1);
		tap(LINES);
		tap(BET, 2);
		// A middle row with no run of three, so only the level bonus changes the balance.
		spin(COINS, BOMB, FIRE, GUN, BARREL);
		assertEquals(2, prefs().getInt(Util.LEVEL, 0));
		assertEquals("2", text("appLevelText"));
		assertEquals(1000 - 2 + 50, prefs().getInt(Util.COINS, 0));
		// The bar now counts towards level 2's 1000.
		assertEquals("250/1000", text("appProgressText"));
	}

	/** Bets 1 on 1 line of theme 1 and lands three ships: the mini game starts 2 s later. */
	ShadowActivity.IntentForResult shipsOpenTheMiniGame() {
		open(1000, 0, 1);
		tap(LINES);
		tap(BET);
		spin(SHIP, SHIP, SHIP, BARREL, FIRE);
		assertEquals(999, prefs().getInt(Util.COINS, 0));
		// Nothing has started right after the reels stop; the mini game waits 2 s.
		assertNull(shadowOf(game).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(MiniGameActivity.class.getName(), request.intent.getComponent().getClassName());
		// Request code 101 is the one the slot's result handling answers.
		assertEquals(101, request.requestCode);
		return request;
	}

	/** Lets the next free spin start 3.5 s on and its reels turn to their end. */
	void freeSpin(int startedBefore) {
		// Free spins begin 3.5 s apart; waiting counts five more starts than before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		waitFor(() -> started.get() == startedBefore + 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
	}

	@Test
	public void shipsOpenTheMiniGameWhoseCoinsAndSpinsComeBack() throws Exception {
		ShadowActivity.IntentForResult request = shipsOpenTheMiniGame();
		ShadowActivity shadow = shadowOf(game);
		MiniGameActivity mini = (MiniGameActivity) open(request.intent);
		fling(mini);
		// The mini game's own prize, 200 coins from the fling, comes back to the slot.
		shadow.receiveResult(request.intent, shadowOf(mini).getResultCode(), shadowOf(mini).getResultIntent());
		assertEquals(999 + 200, prefs().getInt(Util.COINS, 0));

		// 2 free spins, 3.5 s apart, taking no bet
		land = new int[] { COINS, BOMB, FIRE, GUN, BARREL };
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("param_result", "2-Spins"));
		// The ship spin already made five starts, so the two free spins wait for 5+5 and 10+5.
		freeSpin(5);
		freeSpin(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// A further 3.5 s brings no third spin.
		assertFalse(game.isInserted); // no third spin
		// 999 + 200 unchanged: the free spins took no bet.
		assertEquals(1199, prefs().getInt(Util.COINS, 0));
	}

	@Test
	public void aWinningFreeSpinIsPaidWhileMoreFreeSpinsRemain() throws Exception {
		ShadowActivity.IntentForResult request = shipsOpenTheMiniGame();
		land = new int[] { BOMB, BOMB, BOMB, BARREL, FIRE };
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("param_result", "2-Spins"));
		freeSpin(5);
		// Ten finishes are the ship spin and the first free spin.
		waitFor(() -> finished.get() == 10 && !game.coinupdater && !game.levelscoreupdater);
		assertEquals("Win 15", text("WinText")); // bet 1 x icon3's 15 for 3; one free spin still to come
		assertEquals(999 + 15, prefs().getInt(Util.COINS, 0));
	}

	/** Drags from the bottom of the ring a quarter turn to its left side and lets go. */
	static void fling(MiniGameActivity mini) {
		drag(mini);
		// The ring's turn ends by finishing the activity with its prize.
		waitFor(() -> mini.isFinishing());
	}

	static void drag(MiniGameActivity mini) {
		View ring = mini.findViewById(R.id.activity_minigame_imgViewRing);
		// With a square ring c is both half-width and half-height, so (c, 2c) is the bottom centre
		// and (0, c) the left middle; moves go through (c/2, 1.5c), 10 ms apart.
		float c = ring.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, 2 * c, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, c / 2, 1.5f * c, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 0, c, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 0, c, 0));
	}

	@Test
	public void leavingWhileTheRingTurnsEndsWithoutAPrize() {
		MiniGameActivity mini = Robolectric.buildActivity(MiniGameActivity.class).setup().get();
		drag(mini);
		// Destroying while the ring still turns, then letting 10 s pass, must leave no result.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(mini);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(mini).getResultIntent());
	}

	@Test
	public void miniGameFlingTurnsTheRingAndReturnsThePrize() {
		MiniGameActivity mini = Robolectric.buildActivity(MiniGameActivity.class).setup().get();
		fling(mini);
		// A rotated ring no longer has the identity matrix.
		assertFalse(((ImageView) mini.findViewById(R.id.activity_minigame_imgViewRing)).getImageMatrix().isIdentity());
		assertEquals(Activity.RESULT_OK, shadowOf(mini).getResultCode());
		// a quarter turn back is 3 of the 12 prizes
		assertEquals("200-Coins", shadowOf(mini).getResultIntent().getStringExtra("param_result"));
	}

	@Test
	public void backToLobbyFinishesAndBuyMoreOpensTheShop() {
		open(1000, 0, 1);
		tap(BUY);
		assertEquals(BuyCoinActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Buying opens the shop without closing the slot; only the lobby button finishes it.
		assertFalse(game.isFinishing());
		tap(LOBBY);
		assertTrue(game.isFinishing());
	}

	@SuppressWarnings("unchecked")
	HashMap<String, Integer> check(int... line) throws Exception {
		// checkArray is private, so it is reached by reflection with an int[] parameter.
		Method m = JSlotActivity.class.getDeclaredMethod("checkArray", int[].class);
		m.setAccessible(true);
		// Cast to Object so invoke takes the array as the single argument rather than as its
		// varargs.
		return (HashMap<String, Integer>) m.invoke(game, (Object) line);
	}

	@Test
	public void checkArrayCountsRunsOfThreeOrMoreWithTheFlagAsWild() throws Exception {
		open(1000, 0, 1);
		assertEquals("{bomb=3}", check(BOMB, BOMB, BOMB, BARREL, FIRE).toString());
		// Two bombs, a barrel, then two bombs: no three in a row.
		assertEquals("{}", check(BOMB, BOMB, BARREL, BOMB, BOMB).toString());
		assertEquals("{gun=5}", check(GUN, GUN, GUN, GUN, GUN).toString());
		// A flag in front counts as the bomb that follows it.
		assertEquals("{bomb=3}", check(FLAG, BOMB, BOMB, BARREL, FIRE).toString());
		// A flag between two bombs and one bomb joins them into four.
		assertEquals("{bomb=4}", check(BOMB, BOMB, FLAG, BOMB, FIRE).toString());
		assertEquals("{bomb=4}", check(BOMB, FLAG, BOMB, BOMB, FIRE).toString());
		// The barrel ends the run at bomb, flag, bomb.
		assertEquals("{bomb=3}", check(BOMB, FLAG, BOMB, BARREL, FIRE).toString());
	}
}
