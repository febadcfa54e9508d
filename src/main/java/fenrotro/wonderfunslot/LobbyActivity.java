/*
 * Runs the game lobby: two paged grids of slot themes, the player's coins, level and score bar,
 * and buttons for logout, friends, bonus coins, sound and buying coins. Player state lives in
 * shared preferences. onCreate and onResume read it, timer tasks repaint the coin count every five
 * seconds, and UpdateBarTask writes score, level-ups and bonus coins back. gridCount and tempPager
 * record which grid page is shown; the previous and next buttons change them, and onItemClick
 * turns a grid position into a theme index with them. onResume also loads an interstitial ad,
 * which the resume timer task shows once it has loaded, and uploads the stored stats when online.
 */
package fenrotro.wonderfunslot;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

import fenrotro.wonderfunslot.adapter.GridViewItemAdapter;
import fenrotro.wonderfunslot.util.RestClient;
import fenrotro.wonderfunslot.util.Util;

public class LobbyActivity extends BaseActivity {

	private ImageView logoutBtn, friendsBtn, bonuscoinBtn, soundBtn;
	private TextView txtCoins, txtLevelNo, txtPoints;
	private int coin, score, level;
	private GridView gridView1, gridView2;
	private Button buymoretopBtn, buymoreBottomBtn;
	private ProgressBar progressbarScore;
	/**
	 * One timer for the activity's lifetime. onCreate schedules a task on it that runs until
	 * onDestroy cancels the timer; each onResume adds a second task, which onPause cancels through
	 * resumeCoinTask.
	 */
	private Timer updateCoinTimer;
	private TimerTask resumeCoinTask;
	public String dirPath;
	private ListAdapter gridAdapter1, gridAdapter2;
	private ImageView nextImageview, previousImageview;
	private ViewFlipper viewflipper;
	/**
	 * Theme indices for the first page (eight themes) and the second page (three themes). Together
	 * they cover themes 0 to 10, which is why onItemClick only opens indices below 11.
	 */
	private int[] gridThemes1 = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	private int[] gridThemes2 = new int[] { 8, 9, 10 };
	/**
	 * Recreated and reloaded in every onResume; displayInterstitial reads it, so it must not run
	 * before the first onResume.
	 */
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_lobby);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The defaults are zero coins, zero score and level 1. Level must be at least 1 because
		// LevelScores is indexed with both level - 1 and level.
		coin = mPref.getInt(Util.COINS, 0);
		score = mPref.getInt(Util.SCORE, 0);
		level = mPref.getInt(Util.LEVEL, 1);
		updateCoinTimer = new Timer("updateCoinTimer");

		InitViews();

		// The arguments are the lower and upper score bounds of the current level.
		new UpdateBarTask().execute(LevelScores[level - 1],
				LevelScores[level]);
		// Starts at once and repeats every 5000 ms. The timer thread may not touch views, so the
		// coin label update is posted to the UI thread.
		updateCoinTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setTxtCoins(mPref.getInt(Util.COINS, 0) + "");

							}
						});
					}
				}, 0, 5000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets paging so that the next lobby's onResume starts on the first page.
		tempPager = true;
		updateCoinTimer.cancel();
	}

	@Override
	public void displayInterstitial() {
		// If the ad has not finished loading, nothing is shown; the resume timer task calls this
		// again five seconds later.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Uploads the stored coins, points and level on a new thread, because a network call may not
	 * run on the main thread. If isLogout is true, it then clears local data and closes the lobby.
	 */
	private void UpdateData(final boolean isLogout) {
		Thread  nThread = new Thread( new Runnable() {
			@Override
			public void run() {
				RestClient client = new RestClient(url + "updateuserdata.php");

				Util.iLog("UPDATE USERDATA :user_id :" + mPref.getInt(Util.USER_ID, 0) + ":: "
						+ "coins :" + mPref.getInt(Util.COINS, 0) + ":: " + "points :" + mPref.getInt(Util.SCORE,0)
						+ ":: " + "level :" + mPref.getInt(Util.LEVEL, 1));
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
				client.AddParam("coins", "" + mPref.getInt(Util.COINS, 0));
				client.AddParam("points", "" + mPref.getInt(Util.SCORE, 0));
				client.AddParam("level", "" + mPref.getInt(Util.LEVEL, 1));
				// A failed upload is only printed. Logout still goes on, so local data is cleared
				// even when the server never got it.
				try {
					client.Execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after the upload because the upload reads the preferences. The
				// registration id is read before the clear and written back after it, so it is the
				// only preference that survives logout.
				if (isLogout) {
					String GCMRegistrationId = mPref.getString(
							"registration_id", "");
					mPref.edit().clear().commit();
					mSession.closeAndClearTokenInformation();
					mPref.edit()
							.putString(
									"registration_id",
									GCMRegistrationId)
							.commit();
					finish();

				}
			}
		});
		nThread.start();
	}

	/**
	 * Binds the views, fills the labels, builds both grid adapters from the current level and
	 * gridCount, and registers this activity as the click listener. It runs from onCreate and
	 * again at the end of onResume, so the grids show the level reached in a game.
	 */
	private void InitViews() {
		txtCoins = (TextView) findViewById(R.id.lobby_top_txt_coins);
		txtLevelNo = (TextView) findViewById(R.id.lobby_txt_levelNo);
		txtPoints = (TextView) findViewById(R.id.lobby_txt_points);

		buymoretopBtn = (Button) findViewById(R.id.lobby_top_btn_buy_more);
		buymoreBottomBtn = (Button) findViewById(R.id.lobby_btn_buymore);
		logoutBtn = (ImageView) findViewById(R.id.lobby_btn_logout);
		friendsBtn = (ImageView) findViewById(R.id.lobby_btn_friends);
		bonuscoinBtn = (ImageView) findViewById(R.id.lobby_btn_bonuscoin);
		soundBtn = (ImageView) findViewById(R.id.lobby_btn_sound);
		gridView1 = (GridView) findViewById(R.id.activity_lobby_gridView_1);
		gridView2 = (GridView) findViewById(R.id.activity_lobby_gridView_2);
		progressbarScore = (ProgressBar) findViewById(R.id.lobby_progressbarScore);
		nextImageview = (ImageView) findViewById(R.id.actvity_lobby_imageview_next);
		previousImageview = (ImageView) findViewById(R.id.actvity_lobby_imageview_previous);
		viewflipper = (ViewFlipper) findViewById(R.id.activity_lobby_viewflipper);

		setTxtCoins(String.valueOf(coin));
		setTxtLevels(String.valueOf(level));
		progressbarScore.setProgressDrawable(getResources().getDrawable(
				R.drawable.lobby_score_progressbar));
		if (mPref.getBoolean(Util.SOUND, true))
			soundBtn.setImageResource(R.drawable.sound_on_icon);
		else
			soundBtn.setImageResource(R.drawable.sound_off_icon);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		// Example: on a 1080×1920 screen the adapters get a width of 1060 and a height of 1920 −
		// 640 − 60 = 1220.
		width = width - 20;
		height = height - height / 3 - 60;

		gridAdapter1 = new GridViewItemAdapter(this, gridThemes1, level, unlockLevel,
				ThemeIconLobbyLocked, ThemeIconLobbyUnlocked, gridCount, width,
				height);
		gridAdapter2 = new GridViewItemAdapter(this, gridThemes2, level,
				unlockLevel, ThemeIconLobbyLocked, ThemeIconLobbyUnlocked,
				gridCount, width, height);

		gridView1.setAdapter(gridAdapter1);
		gridView2.setAdapter(gridAdapter2);
		gridView1.setOnItemClickListener(LobbyActivity.this);
		gridView2.setOnItemClickListener(LobbyActivity.this);

		nextImageview.setOnClickListener(this);
		previousImageview.setOnClickListener(this);
		buymoreBottomBtn.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		buymoretopBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		friendsBtn.setOnClickListener(this);
		bonuscoinBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		// When tempPager is false, the second page is shown, and its first theme is 1 plus the
		// eight themes of the first page, which gives 9.
		level = mPref.getInt(Util.LEVEL, 1);
		// Index of the first theme on the current GridView page
		if (tempPager)
			gridCount = 1;
		else
			gridCount = 9;

		score = mPref.getInt(Util.SCORE, 0);
		level = mPref.getInt(Util.LEVEL, 1);
		coin = mPref.getInt(Util.COINS, 0);
		setTxtCoins(String.valueOf(coin));
		// Percent through the current level, truncated by integer division. With bounds 100 and
		// 300 and a score of 150, the result is (150 − 100)·100 / 200 = 25.
		progressbarScore
				.setProgress((score - LevelScores[level - 1]) * 100
						/ (LevelScores[level] - LevelScores[level - 1]));
		setTxtLevels(String.valueOf(level));

		new UpdateBarTask().execute(LevelScores[level - 1], LevelScores[level]);
		// The task is kept so that onPause can cancel it alone; the onCreate task keeps running
		// beside it.
		updateCoinTimer.scheduleAtFixedRate(resumeCoinTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setTxtCoins(mPref.getInt(Util.COINS, 0) + "");
						displayInterstitial();

					}
				});
			}
		}, 0, 5000);

		// The stats are synced to the server only when online; an offline resume skips the upload.
		if (Util.isInternetOn(getApplicationContext())) {
			UpdateData(false);
		}
		// Rebuilds the adapters with the level and gridCount refreshed above.
		InitViews();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled TimerTask cannot be scheduled again, so the next onResume creates a fresh
		// one.
		resumeCoinTask.cancel();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The unlock check and the theme id both use gridCount − 1 + position. On the second page
		// gridCount is 9, so position 2 checks unlockLevel[10] against the level and opens theme
		// 10.
		if (unlockLevel[gridCount+position-1] <= level) {
			try
			{
				// Indices from 11 upward get a "coming up" toast instead of the slot screen. The
				// toast shows the one-based number gridCount + position.
				if ((gridCount - 1) + position < 11) {

					Intent intent = new Intent(this, JSlotActivity.class);
					intent.putExtra("theme_id", (gridCount - 1) + position);
					Util.iLog("at click ID: " + (gridCount + position));
					startActivity(intent);
				} else {
					Toast.makeText(
							this,
							"This Theme :" + (gridCount + position)
									+ " is coming up", Toast.LENGTH_SHORT)
							.show();
				}
			}
			catch (Exception e) {
				// Any exception from building or starting the intent is logged, and the lobby
				// stays open.
				Util.eLog("onItemClick", e);
			}
		
		} else {
			Toast.makeText(this, "You are not up to this level",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// When online, logout uploads first and clears on the background thread. When offline,
			// it clears at once and keeps only the registration id.
			case R.id.lobby_btn_logout:
				if (Util.isInternetOn(getApplicationContext())) {
					UpdateData(true);
				} else {
					String GCMRegistrationId = mPref.getString(
							"registration_id", "");
					mSession.closeAndClearTokenInformation();
					mPref.edit().clear().commit();
					mPref.edit()
							.putString(
									"registration_id",
									GCMRegistrationId)
							.commit();
					finish();
				}
			break;
	
			case R.id.lobby_btn_friends: {
				startActivity(new Intent(LobbyActivity.this,
						FriendsActivity.class));
			}
			break;
	
			case R.id.lobby_btn_buymore: {
				startActivity(new Intent(LobbyActivity.this,
						BuyCoinActivity.class));
			}
			break;
	
			case R.id.lobby_btn_bonuscoin:
				startActivity(new Intent(LobbyActivity.this, BonusActivity.class));
				break;
	
			case R.id.lobby_btn_sound: {
				// Sound defaults to on. The preference and the icon are switched together so they
				// stay in step.
				if (mPref.getBoolean(Util.SOUND, true)) {
					mPref.edit().putBoolean(Util.SOUND, false).commit();
					soundBtn.setImageResource(R.drawable.sound_off_icon);
				} else {
					mPref.edit().putBoolean(Util.SOUND, true).commit();
					soundBtn.setImageResource(R.drawable.sound_on_icon);
				}
			}
			break;
	
			case R.id.actvity_lobby_imageview_previous: {
				
				// Moves back eight themes and sets tempPager so that a later onResume restores the
				// first page. The slide-in listener hides this button and re-enables next when
				// gridCount returns to 1.
				gridCount -= 8;
				tempPager = true;
				//Previous Animation
				viewflipper.setInAnimation(inFromLeftAnimation());
				viewflipper.setOutAnimation(outToRightAnimation());
				viewflipper.showPrevious();
				break;
			}
	
			case R.id.actvity_lobby_imageview_next: {
				// Next is disabled at once so a second tap during the slide cannot skip past the
				// last page. gridCount changes after showNext, but the animation callbacks run on
				// later frames and see the new value.
				nextImageview.setEnabled(false);
				viewflipper.setInAnimation(inFromRightAnimation());
				viewflipper.setOutAnimation(outToLeftAnimation());
				viewflipper.showNext();
				gridCount += 8;
				tempPager = false;
				break;
			}
	
			case R.id.lobby_top_btn_buy_more: {
				startActivity(new Intent(LobbyActivity.this,
						BuyCoinActivity.class));
	
			}
			
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Slides the incoming page in from one parent width to the right, taking 500 ms at a linear
	 * rate. It hides the next button when it starts and shows the previous button when it ends,
	 * once past the first page.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (nextImageview.getVisibility() == View.VISIBLE) {
					nextImageview.setVisibility(View.GONE);
					nextImageview.setEnabled(false);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (gridCount > 1) {
					previousImageview.setVisibility(View.VISIBLE);
					previousImageview.setEnabled(true);
				}
			}
		});
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new LinearInterpolator());
		return inFromRight;
	}

	/**
	 * Slides the outgoing page one parent width to the left in 500 ms. It has no listener, so the
	 * buttons are handled by the incoming animation.
	 */
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new LinearInterpolator());
		return outtoLeft;
	}

	/**
	 * Slides the incoming page in from the left. Back on the first page (gridCount 1), it hides
	 * the previous button and re-enables next.
	 */
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (gridCount == 1) {
					previousImageview.setVisibility(View.GONE);
					previousImageview.setEnabled(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (gridCount == 1) {
					previousImageview.setVisibility(View.GONE);
					nextImageview.setVisibility(View.VISIBLE);
					nextImageview.setEnabled(true);
				}
				
			}
		});
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new LinearInterpolator());
		return inFromLeft;
	}

	/**
	 * Slides the outgoing page one parent width to the right in 500 ms.
	 */
	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new LinearInterpolator());
		return outtoRight;
	}

	/**
	 * Stores the parsed amount under "UserCoin", with zero and negative amounts stored as 0. The
	 * label shows the COINS preference, not the argument. value must be an integer string, or
	 * parseInt throws NumberFormatException.
	 */
	private void setTxtCoins(String value) {
		if (Integer.parseInt(value) > 0) {
			mPref.edit().putInt("UserCoin", Integer.parseInt(value)).commit();
			txtCoins.setText(mPref.getInt(Util.COINS, 0) + "");
		} else {
			mPref.edit().putInt("UserCoin", 0).commit();
			txtCoins.setText(mPref.getInt(Util.COINS, 0) + "");
		}

	}

	private void setTxtLevels(String lvalue) {
		txtLevelNo.setText(lvalue);
	}

	/**
	 * Steps the bar from score up to tempscore, which is the score copied when the task was built.
	 * Each point takes a 10 ms sleep in the background. onProgressUpdate runs on the UI thread,
	 * saves each value and handles level-ups. When the two scores are equal, as when the task is
	 * started from onCreate or onResume, exactly one update is published.
	 */
	private class UpdateBarTask extends AsyncTask<Integer, Integer, Void> {

		int tempscore = score;
		int max, min;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Copies the final score to the "UserScore" key.
			mPref.edit().putInt("UserScore", score).commit();

		}

		@Override
		protected Void doInBackground(Integer... params) {
			max = params[1];
			min = params[0];
			int temp = 0;
			for (int i = score; i <= tempscore; i++) {
				try {
					// With min 100, max 300 and i 150, temp is 25. min equal to max would divide
					// by zero.
					temp = (i - min) * 100 / (max - min);
					Thread.sleep(10);

				} catch (InterruptedException e) {
				}
				publishProgress(temp, i);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				progressbarScore.setProgress(values[0]);
				txtPoints.setText(values[1] + "/" + max);
				mPref.edit().putInt(Util.SCORE, values[1]).commit();

				// The level-up happens one point before the next bound: if LevelScores[level] is
				// 300, a score of 299 already levels up. The bonus comes from LevelUpBonus at the
				// new level minus one and is added to the stored coins. max and min then move to
				// the new level's bounds for later steps.
				if (score >= LevelScores[level] - 1) {
					level = level + 1;
					coin = mPref.getInt(Util.COINS, 0);
					coin = coin + LevelUpBonus[level - 1];
					mPref.edit().putInt(Util.SCORE, score).commit();
					mPref.edit().putInt(Util.LEVEL, level).commit();
					mPref.edit().putInt(Util.COINS, coin).commit();
					max = LevelScores[level];
					min = LevelScores[level - 1];
					setTxtLevels(String.valueOf(level));
				} else {
					score = values[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
