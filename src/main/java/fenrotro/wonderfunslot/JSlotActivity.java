/*
 * Runs a five-reel, fifteen-line slot machine screen on AndEngine, with the reels drawn by Android
 * WheelView widgets from the layout. onCreate reads the theme index from the intent, restores
 * coins, score and level from shared preferences, and parses four JSON assets into maps of sizes,
 * positions, colours, text placement and payouts; the engine callbacks then load textures and
 * fonts from those maps and build the scene. A spin deducts the bet and starts every reel
 * scrolling on its own thread. When the scroll listener sees the last reel stop, the visible
 * symbols are read along each active pay line, counted for runs and paid from the payout table.
 * Two AsyncTasks count the score bar and the coin display up in small steps, and the four play
 * buttons become touchable again only once the reels, the score task and the coin task have all
 * finished, as tracked by wheelScrolled, levelscoreupdater and coinupdater. Ship runs open a mini
 * game whose result adds coins or a series of free spins.
 */
package fenrotro.wonderfunslot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenrotro.wonderfunslot.adapter.SlotMachineAdapter;
import fenrotro.wonderfunslot.util.ProgressBar;
import fenrotro.wonderfunslot.util.Util;
import fenrotro.wonderfunslot.widget.OnWheelScrollListener;
import fenrotro.wonderfunslot.widget.WheelView;

/**
 * Registers itself as the scene's area-touch listener, so every registered button reports to
 * onAreaTouched; the inflated layout also holds the five wheels and the banner ad that this class
 * looks up by id.
 */
public class JSlotActivity extends LayoutGameActivity implements IOnAreaTouchListener {

	/**
	 * Wrapping width for the bet-per-line and win texts; the other wrapped texts pass their own
	 * widths.
	 */
	private static final float AUTOWRAP_WIDTH = 620.0F;

	/**
	 * Fixed 1280 by 800 camera; every sprite and text coordinate taken from the theme files is in
	 * this space.
	 */
	private Camera game_camera;
	private Scene game_scene;
	private InterstitialAd interstitial;

	/**
	 * Virtual resolution; FillResolutionPolicy stretches it over the whole render surface whatever
	 * the screen's aspect ratio.
	 */
	private int CAMERA_WIDTH = 1280;
	private int CAMERA_HEIGHT = 800;
	/**
	 * Zero-based theme index from the intent. themeName adds one, so index 0 reads the Theme1
	 * section of each asset file; the index also picks the font from fontArr and the special
	 * layouts for indexes 6 and 7.
	 */
	private int ThemeId;
	/** Variables indicating the free spins won */
	private int TotalSpins = 0;
	/**
	 * Total won over the current free-spin series, shown in the win text; it is reset only when a
	 * new series starts while no free spins are left.
	 */
	private int freespinCoin = 0;

	/**
	 * Symbol names indexed by the values the reel arrays hold; printCount pays coins through
	 * goldbox from score entries icon1 to icon10 in this order, and ship triggers the bonus
	 * instead of paying.
	 */
	public String[] itemNames = { "coins", "flag", "bomb", "barrel", "firelight", "gun", "sword", "compass", "skull", "goldbox", "ship" };
	/**
	 * One map per active line from checkArray, symbol name to run length, filled in line order so
	 * position i matches pay line i+1.
	 */
	private ArrayList<HashMap<String, Integer>> activeLineCountList = new ArrayList<HashMap<String, Integer>>();
	/**
	 * The fifteen pay-line shapes, filled once in onCreate; position i is pay line i+1, and
	 * lineimages position i draws it.
	 */
	private ArrayList<int[]> combinationsList = new ArrayList<int[]>();
	/**
	 * One array per reel, rebuilt after each spin from that reel's current item.
	 */
	private ArrayList<int[]> slotList = new ArrayList<int[]>();
	/**
	 * Symbols read along each active pay line in the last spin, one five-entry array per line.
	 */
	private ArrayList<int[]> selectedLinesList = new ArrayList<int[]>();
	/** Variable holding the different level scores */
	public int[] LevelScores = new int[] { 0, 250, 1000, 2500, 5500, 10000, 17500, 27500, 40000, 55000, 73000, 94000, 118000, 146000, 178000, 214000, 254000, 299000, 350000, 404000, 464000, 530000, 600000, 680000, 770000,
			870000, 985000, 1115000, 1260000, 1420000, 1600000, 1720000, 1820000, 1950000, 2000000, 2020000, 2040000, 2050000, 2060000 };
	/** Variable holding bonus to be awarded as a constant value on increasing the level */
	public int[] LevelUpBonus = new int[] { 0, 50, 100, 150, 200, 250, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600 };

	/**
	 * Each combination lists, reel by reel, which entry of that reel's slotList array the pay line
	 * takes. Every value is 0, 1 or 2, and each wheel shows three items. combination4 {2,1,0,1,2}
	 * takes entry 2 on the outer reels, 1 on the second and fourth, and 0 on the middle one.
	 */
	public int[] combination1 = { 1, 1, 1, 1, 1 };
	public int[] combination2 = { 0, 0, 0, 0, 0 };
	public int[] combination3 = { 2, 2, 2, 2, 2 };
	public int[] combination4 = { 2, 1, 0, 1, 2 };
	public int[] combination5 = { 0, 1, 2, 1, 0 };
	public int[] combination6 = { 1, 0, 0, 0, 1 };
	public int[] combination7 = { 1, 2, 2, 2, 1 };
	public int[] combination8 = { 2, 2, 1, 0, 0 };
	public int[] combination9 = { 0, 0, 1, 2, 2 };
	public int[] combination10 = { 1, 0, 1, 2, 1 };
	public int[] combination11 = { 1, 2, 1, 0, 1 };
	public int[] combination12 = { 2, 1, 1, 1, 2 };
	public int[] combination13 = { 0, 1, 1, 1, 0 };
	public int[] combination14 = { 2, 1, 2, 1, 2 };
	public int[] combination15 = { 0, 1, 0, 1, 0 };

	/**
	 * Preference file holding coins, score, level and the sound switch; coin and score changes are
	 * committed at once, so they persist even if the activity closes mid-count.
	 */
	public final String PREFS_NAME = "JslotPref";
	public SharedPreferences mPref;

	private int lineCounter = 0;
	/**
	 * Index into BetArray of the bet that the next bet-button tap selects.
	 */
	private int coin_btn_click = 0;
	/**
	 * Bet per line; the total stake is lineCounter * coinCounter.
	 */
	private int coinCounter = 0;
	/**
	 * Run length shared across iterations of checkArray's loop; it must be 1 whenever checkArray
	 * starts, which checkArray restores before returning.
	 */
	private int count = 1;
	/**
	 * Working copies of the stored coins, score and level; the preference values are what gets
	 * read back for display and for the spin check.
	 */
	private int coin;
	private int score;
	private int level;

	private BitmapTextureAtlas line1Atlas, spinAtlas, maxBetAtlas, bottomBGAtlas, addPayLineAtlas, betCoinAtlas, chainAtlas, line2Atlas, line3Atlas, buyMoreAtlas, backToLobbyAtlas, line4Atlas, line5Atlas, progressBGAtlas, line6Atlas, line7Atlas, backgroundAtlas, coinsBGAtlas, playAtlas, topBGAtlas, line8Atlas, line9Atlas, line10Atlas, line11Atlas, line12Atlas, line13Atlas, line14Atlas, line15Atlas;
	private TextureRegion line1Region, spinRegion, maxBetRegion, bottomBGRegion, addPayLineRegion, betCoinRegion, chainRegion, line2Region, line3Region, buyMoreRegion, backToLobbyRegion, line4Region, line5Region, progressBGRegion, line6Region, line7Region, backgroundRegion, coinsBGRegion, playRegion, topBGRegion, line8Region, line9Region, line10Region, line11Region, line12Region, line13Region,
			line14Region, line15Region;
	private Sprite line1Sprite, spinSprite, maxBetSprite, bottomBGSprite, addPayLineSprite, betCoinSprite, chainSprite, line2Sprite, line3Sprite, buyMoreSprite, backToLobbySprite, line4Sprite, line5Sprite, progressBGSprite, line6Sprite, line7Sprite, backgroundSprite, coinsBGSprite, playSprite, topBGSprite, line8Sprite, line9Sprite, line10Sprite, line11Sprite, line12Sprite, line13Sprite,
			line14Sprite, line15Sprite;
	/**
	 * Pay-line overlays in line order; lineimages.get(i) draws combinationsList.get(i) and stays
	 * hidden until the line is added or wins.
	 */
	public ArrayList<Sprite> lineimages;

