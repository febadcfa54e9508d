/*
 * Bonus screen that loads a banner ad, reads coins, score and level from preferences, runs a
 * progress task that can award a level-up bonus, and periodically rewrites the stored coin count.
 * A click leads back (with an interstitial), to coin purchase, or into a Facebook login. Once the
 * session is open, updateView either queries a page like or fetches the user and registers them
 * with the server, which on status 1 marks Facebook as connected and adds 100 coins. The click
 * handler sets isFromLikeUs, which decides the updateView branch, including when onActivityResult
 * calls it after login.
 */
package fenrotro.wonderfunslot;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import fenrotro.wonderfunslot.util.RestClient;
import fenrotro.wonderfunslot.util.Util;

public class BonusActivity extends BaseActivity {

	private TextView fb_connect, fb_like, share_jslot, buy_coins;

	private Timer updateCoinTimer;  

	private Typeface txt_font;
	/**
	 * Set before each login so that updateView, possibly reached later through onActivityResult,
	 * knows which request to make.
	 */
	private boolean isFromLikeUs=false;
	/** Progress Dialog Bar */
	private ProgressDialog mProgressDialog;

	/**
	 * In-memory copies of stored values; level defaults to 1 so that LevelScores[level-1] is valid
	 * on a first run.
	 */
	private int coin,level,score;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest); 
		coin =mPref.getInt(Util.COINS, 0);  
		score =mPref.getInt(Util.SCORE, 0);
		level =mPref.getInt(Util.LEVEL, 1); 
 
		updateCoinTimer = new Timer("updateCoinTimerinBonus");  

		InitViews();
		  // Passes the bounds of the current level, so level 1 sends (0, 250).
		  new UpdateBarTask().execute(LevelScores[level-1],  LevelScores[level]); 
	
		// Every five minutes, write the stored coin count back through setTxtCoins
		updateCoinTimer.scheduleAtFixedRate(new TimerTask() {  
			@Override  
			public void run() {  
				runOnUiThread(new Runnable() {  
					@Override  
					public void run() {  
						setTxtCoins(mPref.getInt(Util.COINS, 0)+"");
					}  
				} );  
			}  
		}, 0, 300000L);  

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread from posting updates after the activity is gone.
		updateCoinTimer.cancel();
	}


	private void InitViews(){
		fb_connect = (TextView) findViewById(R.id.fb_connect);
		fb_like = (TextView) findViewById(R.id.fb_like);
		share_jslot = (TextView) findViewById(R.id.share_jslot);
		buy_coins = (TextView) findViewById(R.id.buy_coins); 

		setTxtFont();

		if(mPref.getBoolean(Util.FACEBOOK_CONNECTED, false)) {
			fb_connect.setVisibility(View.GONE); 
		} else {
			fb_connect.setVisibility(View.VISIBLE); 
		}

		fb_connect.setOnClickListener(this);
		fb_like.setOnClickListener(this);
		share_jslot.setOnClickListener(this);
		buy_coins.setOnClickListener(this);

		findViewById(R.id.bonus_arrow_back).setOnClickListener(this);

	}

	private void setTxtCoins(String value) {
		// Zero and negative values are both stored as 0; parseInt would throw on non-numeric text,
		// but callers pass a formatted int.
		int coin=Integer.parseInt(value);
		if(coin>0) {
			mPref.edit().putInt(Util.COINS, coin).commit();
		} else { 
			mPref.edit().putInt(Util.COINS, 0).commit(); 
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		displayInterstitial();
	}


	@Override
	public void onClick(View v) {
		// BaseActivity's handler is empty, so this call only keeps the override chain.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bonus_arrow_back:
			displayInterstitial();
			finish();
			break;
		case R.id.fb_connect:
			isFromLikeUs=false;
			if(mPref.getBoolean(Util.FACEBOOK_CONNECTED, false))
				Toast.makeText(getApplicationContext(),  "you are already connected with the faceboook", Toast.LENGTH_LONG).show();
			else 
				ConnectToFacebook();
			 break;
		case R.id.fb_like:
			isFromLikeUs=true;
			LikeOnFacebook();
			break;
		case R.id.buy_coins:
			startActivity(new Intent(this, BuyCoinActivity.class));
			break;
		default:
			break;
		}

	} 


	private void ConnectToFacebook(){
		// An open session goes straight to updateView; otherwise login starts, and its result
		// arrives in onActivityResult, which calls updateView.
		if (mSession.isOpened()) {
			updateView(); 
		} else {
			// start Facebook Login 
			Session.StatusCallback callback = new Session.StatusCallback() { 
				@Override 
				public void call(Session session, SessionState state, 
						Exception exception) { 
					// The callback handles only errors: it shows the message and takes a session
					// from createSession so that the next click can try again.
					if (exception != null) {
						new AlertDialog.Builder(BonusActivity.this).setTitle("Login failed") 
						.setMessage(exception.getMessage()).setPositiveButton("Ok", null).show(); 
						mSession = createSession(); 
					} 
				}
			};
			mSession.openForRead(new Session.OpenRequest(this).setCallback(callback));
		}

	}


	private void LikeOnFacebook(){  
		// Same login flow as ConnectToFacebook; only the isFromLikeUs value set by the caller
		// changes what updateView does.
		if (mSession.isOpened()) { 
			updateView();
		} else { 
			// start Facebook Login
			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					if (exception != null) {
						new AlertDialog.Builder(BonusActivity.this).setTitle("Login failed")
						.setMessage(exception.getMessage()).setPositiveButton("Ok", null).show();
						mSession = createSession();
					}
				} 
			};
			mSession.openForRead(new Session.OpenRequest(this)
			.setCallback(callback));
		}

	}


	private void updateView(){
		if (isFromLikeUs) {
			// GETs the user's likes for one fixed page id, with FACEBOOK_ID defaulting to "me";
			// the response is only logged.
			Request request = new Request(mSession, 
					"/"+mPref.getString(Util.FACEBOOK_ID, "me")+"/likes/264682040408334", null, HttpMethod.GET,
					new Request.Callback() {
				@Override
				public void onCompleted(Response response) { 
					Log.e("TAG", "facebook like page resp -- "+response); 
				}
			});
			request.executeAsync();
		} else {

			/** make a Graph API Call to Get the Information about Current Logged in User */
			Request request = Request.newMeRequest(mSession, new Request.GraphUserCallback() { 
				@Override
				public void onCompleted(GraphUser user, Response response) { 
					// A failed request yields a null user, which ends quietly; otherwise
					// registration needs a network connection.
					if (user == null)
						return;
					String fb_profile_image="http://graph.facebook.com/"+user.getId() +"/picture?type=large"; 
					if(Util.isInternetOn(BonusActivity.this)){
						registerToFacebook(user.getId(),fb_profile_image);
					}else{
						Toast.makeText(BonusActivity.this, "No Internet connection", Toast.LENGTH_LONG).show();
					}
				}
			});
			request.executeAsync();
		}
	}
	
	
	private class UpdateBarTask extends AsyncTask<Integer, Integer, Void> {
		 /**
		  * Copied from score when the task is created, so the loop in doInBackground runs from
		  * score to that same value, which is a single step unless score changes before it starts.
		  */
		 int tempscore =score;
		int max,min;  
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Stores the final score once all progress updates have run.
			mPref.edit().putInt(Util.SCORE, score).commit();
		}

		@Override
		protected Void doInBackground(Integer... params) {    
			  max =params[1]; 
			  min =params[0];  
			
			
			int perc=0;
			for(int i=score; i<=tempscore; i++) {
				try { 
					// Percent through the level: with min 250, max 1000 and i 625, 100 × 375 / 750
					// = 50.
					perc = (100 * (i-min))/(max-min) ;     
					Thread.sleep(10);
					} catch (InterruptedException e) {}   
					// onProgressUpdate uses only values[1], the score reached.
					publishProgress(perc,i);
			}
				return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				mPref.edit().putInt(Util.SCORE, values[1]).commit();  
				// Level-up test: at level 1 with score 249 ≥ 250 - 1, level becomes 2, coins gain
				// LevelUpBonus[1] = 50, and the bounds move to 250..1000.
				if(score>=max-1){ 
					level++; 
					coin =mPref.getInt(Util.COINS, 0);
					coin=coin+LevelUpBonus[level-1];
					
					mPref.edit().putInt(Util.SCORE, score).commit(); 
					mPref.edit().putInt(Util.LEVEL, level).commit(); 
					mPref.edit().putInt(Util.COINS, coin).commit();
					max=LevelScores[level]; 
					min=LevelScores[level-1];
				} else {  
					score=values[1];  
				} 
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	} 
	 

	/** Registers the Facebook account with the server on a background thread */
	private void registerToFacebook( final String fb_id, final String fb_profile_image){
		/** show Progress dialog*/ 
		mProgressDialog = ProgressDialog.show(this, "Please wait", "connecting to facebook...", true);

		new Thread(new Runnable() {    
			@Override 
			public void run() {   


				try {

					/*
					 * The response holds a status param in json ( registration status ):
					 * 1 is success
					 * 2 is already registered
					 * anything else is an error
					 */
					RestClient client = new RestClient(url+"register.php");
					// The device id and the GCM id are both read from the same stored
					// registration_id.
					client.AddParam("user_id",   mPref.getInt(Util.USER_ID, 0)+"");
					client.AddParam("facebook_id", fb_id);
					client.AddParam("fb_profile_image", fb_profile_image);
					client.AddParam("device_id", mPref.getString("registration_id", ""));  
					client.AddParam("device_type", "android"); 
					client.AddParam("gcm_registration_id", mPref.getString("registration_id", ""));
					Util.iLog("user_id :"+ mPref.getInt(Util.USER_ID, 0)+":: facebook_id :"+ fb_id  
						+":: fb_profile_image :"+ fb_profile_image + ":: device_id :android_id" );
					try { 
						// A failed request is only printed, and the code then parses whatever
						// getResponse returns.
						client.Execute(); 
					} catch (Exception e1) {  
						e1.printStackTrace();
					} 

					mProgressDialog.dismiss();
					String res =client.getResponse().trim();   
					Util.iLog("RegisterwithFacebook Response :"+ res);

					// Unparsable text or a missing status throws JSONException, which ends in the
					// "Failed to connect" toast.
					JSONObject json = new JSONObject(res);    
					String status=  json.getString("status");   
					if(status.equalsIgnoreCase("1")) { 

						// Status 1 stores the id, sets the connected flags and adds 100 coins, all
						// written from this worker thread.
						mPref.edit().putString(Util.FACEBOOK_ID, fb_id).commit(); 
						mPref.edit().putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false).commit(); 
						mPref.edit().putBoolean(Util.FACEBOOK_CONNECTED, true).commit();
						mPref.edit().putBoolean(Util.FB_SKIPPED, true).commit();
						coin =mPref.getInt(Util.COINS, 0)+100; 
						mPref.edit().putInt(Util.COINS, coin).commit(); 
					} else if(status.equalsIgnoreCase("2")){ 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),  "Error: This facebook account has been already registered!", Toast.LENGTH_LONG).show();
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),  "Error: Failed to connect", Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (JSONException e) { 
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),  "Error: Failed to connect", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 

		// The session consumes the login result first; only when it reports handling it and is now
		// open does updateView run the branch picked by isFromLikeUs.
		if (mSession.onActivityResult(this, requestCode, resultCode, data)) {
			if(mSession.getState().isOpened()) {  
				mSession.onActivityResult(this, requestCode, resultCode, data);
				updateView();
			}
		}
	}

	private void setTxtFont() {
		// Called from InitViews, so all four views exist before the font loaded from assets is
		// applied to them.
		txt_font = Typeface.createFromAsset(getAssets(), "fonts/Palatino Linotype.ttf");
		fb_connect.setTypeface( txt_font );
		fb_like.setTypeface( txt_font );
		share_jslot.setTypeface( txt_font );
		buy_coins.setTypeface( txt_font );
	}



}