	/**
	 * Displays for line count, bet per line, total bet, stored coins, level, score progress and
	 * last win.
	 */
	private Text LineText, CoinText, MaxBetText, appCoinText, appLevelText, appProgressText, WinText;
	private Font mLineFont;
	private Font mbetFont;
	private Font mMaxbetFont;
	private Font mAppscoreFont;
	private Font mAppLevelFont;
	private Font mWinFont;
	private Font mlevelprogressFont;
	/**
	 * Shown from onCreate until loadWheel dismisses it after the scene is built.
	 */
	private ProgressDialog startScreenLoading;
	private String themeName;

	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there.
	 */
	private Handler myHandler;
	/**
	 * Bet-per-line values; the bet button steps through them from the first value up to the index
	 * that MaxClick allows for the current level.
	 */
	public final int[] BetArray = { 1, 2, 3, 4, 5, 10, 15, 20, 25, 30, 35, 50 };
	/**
	 * Highest BetArray index reachable at each level, read at index level. Level 1 allows index 1,
	 * so bets cycle 1, 2; level 5 allows index 5, giving 1 to 10. The last value, 11, reaches the
	 * bet of 50.
	 */
	public final int[] MaxClick = { 0, 1, 2, 3, 4, 5, 5, 6, 6, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 11 };
	/**
	 * True while UpdateCoin is counting the coin display up.
	 */
	public boolean coinupdater = false;
	/**
	 * True while UpdateBarTask is counting the score bar up.
	 */
	public boolean levelscoreupdater = false;

	public boolean isInserted = false;
	/**
	 * True while any reel is still turning; together with the two updater flags it decides when
	 * the play buttons come back.
	 */
	public boolean wheelScrolled = false;
	/**
	 * Reels that have started but not yet finished scrolling; a spin starts all five.
	 */
	private int wheelsTurning = 0;
	/**
	 * The five reels in layout order, slot_1 to slot_5; the list position is also the id given to
	 * each wheel.
	 */
	private ArrayList<WheelView> wheelList = new ArrayList<WheelView>();
	/**
	 * Asset paths of the eleven symbol images for the theme, handed to every reel's adapter.
	 */
	private String[] items;
	/**
	 * The theme's payout table from score.txt, keyed first by iconN and then by run length.
	 */
	private JSONObject themeObjectforscore;
	/**
	 * Font file per theme, indexed by ThemeId.
	 */
	private String[] fontArr = new String[] { "PiratesBay.ttf", "IFC_INSANE_RODEO.ttf", "AuX Dot.ttf", "Epistolar.ttf", "TRANA_.ttf", "PERRYGOT.ttf", "Linthicum.ttf", "asqualt.ttf", "neon2.ttf", "appleberry_with_cyrillic.ttf", "CREAMPUF.ttf" };

	/**
	 * Asset folder prefix; onCreate replaces it with gfx/ before any image path is built.
	 */
	private String path = "path";

	/**
	 * Theme element name to {width, height, x, y}: the first two size the element's texture atlas,
	 * and the last two place its sprite.
	 */
	private HashMap<String, int[]> themeData = new HashMap<String, int[]>();
	/**
	 * Element name to an RGB triple in 0 to 255, used for the progress bar fill and background.
	 */
	private HashMap<String, int[]> colorData = new HashMap<String, int[]>();
	/**
	 * Text element name to {x, y, font size, colour string}, all kept as strings and parsed where
	 * used.
	 */
	private HashMap<String, String[]> textData = new HashMap<String, String[]>();

	/**
	 * Sorted keys of the three maps. Elements are picked by their position in sorted order, so
	 * adding or renaming a key in a theme file shifts what each index means.
	 */
	ArrayList<String> keyList;
	ArrayList<String> ColorKeyList;
	ArrayList<String> TextKeyList;
	/**
	 * Score bar toward the next level, driven by UpdateBarTask.
	 */
	private ProgressBar ScoreUpdatProgress;
	/**
	 * Counts reels in and out; the play buttons are dropped on every start, and the spin is scored
	 * when the count returns to zero.
	 */
	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelsTurning++;
			wheelScrolled = true;
			// Each of the five starts drops the play buttons again.
			unRegisterTouchArea(game_scene, spinSprite);
			unRegisterTouchArea(game_scene, addPayLineSprite);
			unRegisterTouchArea(game_scene, maxBetSprite);
			unRegisterTouchArea(game_scene, betCoinSprite);
		}

		public void onScrollingFinished(WheelView wheel) {
			// The decrement comes first, so only the fifth stop yields zero and scores the spin;
			// earlier stops leave wheelScrolled true.
			wheelScrolled = --wheelsTurning > 0;
			if (!wheelScrolled)
				populateWheelList();
			// Buttons return here only if neither counting task is running; otherwise the task
			// that ends last restores them.
			if (!wheelScrolled && !coinupdater && !levelscoreupdater) {
				registerTouchArea(game_scene, spinSprite);
				registerTouchArea(game_scene, addPayLineSprite);
				registerTouchArea(game_scene, maxBetSprite);
				registerTouchArea(game_scene, betCoinSprite);
			}
		}
	};

	/**
	 * Fixed landscape 1280x800 with dithering, and both music and sound enabled, which
	 * SoundFactory needs for the spin and win effects.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		game_camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), game_camera);
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		return engineOptions;
	}

	/**
	 * The engine calls this after onCreate, so the theme maps parsed there are ready for
	 * loadResources.
	 */
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		loadResources();

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * FPSLogger writes the frame rate to the log periodically; the scene routes touches on
	 * registered areas to onAreaTouched.
	 */
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		mEngine.registerUpdateHandler(new FPSLogger());
		game_scene = new Scene();
		game_scene.setOnAreaTouchListener(this);
		pOnCreateSceneCallback.onCreateSceneFinished(game_scene);
	}

	/**
	 * Builds every sprite and text once the scene exists.
	 */
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		this.populateScene();
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	/**
	 * The layout must contain the render surface with this id, plus the wheel and ad views looked
	 * up by id elsewhere.
	 */
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.activity_main_surfaceview;
	}

	/**
	 * Default back handling closes the activity, as the lobby button does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * A new interstitial is created and requested on every resume; displayInterstitial shows it
	 * only once it has loaded.
	 */
	@Override
	protected synchronized void onResume() {
		super.onResume();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_id1));

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Everything here must finish before the engine's resource callback, since loadResources reads
	 * the maps filled below. super.onCreate has already set the layout, so the wheels can be
	 * found.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		
		// A blocking dialog covers the screen while textures load; it cannot be cancelled, and
		// loadWheel dismisses it.
		startScreenLoading = new ProgressDialog(this);
		startScreenLoading.setMessage("Please Wait...");
		startScreenLoading.setCancelable(false);
		startScreenLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
		startScreenLoading.show();

		path = "gfx/";
		// The intent must carry theme_id. A theme_id of 2 gives themeName Theme3 and icon paths
		// such as gfx/Theme3/icons_1.png.
		Bundle bnd = getIntent().getExtras();
		mPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		themeName = "Theme" + (bnd.getInt("theme_id") + 1);
		ThemeId = bnd.getInt("theme_id");
		items = new String[11];
		// Defaults apply on a first run: no coins, no score and level 1.
		coin = mPref.getInt(Util.COINS, 0);
		score = mPref.getInt(Util.SCORE, 0);
		level = mPref.getInt(Util.LEVEL, 1);
		lineimages = new ArrayList<Sprite>();
		myHandler = new Handler();
		// Eleven icon paths, icons_1 to icons_11, as many as itemNames holds.
		for (int i = 0; i < 11; i++) {
			items[i] = path + themeName + "/icons_" + (i + 1) + ".png";

		}

		// Each asset is parsed separately; a JSONException is only logged, leaving that map or the
		// payout table empty for this theme.
		try {

			JSONObject jobj = new JSONObject(readFile("Themes.txt"));
			JSONObject theme = jobj.getJSONObject(themeName);
			parseJson(theme);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONObject jobjforcolor = new JSONObject(readFile("color.txt"));
			JSONObject themeforcolor = jobjforcolor.getJSONObject(themeName);
			parseJsonforColor(themeforcolor);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jobjfortext = new JSONObject(readFile("Txtposition.txt"));
			JSONObject themefortext = jobjfortext.getJSONObject(themeName);
			parseJsonforText(themefortext);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jobjfortext = new JSONObject(readFile("score.txt"));

			themeObjectforscore = jobjfortext.getJSONObject(themeName);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This order fixes the reel order that the pay-line combinations index.
		WheelView slot1 = (WheelView) findViewById(R.id.slot_1);
		wheelList.add(slot1);
		WheelView slot2 = (WheelView) findViewById(R.id.slot_2);
		wheelList.add(slot2);
		WheelView slot3 = (WheelView) findViewById(R.id.slot_3);
		wheelList.add(slot3);
		WheelView slot4 = (WheelView) findViewById(R.id.slot_4);
		wheelList.add(slot4);
		WheelView slot5 = (WheelView) findViewById(R.id.slot_5);
		wheelList.add(slot5);

		// initWheel also attaches the scroll listener, so it must run before any spin.
		for (int i = 0; i < wheelList.size(); i++) {
			initWheel(i);
		}
		// Must run before the first spin is scored, since populateList reads this list.
		populateCombinaionList();
	}

	/**
	 * Only the line count and bet per line survive a recreation; coins, score and level come back
	 * from preferences instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save state
		outState.putInt("lineCounter", lineCounter);
		outState.putInt("coinCounter", coinCounter);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		lineCounter = savedInstanceState.getInt("lineCounter");
		coinCounter = savedInstanceState.getInt("coinCounter");

		Util.iLog("onRestoreInstanceState :: linecounter :" + lineCounter+ ":: coinCounter :" + coinCounter);

	}

	/**
	 * Loads one atlas per element, sized by the first two numbers of its themeData entry, with the
	 * element chosen by its position in the sorted key list. ThemeId 7 has no coinsBG or
	 * progressBG entries, so its play, background and topBG images sit at sorted positions 8, 9
	 * and 10 instead of 9, 11 and 12.
	 */
	private void loadResources() {
		TextKeyList = getAllKeysfortext(textData);
		keyList = getAllKeys(themeData);
		ColorKeyList = getAllKeysforColor(colorData);
		for (int i = 0; i < keyList.size(); i++) {
			Util.iLog(keyList.get(i));
		}

		// Sorted positions used for every theme: 0 bottomBG, 1 backToLobby, 2 buyMore, 3 betCoin,
		// 4 addPayLine, 5 maxBet, 7 spin.
		bottomBGAtlas = createAtlas(getData(keyList, 0, 0), getData(keyList, 0, 1));
		bottomBGRegion = createRegion(bottomBGAtlas, getImagePath(keyList, 0));
		bottomBGAtlas.load();
		// A failed sound load is only logged, leaving that sound field null.
		try {
			mSpinSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "sfx/spin3.mp3");
			mWinSound = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "sfx/winning_comb_1.wav");
		} catch (Exception e) {
			e.printStackTrace();
		}
		backToLobbyAtlas = createAtlas(getData(keyList, 1, 0), getData(keyList, 1, 1));
		backToLobbyRegion = createRegion(backToLobbyAtlas, getImagePath(keyList, 1));
		backToLobbyAtlas.load();

		buyMoreAtlas = createAtlas(getData(keyList, 2, 0), getData(keyList, 2, 1));
		buyMoreRegion = createRegion(buyMoreAtlas, getImagePath(keyList, 2));
		buyMoreAtlas.load();

		betCoinAtlas = createAtlas(getData(keyList, 3, 0), getData(keyList, 3, 1));
		betCoinRegion = createRegion(betCoinAtlas, getImagePath(keyList, 3));
		betCoinAtlas.load();
		addPayLineAtlas = createAtlas(getData(keyList, 4, 0), getData(keyList, 4, 1));
		addPayLineRegion = createRegion(addPayLineAtlas, getImagePath(keyList, 4));
		addPayLineAtlas.load();

		spinAtlas = createAtlas(getData(keyList, 7, 0), getData(keyList, 7, 1));
		spinRegion = createRegion(spinAtlas, getImagePath(keyList, 7));
		spinAtlas.load();
		maxBetAtlas = createAtlas(getData(keyList, 5, 0), getData(keyList, 5, 1));
		maxBetRegion = createRegion(maxBetAtlas, getImagePath(keyList, 5));
		maxBetAtlas.load();

		if (ThemeId + 1 != 8) {
			coinsBGAtlas = createAtlas(getData(keyList, 8, 0), getData(keyList, 8, 1));
			coinsBGRegion = createRegion(coinsBGAtlas, getImagePath(keyList, 8));
			coinsBGAtlas.load();
		}

		if (ThemeId + 1 != 8) {
			playAtlas = createAtlas(getData(keyList, 9, 0), getData(keyList, 9, 1));
			playRegion = createRegion(playAtlas, getImagePath(keyList, 9));
			playAtlas.load();
		} else {
			playAtlas = createAtlas(getData(keyList, 8, 0), getData(keyList, 8, 1));
			playRegion = createRegion(playAtlas, getImagePath(keyList, 8));
			playAtlas.load();

		}

		if (ThemeId + 1 != 8) {
			progressBGAtlas = createAtlas(getData(keyList, 10, 0), getData(keyList, 10, 1));
			progressBGRegion = createRegion(progressBGAtlas, getImagePath(keyList, 10));
			progressBGAtlas.load();
		}

		if (ThemeId + 1 != 8) {
			backgroundAtlas = createAtlas(getData(keyList, 11, 0), getData(keyList, 11, 1));
			backgroundRegion = createRegion(backgroundAtlas, getImagePath(keyList, 11));
			backgroundAtlas.load();
		} else {
			backgroundAtlas = createAtlas(getData(keyList, 9, 0), getData(keyList, 9, 1));
			backgroundRegion = createRegion(backgroundAtlas, getImagePath(keyList, 9));
			backgroundAtlas.load();
		}
		if (ThemeId + 1 != 8) {
			topBGAtlas = createAtlas(getData(keyList, 12, 0), getData(keyList, 12, 1));
			topBGRegion = createRegion(topBGAtlas, getImagePath(keyList, 12));
			topBGAtlas.load();
		} else {
			topBGAtlas = createAtlas(getData(keyList, 10, 0), getData(keyList, 10, 1));
			topBGRegion = createRegion(topBGAtlas, getImagePath(keyList, 10));
			topBGAtlas.load();
		}

		line1Atlas = createAtlas(600, 1);
		line1Region = createFromAssetsRegion(line1Atlas, "gfx/payline_patterns_1.png");
		line1Atlas.load();

		line2Atlas = createAtlas(600, 1);
		line2Region = createFromAssetsRegion(line2Atlas, "gfx/payline_patterns_1.png");
		line2Atlas.load();

		line3Atlas = createAtlas(600, 1);
		line3Region = createFromAssetsRegion(line3Atlas, "gfx/payline_patterns_1.png");
		line3Atlas.load();

		line4Atlas = createAtlas(588, 295);
		line4Region = createFromAssetsRegion(line4Atlas, "gfx/payline_patterns_4.png");
		line4Atlas.load();

		line5Atlas = createAtlas(588, 295);
		line5Region = createFromAssetsRegion(line5Atlas, "gfx/payline_patterns_5.png");
		line5Atlas.load();

		line6Atlas = createAtlas(783, 101);
		line6Region = createFromAssetsRegion(line6Atlas, "gfx/payline_patterns_6.png");
		line6Atlas.load();

		line7Atlas = createAtlas(783, 101);
		line7Region = createFromAssetsRegion(line7Atlas, "gfx/payline_patterns_7.png");
		line7Atlas.load();

		line8Atlas = createAtlas(783, 206);
		line8Region = createFromAssetsRegion(line8Atlas, "gfx/payline_patterns_8.png");
		line8Atlas.load();

		line9Atlas = createAtlas(783, 206);
		line9Region = createFromAssetsRegion(line9Atlas, "gfx/payline_patterns_9.png");
		line9Atlas.load();

		line10Atlas = createAtlas(783, 204);
		line10Region = createFromAssetsRegion(line10Atlas, "gfx/payline_patterns_10.png");
		line10Atlas.load();

		line11Atlas = createAtlas(783, 204);
		line11Region = createFromAssetsRegion(line11Atlas, "gfx/payline_patterns_11.png");
		line11Atlas.load();

		line12Atlas = createAtlas(783, 101);
		line12Region = createFromAssetsRegion(line12Atlas, "gfx/payline_patterns_12.png");
		line12Atlas.load();

		line13Atlas = createAtlas(783, 101);
		line13Region = createFromAssetsRegion(line13Atlas, "gfx/payline_patterns_13.png");
		line13Atlas.load();

		line14Atlas = createAtlas(783, 109);
		line14Region = createFromAssetsRegion(line14Atlas, "gfx/payline_patterns_14.png");
		line14Atlas.load();

		line15Atlas = createAtlas(783, 109);
		line15Region = createFromAssetsRegion(line15Atlas, "gfx/payline_patterns_15.png");
		line15Atlas.load();

		// Only ThemeId 6 has a chain overlay, a full-width image placed at the top-left.
		if (ThemeId == 6) {

			chainAtlas = createAtlas(1280, 325);
			chainRegion = createRegion(chainAtlas, path + themeName + File.separator + "chain.png");
			chainAtlas.load();
		}

		// Each font takes its size and colour from columns 2 and 3 of a textData entry: sorted
		// position 3 for the line count, 6 for progress, 1 for level, 0 for coins, 2 for bet, 4
		// for total bet and 7 for the win text.
		mLineFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 3, 2)), true, Color.parseColor(gettextXy(TextKeyList, 3, 3)));

		mLineFont.load();

		mlevelprogressFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 300, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 6, 2)), true, Color.parseColor(gettextXy(TextKeyList, 6, 3)));
		mlevelprogressFont.load();

		mAppLevelFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 300, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 1, 2)), true, Color.parseColor(gettextXy(TextKeyList, 1, 3)));

		mAppLevelFont.load();

		mAppscoreFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 0, 2)), true, Color.parseColor(gettextXy(TextKeyList, 0, 3)));

		mAppscoreFont.load();

		mbetFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 2, 2)), true, Color.parseColor(gettextXy(TextKeyList, 2, 3)));

		mbetFont.load();

		mMaxbetFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 4, 2)), true, Color.parseColor(gettextXy(TextKeyList, 4, 3)));

		mMaxbetFont.load();

		mWinFont = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, Typeface.createFromAsset(getAssets(), "fonts/" + fontArr[ThemeId]), Float.parseFloat(gettextXy(TextKeyList, 7, 2)), true, Color.parseColor(gettextXy(TextKeyList, 7, 3)));

		mWinFont.load();

	}

	/**
	 * Column j of the entry at sorted position i: 0 width, 1 height, 2 x, 3 y.
	 */
	private int getData(ArrayList<String> keyList, int i, int j) {
		return themeData.get(keyList.get(i))[j];
	}

	/**
	 * Same lookup as getData, returned as a float for sprite coordinates and logged.
	 */
	private float getDataXy(ArrayList<String> keyList, int i, int j) {
		Util.iLog("GetDataxy : " + (float) themeData.get(keyList.get(i))[j]);
		return themeData.get(keyList.get(i))[j];
	}

	private float getColorData(ArrayList<String> keyList, int i, int j) {
		return colorData.get(keyList.get(i))[j];
	}

	/**
	 * Scales a 0 to 255 channel to the 0 to 1 range that AndEngine colours use: 255 gives 1.0 and
	 * 128 about 0.5.
	 */
	private float getColor(float color) {
		return color / 255;
	}

	private String gettextXy(ArrayList<String> keyList, int i, int j) {
		return textData.get(keyList.get(i))[j];
	}

	/**
	 * Element images are named after their keys, so key K in Theme2 loads gfx/Theme2/K.png.
	 */
	private String getImagePath(ArrayList<String> keyList, int i) {
		return path + themeName + File.separator + keyList.get(i) + ".png";
	}

	/**
	 * Attach order is draw order: the background goes first, and the pay-line overlays and texts
	 * go last so they sit above the panels.
	 */
	private void populateScene() {
		TextKeyList = getAllKeysfortext(textData);
		backgroundSprite = createSprite(0, 0, backgroundRegion);
		game_scene.attachChild(backgroundSprite);
		// Sprite positions follow the same ThemeId 7 shift of sorted positions as in
		// loadResources.
		if (ThemeId + 1 != 8) {
			playSprite = createSprite(getDataXy(keyList, 9, 2), getDataXy(keyList, 9, 3), playRegion);
			game_scene.attachChild(playSprite);
		} else {
			playSprite = createSprite(getDataXy(keyList, 8, 2), getDataXy(keyList, 8, 3), playRegion);
			game_scene.attachChild(playSprite);
		}

		if (ThemeId + 1 != 8) {
			topBGSprite = createSprite(getDataXy(keyList, 12, 2), getDataXy(keyList, 12, 3), topBGRegion);
			game_scene.attachChild(topBGSprite);
		} else {
			topBGSprite = createSprite(getDataXy(keyList, 10, 2), getDataXy(keyList, 10, 3), topBGRegion);
			game_scene.attachChild(topBGSprite);
		}
		if (ThemeId + 1 != 8) {
			coinsBGSprite = createSprite(getDataXy(keyList, 8, 2), getDataXy(keyList, 8, 3), coinsBGRegion);
			game_scene.attachChild(coinsBGSprite);
		}

		if (ThemeId + 1 != 8) {
			progressBGSprite = createSprite(getDataXy(keyList, 10, 2), getDataXy(keyList, 10, 3), progressBGRegion);
			game_scene.attachChild(progressBGSprite);
		}
		if (ThemeId + 1 == 11) {
			ScoreUpdatProgress = new ProgressBar(420, Float.parseFloat(gettextXy(TextKeyList, 5, 1)), 220, 40, 100, 0, getVertexBufferObjectManager());
		} else {
			ScoreUpdatProgress = new ProgressBar(420, Float.parseFloat(gettextXy(TextKeyList, 5, 1)), 220, 40, 100, 0, getVertexBufferObjectManager());
		}

		buyMoreSprite = createSprite(getDataXy(keyList, 2, 2), getDataXy(keyList, 2, 3), buyMoreRegion);
		game_scene.attachChild(buyMoreSprite);
		// Sorted colour positions 0 and 1 give the bar fill and background; the frame is fully
		// transparent.
		ScoreUpdatProgress.setProgressColor(getColor(getColorData(ColorKeyList, 0, 0)), getColor(getColorData(ColorKeyList, 0, 1)), getColor(getColorData(ColorKeyList, 0, 2)), 1.0f).setBackColor(getColor(getColorData(ColorKeyList, 1, 0)), getColor(getColorData(ColorKeyList, 1, 1)), getColor(getColorData(ColorKeyList, 1, 2)), 1.0f)
				.setFrameColor(0, 0, 0, 0);
		// Placeholder until the first UpdateBarTask progress update replaces it.
		ScoreUpdatProgress.setProgress(30);

		game_scene.attachChild(ScoreUpdatProgress);

		backToLobbySprite = createSprite(getDataXy(keyList, 1, 2), getDataXy(keyList, 1, 3), backToLobbyRegion);
		game_scene.attachChild(backToLobbySprite);
		bottomBGSprite = createSprite(getDataXy(keyList, 0, 2), getDataXy(keyList, 0, 3), bottomBGRegion);
		game_scene.attachChild(bottomBGSprite);
		addPayLineSprite = createSprite(getDataXy(keyList, 4, 2), getDataXy(keyList, 4, 3), addPayLineRegion);
		game_scene.attachChild(addPayLineSprite);
		betCoinSprite = createSprite(getDataXy(keyList, 3, 2), getDataXy(keyList, 3, 3), betCoinRegion);
		game_scene.attachChild(betCoinSprite);
		spinSprite = createSprite(getDataXy(keyList, 7, 2), getDataXy(keyList, 7, 3), spinRegion);
		game_scene.attachChild(spinSprite);
		maxBetSprite = createSprite(getDataXy(keyList, 5, 2), getDataXy(keyList, 5, 3), maxBetRegion);
		game_scene.attachChild(maxBetSprite);
		if (ThemeId == 6) {
			chainSprite = createSprite(0, 0, chainRegion);
			game_scene.attachChild(chainSprite);
		}

		// Each overlay starts hidden and is added to lineimages in pay-line order, so the list
		// position matches combinationsList.
		line1Sprite = createSprite(250, 410, line1Region);
		line1Sprite.setVisible(false);
		game_scene.attachChild(line1Sprite);
		lineimages.add(line1Sprite);

		line2Sprite = createSprite(250, 230, line2Region);
		line2Sprite.setVisible(false);
		game_scene.attachChild(line2Sprite);
		lineimages.add(line2Sprite);

		line3Sprite = createSprite(250, 580, line3Region);
		line3Sprite.setVisible(false);
		game_scene.attachChild(line3Sprite);
		lineimages.add(line3Sprite);

		line4Sprite = createSprite(360, 200, line4Region);
		line4Sprite.setVisible(false);
		game_scene.attachChild(line4Sprite);
		lineimages.add(line4Sprite);

		line5Sprite = createSprite(360, 280, line5Region);
		line5Sprite.setVisible(false);
		game_scene.attachChild(line5Sprite);
		lineimages.add(line5Sprite);

		line6Sprite = createSprite(250, 250, line6Region);
		line6Sprite.setVisible(false);
		game_scene.attachChild(line6Sprite);
		lineimages.add(line6Sprite);

		line7Sprite = createSprite(250, 450, line7Region);
		line7Sprite.setVisible(false);
		game_scene.attachChild(line7Sprite);
		lineimages.add(line7Sprite);

		line8Sprite = createSprite(250, 280, line8Region);
		line8Sprite.setVisible(false);
		game_scene.attachChild(line8Sprite);
		lineimages.add(line8Sprite);

		line9Sprite = createSprite(250, 280, line9Region);
		line9Sprite.setVisible(false);
		game_scene.attachChild(line9Sprite);
		lineimages.add(line9Sprite);

		line10Sprite = createSprite(250, 280, line10Region);
		line10Sprite.setVisible(false);
		game_scene.attachChild(line10Sprite);
		lineimages.add(line10Sprite);

		line11Sprite = createSprite(250, 380, line11Region);
		line11Sprite.setVisible(false);
		game_scene.attachChild(line11Sprite);
		lineimages.add(line11Sprite);

		line12Sprite = createSprite(250, 390, line12Region);
		line12Sprite.setVisible(false);
		game_scene.attachChild(line12Sprite);
		lineimages.add(line12Sprite);

		line13Sprite = createSprite(250, 280, line13Region);
		line13Sprite.setVisible(false);
		game_scene.attachChild(line13Sprite);
		lineimages.add(line13Sprite);

		line14Sprite = createSprite(250, 430, line14Region);
		line14Sprite.setVisible(false);
		game_scene.attachChild(line14Sprite);
		lineimages.add(line14Sprite);

		line15Sprite = createSprite(250, 210, line15Region);
		line15Sprite.setVisible(false);
		game_scene.attachChild(line15Sprite);
		lineimages.add(line15Sprite);

		// Line, bet and total texts start from lineCounter and coinCounter; the total is their
		// product.
		LineText = new Text(Float.parseFloat(gettextXy(TextKeyList, 3, 0)), Float.parseFloat(gettextXy(TextKeyList, 3, 1)), mLineFont, String.valueOf(lineCounter), 256, getVertexBufferObjectManager());
		game_scene.attachChild(LineText);

		CoinText = new Text(Float.parseFloat(gettextXy(TextKeyList, 2, 0)), Float.parseFloat(gettextXy(TextKeyList, 2, 1)), mbetFont, String.valueOf(coinCounter), 256, new TextOptions(AutoWrap.LETTERS, AUTOWRAP_WIDTH, HorizontalAlign.CENTER), getVertexBufferObjectManager());
		game_scene.attachChild(CoinText);

		MaxBetText = new Text(Float.parseFloat(gettextXy(TextKeyList, 4, 0)), Float.parseFloat(gettextXy(TextKeyList, 4, 1)), mMaxbetFont, String.valueOf(coinCounter * lineCounter), 256, new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER), getVertexBufferObjectManager());
		game_scene.attachChild(MaxBetText);

		WinText = new Text(Float.parseFloat(gettextXy(TextKeyList, 7, 0)), Float.parseFloat(gettextXy(TextKeyList, 7, 1)), mWinFont, "Win", 256, new TextOptions(AutoWrap.LETTERS, AUTOWRAP_WIDTH, HorizontalAlign.CENTER), getVertexBufferObjectManager());
		game_scene.attachChild(WinText);

		// Placeholder texts; setTxtCoins, setTxtLevels and UpdateBarTask replace them below.
		appCoinText = new Text(50, Float.parseFloat(gettextXy(TextKeyList, 0, 1)), mAppscoreFont, "0", 256, new TextOptions(AutoWrap.LETTERS, 165, HorizontalAlign.CENTER), getVertexBufferObjectManager());
		game_scene.attachChild(appCoinText);

		appLevelText = new Text(375, Float.parseFloat(gettextXy(TextKeyList, 1, 1)), mAppLevelFont, "5", 256, getVertexBufferObjectManager());
		game_scene.attachChild(appLevelText);

		appProgressText = new Text(385, Float.parseFloat(gettextXy(TextKeyList, 6, 1)), mlevelprogressFont, "100/1000", 400, new TextOptions(AutoWrap.LETTERS, 320, HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		game_scene.attachChild(appProgressText);
		setTxtCoins(String.valueOf(coin));
		setTxtLevels(String.valueOf(level));

		// With a zero stake, this task publishes a single step at the current score, drawing the
		// bar and the score/max text for the stored level. At level 1 with score 100, it shows 40
		// percent and 100/250.
		new UpdateBarTask().execute(LevelScores[level - 1], LevelScores[level], lineCounter);

		// Lobby and buy buttons are registered only here and stay touchable throughout; the four
		// play buttons are the ones that spins and counting tasks take away and give back.
		registerTouchArea(game_scene, spinSprite);
		registerTouchArea(game_scene, addPayLineSprite);
		registerTouchArea(game_scene, betCoinSprite);
		registerTouchArea(game_scene, maxBetSprite);
		registerTouchArea(game_scene, backToLobbySprite);
		registerTouchArea(game_scene, buyMoreSprite);

		loadWheel();
		
		// The banner is an Android view, so its request is made on the UI thread rather than on
		// the engine thread that runs this callback.
		this.runOnUiThread(new Runnable() {
			 
		      public void run() {
		    	  AdView adView = (AdView) findViewById(R.id.adView);

		  		// Initiate a generic request to load it with an ad
		  		AdRequest adRequest = new AdRequest.Builder().build();
		        adView.loadAd(adRequest);
		      }
		    });
	}

	/**
	 * Sleeps 1.5 seconds on a background thread, then dismisses the loading dialog on the UI
	 * thread; the delay is fixed and does not wait for anything else.
	 */
	private void loadWheel() {
		new Thread() {
			public void run() {
				try {
					sleep(1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startScreenLoading.dismiss();
					}
				});

			};
		}.start();
	}

	/**
	 * Sorting gives a fixed order, since HashMap iteration order is unspecified; every index-based
	 * lookup relies on it.
	 */
	private ArrayList<String> getAllKeys(HashMap<String, int[]> data) {
		ArrayList<String> keyList = new ArrayList<String>();
		Set<String> keys = data.keySet();
		for (String key : keys) {
			Util.iLog("KEy :" + key);
			keyList.add(key);
		}
		Collections.sort(keyList);
		return keyList;
	}

	/**
	 * Same sorting as getAllKeys, for the colour map.
	 */
	private ArrayList<String> getAllKeysforColor(HashMap<String, int[]> data) {

		ArrayList<String> keyList = new ArrayList<String>();
		Set<String> keys = data.keySet();
		for (String key : keys) {
			Util.iLog("KEy :Color :" + key);
			keyList.add(key);
		}
		Collections.sort(keyList);
		return keyList;
	}

	/**
	 * Same sorting as getAllKeys, for the text map.
	 */
	private ArrayList<String> getAllKeysfortext(HashMap<String, String[]> data) {
		ArrayList<String> keyList = new ArrayList<String>();
		Set<String> keys = data.keySet();
		for (String key : keys) {
			Util.iLog("KEy : text :" + key);
			keyList.add(key);
		}
		Collections.sort(keyList);
		return keyList;
	}

	/**
	 * Each key becomes a four-int entry. A shorter array leaves trailing zeros; a longer one
	 * throws inside the try, so only that key is skipped and logged.
	 */
	private void parseJson(JSONObject theme) {
		@SuppressWarnings("rawtypes")
		Iterator it = theme.keys();

		while (it.hasNext()) {
			String n = "";
			try {
				n = (String) it.next();
				int[] data = new int[4];
				JSONArray jarry = theme.getJSONArray(n);
				for (int i = 0; i < jarry.length(); i++) {
					data[i] = jarry.getInt(i);
				}
				themeData.put(n, data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same as parseJson, with three channels per key.
	 */
	private void parseJsonforColor(JSONObject theme) {
		@SuppressWarnings("rawtypes")
		Iterator it = theme.keys();

		while (it.hasNext()) {
			String n = "";
			try {
				n = (String) it.next();
				int[] data = new int[3];
				JSONArray jarry = theme.getJSONArray(n);
				for (int i = 0; i < jarry.length(); i++) {
					data[i] = jarry.getInt(i);
				}
				colorData.put(n, data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Strings are kept as given; a missing column stays null and fails later in Float.parseFloat
	 * or Color.parseColor.
	 */
	private void parseJsonforText(JSONObject theme) {
		@SuppressWarnings("rawtypes")
		Iterator it = theme.keys();

		while (it.hasNext()) {
			String n = "";
			try {
				n = (String) it.next();
				String[] data = new String[4];
				JSONArray jarry = theme.getJSONArray(n);
				for (int i = 0; i < jarry.length(); i++) {
					data[i] = jarry.getString(i);
				}
				textData.put(n, data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Looks up theme[n][line], for example icon9 and then key 3 for a run of three; n is trimmed,
	 * and a missing entry is logged and pays 0.
	 */
	private int parseJsonforScore(JSONObject theme,String n,int line) {
		int score = 0;
		try {

			score = theme.getJSONObject(n.trim()).getInt(""+line);
		

		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return score;
	
	}
	/**
	 * Reads the whole asset in one read of available() bytes and decodes it with the platform
	 * charset; on IOException it logs and returns null.
	 */
	private String readFile(String file) {
		AssetManager am = getAssets();
		InputStream in = null;
		try {
			in = am.open(file);

			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			return new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every atlas uses bilinear filtering with premultiplied alpha.
	 */
	private BitmapTextureAtlas createAtlas(int width, int height) {
		return new BitmapTextureAtlas(getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}

	/**
	 * Places the image at the atlas origin, so each atlas holds one image and must be at least as
	 * large as that image.
	 */
	private TextureRegion createRegion(BitmapTextureAtlas atlas, String path) {
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, getAssets(), path, 0, 0);
	}

	/**
	 * Identical to createRegion; used for the shared pay-line images.
	 */
	private TextureRegion createFromAssetsRegion(BitmapTextureAtlas atlas, String path) {
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, getAssets(), path, 0, 0);
	}

	private Sprite createSprite(float px, float py, TextureRegion region) {
		return new Sprite(px, py, region, getVertexBufferObjectManager());
	}

	/**
	 * Sizes the reel adapter to two thirds of the display, minus 40 pixels in height. On a
	 * 1280x800 display that is 1280 - 426 = 854 wide and 800 - 266 - 40 = 494 high.
	 */
	private void initWheel(int id) {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int display_h = metrics.heightPixels;
		int display_w = metrics.widthPixels;
		Log.e("TAG", "width == " + display_w);
		Log.e("TAG", "height == " + display_h);
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new SlotMachineAdapter(this, (display_w - display_w / 3), (display_h - display_h / 3) - 40, items));
		// Set a center item
		int m = (int) (Math.random() * 10);
		wheel.setCurrentItem(m);
		wheel.setCyclic(true);
		// The id is the reel's position in wheelList.
		wheel.setId(id);
		wheel.setEnabled(false);
		wheel.setVisibleItems(3);
		wheel.addScrollingListener(scrolledListener);
		wheel.setVisibility(View.VISIBLE);
	}

	/**
	 * The first argument to scroll runs from -350 to -301, and the second is 3300 for every reel,
	 * so each reel lands on its own random offset.
	 */
	private void mixWheel(int id) {
		WheelView wheel = getWheel(id);
		int m = (int) (Math.random() * 50);
		wheel.scroll(m - 350, 3300);
	}

	private WheelView getWheel(int id) {

		return wheelList.get(id);
	}

	private void unRegisterTouchArea(Scene scene, Sprite sprite) {

		scene.unregisterTouchArea(sprite);
	}

	private void registerTouchArea(Scene scene, Sprite sprite) {
		scene.registerTouchArea(sprite);
	}

	/**
	 * Acts only on ACTION_UP for each button, and returns true for every touch so the scene treats
	 * it as handled.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pTouchArea.equals(spinSprite) && TouchEvent.ACTION_UP == pSceneTouchEvent.getAction()) {
			Util.iLog("Spin button is clicked");
			// Play buttons are dropped before spinning so repeated taps cannot start a second
			// spin; spinWheel puts them back itself if the bet cannot be placed.
			unRegisterTouchArea(game_scene, spinSprite);
			unRegisterTouchArea(game_scene, addPayLineSprite);
			unRegisterTouchArea(game_scene, maxBetSprite);
			unRegisterTouchArea(game_scene, betCoinSprite);
			spinWheel(0);
		} else if (pTouchArea.equals(addPayLineSprite) && TouchEvent.ACTION_UP == pSceneTouchEvent.getAction()) {
			Util.iLog("Line button is clicked : linecounter :" + lineCounter);
			if (lineCounter == lineimages.size()) {
				for (int i = 0; i < lineimages.size(); i++) {
					inVisibleLines(lineimages.get(i));
				}
				lineCounter = 0;
			}
			displayLine();
			if (lineCounter < 15) {
				lineCounter++;
			} else {
				lineCounter = 1;
			}

			LineText.setText(String.valueOf(lineCounter));
			MaxBetText.setText(String.valueOf(lineCounter * coinCounter));
		} else if (pTouchArea.equals(betCoinSprite) && TouchEvent.ACTION_UP == pSceneTouchEvent.getAction()) {
			Util.iLog("Bet button is clicked");

			// Picks the bet at coin_btn_click, then advances the index up to MaxClick[level] and
			// wraps to 0; at level 1, successive taps give 1, 2, 1, 2.
			for (int i = 0; i <= 11; i++) {

				if (coin_btn_click == i) {
					coinCounter = BetArray[coin_btn_click];
					CoinText.setText(String.valueOf(coinCounter));
					MaxBetText.setText(String.valueOf(lineCounter * coinCounter));
				}
			}
			if (coin_btn_click < MaxClick[level]) {
				coin_btn_click++;
			} else {
				coin_btn_click = 0;
			}
			CoinText.setText(String.valueOf(coinCounter));
			MaxBetText.setText(String.valueOf(lineCounter * coinCounter));
			return true;
		} else if (pTouchArea.equals(maxBetSprite) && TouchEvent.ACTION_UP == pSceneTouchEvent.getAction()) {
			Util.iLog("MaxBet button is clicked");

			// Max bet means all fifteen lines at the current bet per line; with a bet of 5, the
			// total shows 75.
			MaxBetText.setText("" + (coinCounter * 15));
			LineText.setText("15");
			lineCounter = 15;
			// With lineCounter at 15, displayLine shows every overlay and skips the next-line
			// step.
			displayLine();
		} else if (pTouchArea.equals(backToLobbySprite) && TouchEvent.ACTION_UP == pSceneTouchEvent.getAction()) {
			Util.iLog("Back To Lobby is clicked");
			finish();
		}else if (pTouchArea.equals(buyMoreSprite) && TouchEvent.ACTION_UP == pSceneTouchEvent.getAction()) {
			
			startActivity(new Intent(this, BuyCoinActivity.class));

		}
		return true;
	}

	/**
	 * from is 0 for a paid spin and 1 for a free spin, which skips the deduction. A spin needs a
	 * positive stake strictly below the stored coins: with 750 coins, a stake of 15 lines at 50
	 * (750) is refused.
	 */
	@SuppressLint("NewApi")
	private void spinWheel(final int from) {

		isInserted = true;
		if (lineCounter * coinCounter > 0 && lineCounter * coinCounter < mPref.getInt(Util.COINS, 0)) {
			coin = mPref.getInt(Util.COINS, 0);
			if (from == 0) {
				coin -= lineCounter * coinCounter;
			}
			setTxtCoins(String.valueOf(coin));

			// The score bar advances by the stake on every spin, paid or free, and runs on the
			// thread pool so it does not queue behind a running UpdateCoin.
			new UpdateBarTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LevelScores[level - 1], LevelScores[level], lineCounter);
			// Hides the overlays of the active lines; printCount shows the winning ones again.
			if (lineCounter > 0) {
				for (int i = 0; i < lineCounter; i++) {

					inVisibleLines(lineimages.get(i));
				}
			}
			// Each reel is started from its own thread, and the spin sound plays once per reel
			// when sound is on.
			for (int i = 0; i < wheelList.size(); i++) {
				final int j = i;
				// START MIXING

				Thread t = new Thread(new Runnable() {
					public void run() {

						mixWheel(j);

						if (mPref.getBoolean(Util.SOUND, true)) {
							mSpinSound.play();
						}
					}
				});

				t.start();

			}

		} else {
			registerTouchArea(game_scene, spinSprite);
			registerTouchArea(game_scene, addPayLineSprite);
			registerTouchArea(game_scene, maxBetSprite);
			registerTouchArea(game_scene, betCoinSprite);
		}
	}

	private void inVisibleLines(Sprite line) {

		line.setVisible(false);
	}

	private void visibleLines(Sprite line) {

		line.setVisible(true);
	}

	private void displayLine() {
		if (lineCounter > 0) {
			for (int i = 0; i < lineCounter; i++) {

				visibleLines(lineimages.get(i));
			}
		}
		if (lineCounter < lineimages.size()) {

			visibleLines(lineimages.get(lineCounter));
			LineText.setText(String.valueOf(lineCounter + 1));
		}
	}

	// Set coins value to text view
	private void setTxtCoins(String coins_value) {
		// Stores the value as the coin count, clamping zero or negative values to 0, and displays
		// what was stored; the string must parse as an int.
		if (Integer.parseInt(coins_value) > 0) {

			mPref.edit().putInt(Util.COINS, Integer.parseInt(coins_value)).commit();
			appCoinText.setText("" + mPref.getInt(Util.COINS, 0));
		} else {

			mPref.edit().putInt(Util.COINS, 0).commit();
			appCoinText.setText("" + mPref.getInt(Util.COINS, 0));
		}
	}

	private void setTxtLevels(String lvalue) {
		appLevelText.setText(lvalue);
	}

	/**
	 * Position in this list is the pay-line number minus one; populateList and lineimages rely on
	 * that order.
	 */
	private void populateCombinaionList() {

		combinationsList.add(combination1);
		combinationsList.add(combination2);
		combinationsList.add(combination3);
		combinationsList.add(combination4);
		combinationsList.add(combination5);
		combinationsList.add(combination6);
		combinationsList.add(combination7);
		combinationsList.add(combination8);
		combinationsList.add(combination9);
		combinationsList.add(combination10);
		combinationsList.add(combination11);
		combinationsList.add(combination12);
		combinationsList.add(combination13);
		combinationsList.add(combination14);
		combinationsList.add(combination15);
	}

	/**
	 * Runs when the last turning wheel reports finishing. isInserted is set by spinWheel and
	 * cleared here, so a spin is scored only once. It is skipped when no lines are active.
	 */
	private void populateWheelList() {

		// Each reel contributes one array built from its current item and the symbol count; the
		// line loop then reads lineCounter lines, so lines beyond lineCounter are neither read nor
		// paid.
		if (lineCounter > 0 && isInserted) {
			if (slotList.size() > 0) {
				slotList.clear();
			}
			if (selectedLinesList.size() > 0) {
				selectedLinesList.clear();
				activeLineCountList.clear();
			}

			for (int i = 0; i < wheelList.size(); i++) {
				slotList.add(new CreateArray(getWheel(i).getCurrentItem(), items.length).populateArray());
			}

			for (int i = 0; i < lineCounter; i++) {

				int[] retv = populateList(i);

				selectedLinesList.add(retv);
				activeLineCountList.add(checkArray(retv));
			}
			isInserted = false;
			showListCotents(selectedLinesList);
			printCount(activeLineCountList);

		}
	}

	/**
	 * Sums the payout for every run of three to five, bet per line times the score.txt entry for
	 * that symbol and length, and flags the bonus for a ship run. With a bet of 5 per line and
	 * skull runs of 3 on two lines, it adds 5 * icon9[3] twice.
	 */
	@SuppressLint("NewApi")
	private void printCount(ArrayList<HashMap<String, Integer>> countList) {
		int AddBonus = 0;
		int CalculatedCoin = 0;
		boolean isBonus = false;
		for (int i = 0; i < countList.size(); i++) {
			Set<String> keyList = countList.get(i).keySet();
			for (String key : keyList) {
				if (countList.get(i).get(key) != null) {
					// checkArray stores only runs of three or more, so any key marks line i as a
					// winner and shows its overlay again.
					visibleLines(lineimages.get(i));
					Util.iLog("Line :" + i + " and " + key + " is " + String.valueOf(countList.get(i).get(key)) + " time(s)");
				}

				// Runs of exactly 3, 4 or 5 are the only ones checkArray can record, since a
				// five-symbol line allows at most four extensions of a run starting at 1.
				if (key.equalsIgnoreCase("coins") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon1", 3);
					
					CalculatedCoin += coinCounter * AddBonus;
					

				} else if (key.equalsIgnoreCase("coins") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon1", 4);
					CalculatedCoin += coinCounter * AddBonus;
				

				} else if (key.equalsIgnoreCase("coins") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon1", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("flag") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon2", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("flag") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon2", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("flag") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon2", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("bomb") && (countList.get(i).get(key) == 3)) {

					
					AddBonus = parseJsonforScore(themeObjectforscore, "icon3", 3);
					CalculatedCoin += coinCounter *AddBonus;
					
				} else if (key.equalsIgnoreCase("bomb") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon3", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("bomb") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon3", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("barrel") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon4", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("barrel") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon4", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("barrel") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon4", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("firelight") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon5", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("firelight") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon5", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("firelight") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon5", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("gun") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon6", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("gun") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon6", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("gun") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon6", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("sword") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon7", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("sword") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon7", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("sword") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon7", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("compass") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon8", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("compass") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon8", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("compass") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon8", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("skull") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon9", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("skull") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon9", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("skull") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon9", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				if (key.equalsIgnoreCase("goldbox") && (countList.get(i).get(key) == 3)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon10", 3);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("goldbox") && (countList.get(i).get(key) == 4)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon10", 4);
					CalculatedCoin += coinCounter * AddBonus;
					
				} else if (key.equalsIgnoreCase("goldbox") && (countList.get(i).get(key) == 5)) {

					AddBonus = parseJsonforScore(themeObjectforscore, "icon10", 5);
					CalculatedCoin += coinCounter * AddBonus;
					
				}
				// A ship run pays no coins here; it only marks the spin for the mini game.
				if (key.equalsIgnoreCase("ship") && (countList.get(i).get(key) == 3)) {
					isBonus = true;
					
				} else if (key.equalsIgnoreCase("ship") && (countList.get(i).get(key) == 4)) {
					isBonus = true;
					
				} else if (key.equalsIgnoreCase("ship") && (countList.get(i).get(key) == 5)) {
					isBonus = true;
					
				}

			}

			Util.iLog("----------------------------------------------------");

		}
		
		// On a bonus, the win and any payout are shown first; after two seconds, the mini game
		// opens with request code 101, whose result onActivityResult reads.
		if (isBonus) {
			
			if (mPref.getBoolean(Util.SOUND, true)) {
				mWinSound.play();
			}
			
			displayInterstitial();
			Toast.makeText(this, "Bonus symbols are on line: minigame is open", Toast.LENGTH_SHORT).show();

	
			WinText.setText("Win " + CalculatedCoin);
			if (CalculatedCoin > 0) {

				
				// On Honeycomb and later, execute() runs tasks one at a time, so the thread pool
				// lets the coin count run alongside the score bar.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				  new UpdateCoin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPref.getInt(Util.COINS,0), CalculatedCoin);
				} else {
					new UpdateCoin().execute(mPref.getInt(Util.COINS,0), CalculatedCoin);
				}
				
			}

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					startActivityForResult(new Intent(JSlotActivity.this, MiniGameActivity.class), 101);

				}
			}, 2000);
			
		}else{
			
			
			// Paid win with no free spins pending: show the total, play the sound, and pulse the
			// win text from 1x to 1.8x over a quarter second and back.
			if (CalculatedCoin > 0 && TotalSpins == 0) {

				WinText.setText("Win " + CalculatedCoin);

				if (mPref.getBoolean(Util.SOUND, true)) {
					mWinSound.play();
				}
				

				WinText.registerEntityModifier(new ScaleModifier(0.25f, 1f, 1.8f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

						// The grow modifier removes itself and registers a shrink back to normal
						// size, so the pulse happens once per win.
						WinText.unregisterEntityModifier((IEntityModifier) pModifier);
						pModifier.reset();
						WinText.registerEntityModifier(new ScaleModifier(0.25f, 1.8f, 1f));

					}
				}));

			
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				  new UpdateCoin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPref.getInt(Util.COINS,0), CalculatedCoin);
				} else {
					new UpdateCoin().execute(mPref.getInt(Util.COINS,0), CalculatedCoin);
				}
			} else {
				// A free spin is pending. The next one is scheduled with from=1, so no bet is
				// taken, and the counter is decremented when it is scheduled, not when it runs.
				// Each free spin's win is paid at once; freespinCoin keeps the series' total.
				if (TotalSpins > 0) {
					
					WinText.setText("Win " + (freespinCoin + CalculatedCoin));
					freespinCoin += CalculatedCoin;
					if (CalculatedCoin > 0) {
						new UpdateCoin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPref.getInt(Util.COINS, 0), CalculatedCoin);
					}

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							spinWheel(1);

						}
					}, 3500);
					TotalSpins--;
				} else {
					// No win and no free spins left, so the text shows this spin's zero total.
					WinText.setText("Win " + CalculatedCoin);
				}
			}

			
		}
	}

	/**
	 * The mini game returns param_result as amount-kind, such as 200-Coins or 3-Spins; a result
	 * without a dash makes the parts[1] lookup fail.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// If the request code is 101 , that means it has come from
		// the MiniGame
		case 101:

			if (resultCode == Activity.RESULT_OK) {

				String result = data.getExtras().getString("param_result");
				Log.e("log_tag", "result from minigame:" + result);
				String[] parts = result.split("-");
				// If the coins are received from minigame
				if (parts[1].equalsIgnoreCase("Coins")) {
					// Coins are added to the stored total in one step, without the counting
					// animation.
					Util.iLog("coins came from spin");
					coin = mPref.getInt(Util.COINS, 0);
					coin += Integer.parseInt(parts[0]);

					mPref.edit().putInt(Util.COINS, coin).commit();
					appCoinText.setText("" + mPref.getInt(Util.COINS, 0));

				}
				// If spins are received from minigame
				else if (parts[1].equalsIgnoreCase("Spins")) {

					// A new series starts its running total at zero; spins won during a series are
					// added to those remaining. With 3 spins won, the first is scheduled now and
					// TotalSpins drops to 2, and printCount schedules the other two.
					if (TotalSpins == 0)
						freespinCoin = 0;
					TotalSpins += Integer.parseInt(parts[0]);
					Util.iLog("spins came from coin : " + TotalSpins);
					// Free spins still need spinWheel's stake check to pass; if it fails, no reel
					// turns, nothing is scored and the series stops.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							spinWheel(1);

						}
					}, 3500);
					TotalSpins--;
				}
			}
			break;
		default:
			break;
		}
	}

	// Populate Slot machine Lines list
	private int[] populateList(int pos) {
		// Lines array
		int[] SlotLinesArray = new int[combinationsList.get(pos).length];

		// Populating each line from different wheels
		for (int i = 0; i < combinationsList.get(pos).length; i++) {
			// Reel i gives the entry chosen by this line's combination: for combination4
			// {2,1,0,1,2}, that is entry 2 from reels 0 and 4, entry 1 from reels 1 and 3, and
			// entry 0 from reel 2.
			SlotLinesArray[i] = slotList.get(i)[combinationsList.get(pos)[i]];
		}

		return SlotLinesArray;
	}

	/**
	 * Walks neighbouring pairs left to right and records, per symbol name, the run length once it
	 * reaches three. A flag counts as a wild when it sits between two equal symbols after a wild
	 * has been marked, or as the first flag after a symbol. A later run of the same symbol
	 * overwrites an earlier one. gun, flag, gun, gun, skull gives {gun: 4}.
	 */
	private HashMap<String, Integer> checkArray(int[] normalArray) {
		HashMap<String, Integer> countList = new HashMap<String, Integer>();
		// The log reads five entries, the length of every combination.
		Util.iLog("Array in Line :" + normalArray[0] + "," + normalArray[1] + "," + normalArray[2] + "," + normalArray[3] + "," + normalArray[4]);
		boolean iswild = false;
		// Stops one short of the end because each step compares entry i with i+1.
		for (int i = 0; i < normalArray.length - 1; i++) {

			// Check for wild is present on the first place
			if (i == 0 && itemNames[normalArray[i]].equalsIgnoreCase("flag")) {
				// iswild marks that a wild has been used on this line; the flag-after-symbol rule
				// below fires only while none is marked.
				iswild = true;
				count++;

				if (count >= 3) {
					countList.put(itemNames[normalArray[i]], count);
				}
			}
			// Check for a wild between two matching symbols
			else if (i > 0 && iswild && itemNames[normalArray[i + 1]].equalsIgnoreCase(itemNames[normalArray[i - 1]]) && (itemNames[normalArray[i]].equalsIgnoreCase("flag"))) {
				Util.iLog("first and 3 and middle is wild");
				count++;

				if (count >= 3) {
					countList.put(itemNames[normalArray[i - 1]], count);
				}
			}
			// Check for same datat in array
			else if (itemNames[normalArray[i]].equalsIgnoreCase(itemNames[normalArray[i + 1]]) && !itemNames[normalArray[i]].equalsIgnoreCase("flag")) {
				// Two equal non-flag symbols side by side extend the run.
				count++;
				if (count >= 3) {
					countList.put(itemNames[normalArray[i]], count);
				}
			} else if (itemNames[normalArray[i + 1]].equalsIgnoreCase("flag") && !iswild && !itemNames[normalArray[i]].equalsIgnoreCase("flag")) {
				// A flag after a non-flag symbol extends that symbol's run, at most once per line.
				iswild = true;
				count++;

				if (count >= 3) {
					countList.put(itemNames[normalArray[i]], count);
				}
			} else {
				// Any other pair breaks the run, so only consecutive matches count: skull, skull,
				// skull, gun, gun records skull at 3 and never reaches 3 for gun.
				count = 1;
			}
		}
		// count is a field, so it is reset here so the next line starts at 1.
		count = 1;
		return countList;
	}

	/**
	 * Logs every symbol of every read line by name.
	 */
	private void showListCotents(ArrayList<int[]> linelist) {

		for (int i = 0; i < linelist.size(); i++) {
			for (int j = 0; j < linelist.get(i).length; j++) {
				Util.iLog(i + " and " + j + " is " + itemNames[linelist.get(i)[j]]);
			}
			Util.iLog("----------------------------------------------------");

		}

	}

	/**
	 * Counts the score up by the stake, publishing each step so the bar and progress text move,
	 * and raises the level when the band's top is reached. The first two parameters are the
	 * current band's lower and upper bounds from LevelScores.
	 */
	private class UpdateBarTask extends AsyncTask<Integer, Integer, Void> {

		/**
		 * Starting score and stake are captured when the task is constructed, before the spin's
		 * own changes.
		 */
		int min, max, tempscore = score, incscore = lineCounter * coinCounter, tempinc;

		/**
		 * Removes the play buttons until the count finishes.
		 */
		protected void onPreExecute() {

			super.onPreExecute();
			levelscoreupdater = true;
			Util.iLog(" AFTER levelscore updater: coinupadater :" + coinupdater + ": scoreupdater :" + levelscoreupdater + ":: wheelScrolled :" + wheelScrolled);
			unRegisterTouchArea(game_scene, spinSprite);
			unRegisterTouchArea(game_scene, addPayLineSprite);
			unRegisterTouchArea(game_scene, betCoinSprite);
			unRegisterTouchArea(game_scene, maxBetSprite);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mPref.edit().putInt(Util.SCORE, score).commit();
			Util.iLog(" AFTER levelscore updater: coinupadater :" + coinupdater + ": scoreupdater :" + levelscoreupdater + ":: wheelScrolled :" + wheelScrolled);
			levelscoreupdater = false;
			if (!levelscoreupdater && !wheelScrolled && !coinupdater) {
				Util.iLog("AFTER levelscore updater: coinupadater :" + coinupdater + ": scoreupdater :" + levelscoreupdater + ":: wheelScrolled :" + wheelScrolled);
				registerTouchArea(game_scene, spinSprite);
				registerTouchArea(game_scene, addPayLineSprite);
				registerTouchArea(game_scene, betCoinSprite);
				registerTouchArea(game_scene, maxBetSprite);
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {
			int perc = 0;
			max = params[1];
			min = params[0];
			Util.iLog("linecounter :" + lineCounter + ":: coinCounter :" + coinCounter + "incscore :" + (lineCounter * coinCounter));
			// Step size is the largest divisor of the stake not above 20, 15 or 5, depending on
			// the stake, so the last step lands exactly on score + stake. A 15-line stake of 750
			// uses 5, publishing 151 steps of 10 ms each.
			if (incscore > 2500) {
				for (int p = 20; p >= 1; p--) {
					if (incscore % p == 0) {
						tempinc = p;
						break;
					}
				}
			} else if (incscore > 1000) {
				for (int p = 15; p >= 1; p--) {
					if (incscore % p == 0) {
						tempinc = p;
						break;
					}
				}
			} else {
				for (int p = 5; p >= 1; p--) {
					if (incscore % p == 0) {
						tempinc = p;
						break;
					}
				}
			}
			Util.iLog("BEfore for loop : score :" + score + ":: tempscore + incscore :" + (tempscore + incscore) + "tempinc :" + tempinc);
			for (int i = score; i <= tempscore + incscore; i = i + tempinc) {
				try {
					// Percent within the band: with min 250 and max 1000, a score of 625 is 50;
					// the modulo keeps the value below 100.
					perc = ((i - min) * 100) / (max - min);

					Thread.sleep(10);

				} catch (InterruptedException e) {

				}

				perc %= 100;
				publishProgress(perc, i);

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				ScoreUpdatProgress.setProgress(values[0]);
				appProgressText.setText(values[1] + "/" + max);

				
				mPref.edit().putInt(Util.SCORE, values[1]).commit();
				score = mPref.getInt(Util.SCORE, 0);

				// Reaching max - 1 raises the level, adds LevelUpBonus for the new level to the
				// stored coins, and moves the band up: on reaching level 3, the bonus is 100 and
				// the band becomes 1000 to 2500.
				if (score >= max - 1) {

					level += 1;

					coin = mPref.getInt(Util.COINS, 0);
					coin += LevelUpBonus[level - 1];

					mPref.edit().putInt(Util.SCORE, score).commit();
					mPref.edit().putInt(Util.LEVEL, level).commit();
					mPref.edit().putInt(Util.COINS, coin).commit();

					max = LevelScores[level];
					min = LevelScores[level - 1];

					appProgressText.setText(values[1] + "/" + max);
					setTxtLevels(String.valueOf(level));

					UpdateCoin upcoin = new UpdateCoin();
					

					if (upcoin.getStatus() == Status.PENDING || upcoin.getStatus() == Status.RUNNING) {

					} else if (upcoin.getStatus() == Status.FINISHED) {
						Runnable myRunner = new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									  new UpdateCoin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, coin, LevelUpBonus[level - 1]);
									} else {
										new UpdateCoin().execute(coin, LevelUpBonus[level - 1]);
									}
							}
						};
						myHandler.post(myRunner);
					}
				} else {
					// Below the threshold, the field just follows the published value.
					score = values[1];

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Counts the coin display up by an amount, persisting each step through setTxtCoins so the
	 * stored total rises with the display. Its parameters are the starting coins and the amount.
	 */
	private class UpdateCoin extends AsyncTask<Integer, Integer, Void> {
		int tempcoin, increasedcoin, tempinc;

		@Override
		protected Void doInBackground(Integer... params) {
			tempcoin = params[0];
			increasedcoin = params[1];
			// Step size is the largest divisor of the amount not above 300, 250, 200, 150 or 100,
			// depending on the amount, so the count ends exactly on start + amount: from 1000
			// coins, a win of 120 uses 60 and shows 1000, 1060, 1120.
			if (increasedcoin > 80000) {
				for (int p = 300; p >= 1; p--) {
					if (increasedcoin % p == 0) {
						tempinc = p;
						break;
					}
				}
			} else if (increasedcoin > 40000) {
				for (int p = 250; p >= 1; p--) {
					if (increasedcoin % p == 0) {
						tempinc = p;
						break;
					}
				}
			} else if (increasedcoin > 25000) {
				for (int p = 200; p >= 1; p--) {
					if (increasedcoin % p == 0) {
						tempinc = p;
						break;
					}
				}
			} else if (increasedcoin > 4000) {
				for (int p = 150; p >= 1; p--) {
					if (increasedcoin % p == 0) {
						tempinc = p;
						break;
					}
				}
			} else {
				for (int p = 100; p >= 1; p--) {
					if (increasedcoin % p == 0) {
						tempinc = p;
						break;
					}
				}
			}
			// Starts from the coin field and ends at the first parameter plus the amount.
			for (int i = coin; i <= tempcoin + increasedcoin; i = i + tempinc) {
				try {
					Thread.sleep(10);

				} catch (InterruptedException e) {

				}
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// setTxtCoins also commits each step, so an interrupted count leaves the last
				// shown value stored.
				setTxtCoins(String.valueOf(values[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Clears its own flag and restores the play buttons only when the reels and the score
			// count are also idle.
			coinupdater = false;
			Util.iLog(" AFTER levelcoin updater: coinupadater :" + coinupdater + ": scoreupdater :" + levelscoreupdater + ":: wheelScrolled :" + wheelScrolled);
			if (!coinupdater && !wheelScrolled && !levelscoreupdater) {
				registerTouchArea(game_scene, spinSprite);
				registerTouchArea(game_scene, addPayLineSprite);
				registerTouchArea(game_scene, betCoinSprite);
				registerTouchArea(game_scene, maxBetSprite);

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			coinupdater = true;
			Util.iLog(" BEFORE levelcoin updater: coinupadater :" + coinupdater + ": scoreupdater :" + levelscoreupdater + ":: wheelScrolled :" + wheelScrolled);
			unRegisterTouchArea(game_scene, spinSprite);
			unRegisterTouchArea(game_scene, addPayLineSprite);
			unRegisterTouchArea(game_scene, betCoinSprite);
			unRegisterTouchArea(game_scene, maxBetSprite);

		}
	}

	/**
	 * Loaded in loadResources; stays null if loading failed.
	 */
	public Sound mSpinSound;

	public Sound mWinSound;

	/** Function to display Interstitial Ad */
	public void displayInterstitial() {
		// Shows the ad requested in onResume only if it has finished loading; otherwise the bonus
		// goes ahead without it.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
