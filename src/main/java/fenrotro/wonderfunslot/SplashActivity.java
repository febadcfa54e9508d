/*
 * Decides at launch which sign-in screen to show, using stored preferences, and hands the player
 * to LobbyActivity once an account is confirmed. A zero user id shows the full login screen. A
 * returning player who has neither linked nor skipped Facebook or Twitter gets a prompt to link
 * it. Anyone else is signed in again silently with stored credentials. Every server call runs on
 * its own worker thread: it posts form parameters to a script under url, reads a JSON "status",
 * writes the user id, coins, points and level to mPref, then starts the lobby and finishes. For
 * Twitter, loginToTwitter keeps a request token in static fields and opens a web view for a
 * result. onActivityResult trades the returned verifier for an access token, and saveTwitterInfo
 * stores it and calls registerTwitter.
 */
package fenrotro.wonderfunslot;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import fenrotro.wonderfunslot.service.BonusService;
import fenrotro.wonderfunslot.util.RestClient;
import fenrotro.wonderfunslot.util.Util;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private EditText mUserNameEdt;
	private EditText mPasswordEdt;
	/**
	 * Working copies of the player's coins, points and level. Each successful server response
	 * overwrites them and writes them back under Util.COINS, Util.SCORE and Util.LEVEL.
	 */
	private int coin;
	private int score;
	private int level;
	private ProgressDialog mProgressDialog;
	/**
	 * Sent as device_id on every server call. It comes from the stored "registration_id"
	 * preference, or from ANDROID_ID on first run, which is then stored under that key.
	 */
	private static String device_id;
	
	private AlarmManager mAlarms;
	private PendingIntent mPendingAlaramService;
	/**
	 * Stored account id. 0 means no account yet and selects the first-time login layout in
	 * onCreate.
	 */
	private int userID;
	/**
	 * Launch counter; onCreate raises it by one and persists it when it runs to the end.
	 */
	private int count;
	/**
	 * Persisted flag; once true in prefs, later launches skip scheduling the bonus alarm.
	 */
	private boolean mServicebool;
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	/**
	 * Set when the player declines to link Facebook, or after a Facebook sign-up or link succeeds.
	 * Either way the Facebook prompt no longer appears.
	 */
	private boolean mFbskipped;
	/**
	 * Twitter counterpart of mFbskipped; set by the skip button or after a successful Twitter
	 * sign-in or link.
	 */
	private boolean mTwitterskipped;
	
	// twitter login stuff
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	/**
	 * Holds a key, not a value: the name of the query parameter or intent extra that carries the
	 * OAuth verifier.
	 */
	private String oAuthVerifier = null;
	/**
	 * Static so it lives past a re-created activity between starting the browser flow and handling
	 * its callback. loginToTwitter sets it; both callback paths read it. If it is still null
	 * there, the call throws and the worker thread only logs.
	 */
	private static Twitter twitter;
	/**
	 * Request token from the first OAuth step. It is paired with the verifier in
	 * getOAuthAccessToken, so it must belong to the same flow loginToTwitter started.
	 */
	private static RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run first: the key check below and the callback URL check in the Twitter branch
		// read these fields.
		initTwitterConfigs();

		// Replaces the main thread's StrictMode policy with one permitting all operations, so
		// StrictMode raises no penalty for disk or network work on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Loads persisted state before the branch below, which picks the layout from userID and
		// the two skipped flags.
		count = mPref.getInt(Util.COUNT, 0);
		userID = mPref.getInt(Util.USER_ID, 0);
		coin = mPref.getInt(Util.COINS, 0);
		score = mPref.getInt(Util.SCORE, 0);
		mServicebool = mPref.getBoolean(Util.SERVICE_BOOLEAN, false);
		mFbskipped = mPref.getBoolean(Util.FB_SKIPPED, false);
		mTwitterskipped = mPref.getBoolean(Util.TWITTER_SKIPPED, false);

		// A non-empty stored "registration_id" is reused as device_id. Otherwise ANDROID_ID is
		// stored under the same key, so later launches and the gcm_registration_id parameter read
		// the same value.
		if(mPref.getString("registration_id", "").length() > 0 ){
			device_id = mPref.getString("registration_id", "");
		}else{
			device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			mPref.edit().putString("registration_id", device_id).commit();
		}
		
		// Push registration needs a network connection and Play services. If either is missing, a
		// toast is shown and the launch carries on regardless.
		if (Util.isInternetOn(SplashActivity.this)) {
			if (Util.checkPlayServices(SplashActivity.this)) {
				GCMRegistrar.checkDevice(SplashActivity.this);
				GCMRegistrar.checkManifest(SplashActivity.this);

				// Registration is started only when the device is not yet registered; otherwise
				// the stored id is just logged.
				if (!GCMRegistrar.isRegistered(SplashActivity.this)) {
					GCMRegistrar.register(SplashActivity.this, Util.SENDER_ID);
				} else {
					final String GCMRegistrationId = mPref.getString("registration_id", "");
					Log.e("GCMRegistrationId", "GCMRegistrationId : " + GCMRegistrationId);
				}
			} else {
				Toast.makeText(SplashActivity.this, getResources().getString(R.string.txt_installgoogleplay), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SplashActivity.this, getResources().getString(R.string.txt_checkinternetconnection), Toast.LENGTH_LONG).show();
		}
		// Three cases, for example: userID 0 gives the full login screen. A user with Facebook
		// neither signed up nor skipped, or Twitter neither logged in nor skipped, gets a linking
		// prompt. Otherwise the stored credentials are replayed.
		if (userID == 0) {
			setContentView(R.layout.activity_jslot_splash);
			AdView adView = (AdView)this.findViewById(R.id.adView);		    
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		    
			mUserNameEdt = (EditText) findViewById(R.id.unique_player_name);
			mPasswordEdt = (EditText) findViewById(R.id.unique_player_password);

			findViewById(R.id.btnlogin).setOnClickListener(this);
			findViewById(R.id.registerNow).setOnClickListener(this);
			findViewById(R.id.fb_button).setOnClickListener(this);
			findViewById(R.id.twitter_button).setOnClickListener(this);
			findViewById(R.id.guest_button).setOnClickListener(this);

			// Returning here skips the alarm scheduling and the launch counter at the end of
			// onCreate.
			if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
				Toast.makeText(this, "Twitter key and secret not configured",
						Toast.LENGTH_SHORT).show();
				return;
			}

		} else if (!(mPref.getBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false) || mFbskipped)
				|| (!mPref.getBoolean("is_twitter_loggedin", false) && !mTwitterskipped)) {
			// Reaching here with Facebook settled (signed up or skipped) means the outer condition
			// held through the Twitter test, so the prompt is for Twitter.
			if(mPref.getBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false) || mFbskipped){
				if (!mPref.getBoolean("is_twitter_loggedin", false) && !mTwitterskipped) {
					setContentView(R.layout.activity_splash_second_time_twitter);
					AdView adView = (AdView)this.findViewById(R.id.adView);		    
				    AdRequest adRequest = new AdRequest.Builder().build();
				    adView.loadAd(adRequest);
				    
					findViewById(R.id.twitter_button).setOnClickListener(this);
					findViewById(R.id.btnskip).setOnClickListener(this);
					
						boolean isLoggedIn = mPref.getBoolean("is_twitter_loggedin", false);
						
						if(isLoggedIn){
							String username = mPref.getString("twitter_user_name","");				
							Log.v("TAG", "UserName_Twitter ::" + username);
						}
						else
						{
							/*
							Twitter Authentication 
							Check if this intent has reached through redirection from
							Twitter login Web page
							To get to know this, get the data from the Intent and
							check if it's the callback url that we are expecting to
							arrive. If it is the callback url, we get the oauth_verifier
							from the response and
							fetch the access token using the oauth_verifier. 
							Storing the access token for future use & marking the logged in state as true.
							
							*/
							Uri uri = getIntent().getData();
							// A Twitter login page that redirects back into this activity arrives
							// as intent data starting with callbackUrl. The verifier is taken from
							// the query parameter named by oAuthVerifier.
							if (uri != null && uri.toString().startsWith(callbackUrl)) {
								final String verifier = uri.getQueryParameter(oAuthVerifier);
								// The token exchange and user lookup are network calls, so they
								// run on a separate thread. saveTwitterInfo then continues the
								// sign-in.
								new Thread(new Runnable() {
									@Override
									public void run() {
										 // Get the access token
										try {
											AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
											long userID = accessToken.getUserId();								   
											User user = twitter.showUser(userID);
											String username = user.getName();									
											saveTwitterInfo(accessToken);
											mUserNameEdt.setText(""+username);
										} catch (Exception e) {
											Log.e("Failed to login Twitter!!", e.getMessage());
										}
									}
								}).start();
							}
						}
				}
			}else{
				// Facebook prompt: a new session is created so the fb_button handler can open it,
				// and the SDK is set to include access tokens in its logs.
				setContentView(R.layout.activity_splash_second_time);
				AdView adView = (AdView)this.findViewById(R.id.adView);		    
			    AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
			    
				findViewById(R.id.fb_button).setOnClickListener(this);
				findViewById(R.id.btnskip).setOnClickListener(this);
				mSession = createSession();			
				com.facebook.Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			}
		} else {
			// Fully linked returning user. When online, the splash layout is shown while
			// refreshLoginData signs in again; when offline, the lobby opens straight away with
			// the stored prefs.
			if(Util.isInternetOn(this)){
				setContentView(R.layout.activity_jslot_splash);
				refreshLoginData();
			}else{
				startActivity(new Intent(SplashActivity.this, LobbyActivity.class));
				finish();
			}
		}
		// The flag is persisted right after scheduling, so the repeating alarm is set up once
		// rather than on every launch.
		if (!mServicebool) {
			startService();
			mServicebool = true;
			mPref.edit().putBoolean(Util.SERVICE_BOOLEAN, true).commit();
		}
		count++;
		mPref.edit().putInt(Util.COUNT, count).commit();
	}
	
	/**
	 * Replays the stored sign-in, checking in this order: an existing Twitter login, then username
	 * and password for accounts not created through Facebook, otherwise Facebook registration with
	 * the stored name and id. Each path opens the lobby once the server accepts it.
	 */
	private void refreshLoginData() {
		if (mPref.getBoolean("is_twitter_loggedin", false)) {
			registerTwitter(true, mPref.getString("twitter_user_name",""), mPref.getString("twitter_id",""));
		} else if(!mPref.getBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false)){
			login(mPref.getString(Util.USER_NAME, ""), mPref.getString(Util.USER_PASSWORD, ""));
		}else{
			
			String Fusername = mPref.getString(Util.USER_NAME, "");
			String fb_id = mPref.getString(Util.FACEBOOK_ID, "");
			// The profile picture URL is built from the Facebook id alone, so it can be rebuilt
			// without a Graph request.
			String fb_profile_image = "http://graph.facebook.com/" + fb_id + "/picture?type=large";
			register(true, Fusername, fb_id, fb_profile_image);
		}
	}
	
	/**
	 * Serves both social flows. The Facebook session handles the result first, and an opened
	 * session leads to updateView. Then any RESULT_OK carrying data is treated as the Twitter
	 * web-view result, with no check of requestCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSession.onActivityResult(SplashActivity.this, requestCode, resultCode, data)) {
			if (mSession.getState().isOpened()) {
				mSession.onActivityResult(SplashActivity.this, requestCode, resultCode, data);
				updateView();
			}
		}
		if (resultCode == RESULT_OK && data != null) {
			// WebViewActivity returns the verifier as an extra keyed by oAuthVerifier. The token
			// exchange that follows needs the static twitter and requestToken from loginToTwitter.
			final String verifier = data.getExtras().getString(oAuthVerifier);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AccessToken accessToken = twitter.getOAuthAccessToken(
								requestToken, verifier);

						long userID = accessToken.getUserId();

						User user = twitter.showUser(userID);
						String username = user.getName();

						Log.d("TWITTER_DATA", "UserName :: " + username + "UserId :: "
								+ userID);

						// saveTwitterInfo stores the token and moves on to registerTwitter on the
						// UI thread.
						saveTwitterInfo(accessToken);
					} catch (Exception e) {
						Log.e("Error", "Twitter Login Failed.");
					}
				}
			}).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Saves the active Facebook session into the bundle so a re-created activity can restore it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * Asks the Graph API for the signed-in user asynchronously. The callback builds the name, id
	 * and large picture URL and, when online, calls register as a Facebook sign-up. A null user
	 * ends the flow without a message.
	 */
	private void updateView() {
		Request myRequest = Request.newMeRequest(mSession, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user == null)
					return;
				String Fusername = user.getName().toString();
		        String fb_id = user.getId().toString();
		        String fb_profile_image = "http://graph.facebook.com/" + user.getId() + "/picture?type=large";		        
		        if (Util.isInternetOn(SplashActivity.this)) {
		        	register(true, Fusername, fb_id, fb_profile_image);					
				} else
					Toast.makeText(SplashActivity.this, "No Internet connection", Toast.LENGTH_LONG).show();
				
			}
		});
		myRequest.executeAsync();
	}

	/**
	 * Schedules a broadcast PendingIntent addressed to BonusService. The first firing is
	 * immediate, since the start time is the current elapsedRealtime, and it then repeats every
	 * 889032704 ms, waking the device. Failures are only printed.
	 */
	private void startService() {
		try {
			final Intent serviceStart = new Intent(SplashActivity.this, BonusService.class);
			mPendingAlaramService = PendingIntent.getBroadcast(SplashActivity.this, 123456, serviceStart, 0);
			mAlarms = (AlarmManager) getSystemService(ALARM_SERVICE);
			mAlarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 889032704L, mPendingAlaramService);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnlogin:
			if (Util.isInternetOn(SplashActivity.this)) {
				if (fieldValidation()) {
					login(mUserNameEdt.getText().toString().trim(), mPasswordEdt.getText().toString().trim());					
				}
			} else
				Toast.makeText(SplashActivity.this, "No Internet connection",Toast.LENGTH_LONG).show();
			break;	
			
		// Guest play makes no server call and leaves USER_ID unset, so the next launch shows the
		// login screen again. Coins add to the stored amount, for example 50 stored becomes 250,
		// while score and level are reset to 10 and 1.
		case R.id.guest_button:
			coin += 200;
			score = 10;
			level = 1;
			mUserNameEdt.setText("guest");
			mPasswordEdt.setText("guest");
			mPref.edit().putString(Util.USER_NAME, mUserNameEdt.getText().toString().trim()).commit();
			mPref.edit().putString(Util.USER_PASSWORD, mPasswordEdt.getText().toString().trim()).commit();
			mPref.edit().putInt(Util.COINS, coin).commit();
			mPref.edit().putInt(Util.SCORE, score).commit();
			mPref.edit().putInt(Util.LEVEL, level).commit();
			startActivity(new Intent(SplashActivity.this, LobbyActivity.class));
			finish();

			break;
		
		
		case R.id.fb_button:
			// An already opened session goes straight to the user request. Otherwise the session
			// is opened for read, and its callback only handles errors by showing a dialog and
			// replacing the failed session. Success comes back through onActivityResult.
			if (mSession.isOpened()) {
				updateView();
			} else {
				Session.StatusCallback callback = new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (exception != null) {
							new AlertDialog.Builder(SplashActivity.this).setTitle("Login failed")
							.setMessage(exception.getMessage()).setPositiveButton("Ok", null).show();
							mSession = createSession();
						}
					}
				};
				mSession.openForRead(new Session.OpenRequest(this).setCallback(callback));
			}
			break;
		
		case R.id.twitter_button :
			loginToTwitter();
			break;
			
		case R.id.registerNow:
			startActivity(new Intent(SplashActivity.this,RegisterScreen.class));
			finish();
			break;
		// Marks both prompts as skipped so later launches go to the silent sign-in branch, then
		// signs in now with the stored credentials.
		case R.id.btnskip:
			mPref.edit().putBoolean(Util.FB_SKIPPED, true).commit();
			mPref.edit().putBoolean(Util.TWITTER_SKIPPED, true).commit();
			refreshLoginData();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the credentials and device details to login.php on a worker thread. Status "0" shows
	 * an error toast. Status "1" stores the account and resets the social flags. Any other status
	 * or unparsable JSON ends after the dialog is dismissed.
	 */
	private void login(final String userName, final String password) {
		mProgressDialog = ProgressDialog.show(SplashActivity.this,
				"Please wait", "Loading Data ...", true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final RestClient client = new RestClient(url + "login.php");
				client.AddParam("username", userName);
				client.AddParam("password", password);
				client.AddParam("device_id", device_id);
				client.AddParam("device_type", "android");
				client.AddParam("gcm_registration_id", mPref.getString("registration_id", ""));
				try {
					// A failed request is only printed; the response is still read and parsed
					// below.
					client.Execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("Login service Response :" + response);
				Log.d("SplashActivity", "Response ::" + response);
				mProgressDialog.dismiss();
				try {
					JSONObject jObj = new JSONObject(response);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Error: Invalid username or password", Toast.LENGTH_LONG).show();
							}
						});

					} else if (status.equalsIgnoreCase("1")) {
						int user_id = jObj.getInt("user_id");
						mPref.edit().putInt(Util.USER_ID, user_id).commit();
						// The server values are read as doubles and truncated; for example coins
						// 1500.75 becomes 1500. A level of 0 is raised to 1 so the stored level
						// always starts at 1.
						coin = (int) jObj.getDouble("coins");
						score = (int) jObj.getDouble("points");
						level = (int) jObj.getDouble("level");
						if(level==0)
							level=1;
						mPref.edit().putInt(Util.COINS, coin).commit();
						mPref.edit().putInt(Util.SCORE, score).commit();
						mPref.edit().putInt(Util.LEVEL, level).commit();
						// A username and password login clears all Facebook and Twitter flags, so
						// refreshLoginData will replay this login on later launches.
						mPref.edit().putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false).commit();
						mPref.edit().putBoolean(Util.FACEBOOK_CONNECTED, false).commit();
						mPref.edit().putBoolean("is_twitter_loggedin", false).commit();
						mPref.edit().putBoolean(Util.TWITTER_CONNECTED, false).commit();
						if (!mPref.getBoolean(Util.FB_SKIPPED, false))
							mPref.edit().putBoolean(Util.FB_SKIPPED, false).commit();
						
						mPref.edit().putString(Util.USER_NAME, userName).commit();
						mPref.edit().putString(Util.USER_PASSWORD, password).commit();
						
						startActivity(new Intent(SplashActivity.this,LobbyActivity.class));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Two modes share register.php. As a sign-up (fromFb true), it sends the Facebook username and
	 * expects the account in user_data. As a link (fromFb false), it sends the current userID and
	 * adds 100 coins locally. In both modes status "2" means the Facebook account is already
	 * taken.
	 */
	private void register(final boolean fromFb, final String Fusername, final String fb_id, final String fb_profile_image) {
    	if(!fromFb){
			mProgressDialog = ProgressDialog.show(SplashActivity.this, "Please wait", "connecting to facebook...", true);
		}else{
			mProgressDialog = ProgressDialog.show(SplashActivity.this, "Please wait", "loading...", true);
		}       
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
	                RestClient client = new RestClient(url + "register.php");
	                if (!fromFb) {
	                	client.AddParam("user_id", userID + "");
					} else {
						client.AddParam("username", Fusername);
					}
	                client.AddParam("facebook_id", fb_id);
	                client.AddParam("fb_profile_image", fb_profile_image);
	                client.AddParam("device_id", device_id);
	                client.AddParam("device_type", "android");
	                client.AddParam("gcm_registration_id", mPref.getString("registration_id", ""));
	                try {
	                    client.Execute();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                // Any exception from parsing, including a missing "status", falls to the outer
	                // catch, which only prints it. The player then sees the dialog close with no
	                // message.
	                mProgressDialog.dismiss();
	                String response = client.getResponse().trim();
			        Util.iLog("RegisterwithFacebook Response :" + response);
			        JSONObject jObj = new JSONObject(response);
			        String status = jObj.getString("status");
			        if(fromFb){
				        if (status.equalsIgnoreCase("1")) {
				        	mPref.edit().putString(Util.FACEBOOK_ID, fb_id).commit();
				        	mPref.edit().putString(Util.USER_NAME, Fusername).commit();
				        	mPref.edit().putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, true).commit();
				        	mPref.edit().putBoolean(Util.FACEBOOK_CONNECTED, true).commit();
				        	mPref.edit().putBoolean(Util.FB_SKIPPED, true).commit();
				        	
				        	// user_data is read as a string and parsed again into its own object
				        	// to get the account fields.
				        	String userData = jObj.getString("user_data");
				        	JSONObject userData_jObj = new JSONObject(userData);
				        	int user_id = userData_jObj.getInt("user_id");
							mPref.edit().putInt(Util.USER_ID, user_id).commit();
							coin = (int) userData_jObj.getDouble("coins");
							score = (int) userData_jObj.getDouble("points");
							level = (int) userData_jObj.getDouble("level");
							if(level==0)
								level=1;
							mPref.edit().putInt(Util.COINS, coin).commit();
							mPref.edit().putInt(Util.SCORE, score).commit();
							mPref.edit().putInt(Util.LEVEL, level).commit();
				        	startActivity(new Intent(SplashActivity.this,LobbyActivity.class));
							finish();
				        }else if(status.equalsIgnoreCase("2")){
			                runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                         Toast.makeText(getApplicationContext(), "Error: This facebook account has been already registered!", Toast.LENGTH_LONG).show();
			                    }
			                });
			            }else{
			                runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                         Toast.makeText(getApplicationContext(), "Error: Failed to regitser", Toast.LENGTH_LONG).show();
			                    }
			                });
			            }
			        }else{
				        if (status.equalsIgnoreCase("1")) {
				        	mPref.edit().putString(Util.FACEBOOK_ID, fb_id).commit();
				        	mPref.edit().putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false).commit();
				        	mPref.edit().putBoolean(Util.FACEBOOK_CONNECTED, true).commit();
				        	mPref.edit().putBoolean(Util.FB_SKIPPED, true).commit();
				        	// Linking gives 100 coins locally on top of the current value, for
				        	// example 300 becomes 400; the server's coin count is not read in this
				        	// branch.
				        	coin += 100;
							mPref.edit().putInt(Util.COINS, coin).commit();
				        	startActivity(new Intent(SplashActivity.this,LobbyActivity.class));
							finish();
				        }else if(status.equalsIgnoreCase("2")){
			                runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                         Toast.makeText(getApplicationContext(), "Error: This facebook account has been already registered!", Toast.LENGTH_LONG).show();
			                    }
			                });
			            }else{
			                runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                         Toast.makeText(getApplicationContext(), "Error: Failed to connect", Toast.LENGTH_LONG).show();
			                    }
			                });
			            }
			        }
            	}catch(Exception e){
    				e.printStackTrace();
    			}
            }
        });
        thread.start();
    }

	/**
	 * Same pattern as register, but against social_login.php with the Twitter id and name.
	 * fromTwitter true signs in and stores the returned account. False links Twitter to the
	 * current account, adds 100 coins and leaves is_twitter_loggedin false.
	 */
	private void registerTwitter(final boolean fromTwitter, final String twitter_username, final String twitter_id) {
		if(!fromTwitter){
			mProgressDialog = ProgressDialog.show(SplashActivity.this, "Please wait", "connecting to twitter...", true);
		}else{
			mProgressDialog = ProgressDialog.show(SplashActivity.this, "Please wait", "loading...", true);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					RestClient client = new RestClient(url + "social_login.php");
					client.AddParam("twitter_id", twitter_id);
					client.AddParam("twitter_username", twitter_username);
					client.AddParam("device_id", device_id);
					client.AddParam("device_type", "android");
					client.AddParam("gcm_registration_id", mPref.getString(
							"registration_id", ""));
					try {
						client.Execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mProgressDialog.dismiss();
					String response = client.getResponse().trim();
					Util.iLog("RegisterwithTwitter Response :" + response);
					JSONObject jObj = new JSONObject(response);
					String status = jObj.getString("status");
					if(fromTwitter){
						if (status.equalsIgnoreCase("1")) {
							// Storing is_twitter_loggedin true makes refreshLoginData pick this
							// Twitter path first on later launches.
							mPref.edit().putString("twitter_id", twitter_id).commit();
							mPref.edit().putString("twitter_user_name", twitter_username).commit();
							mPref.edit().putBoolean("is_twitter_loggedin", true).commit();
							mPref.edit().putBoolean(Util.TWITTER_CONNECTED, true).commit();
							mPref.edit().putBoolean(Util.TWITTER_SKIPPED, true).commit();
							
							String userData = jObj.getString("user_data");
							JSONObject userData_jObj = new JSONObject(userData);
							int user_id = userData_jObj.getInt("user_id");
							mPref.edit().putInt(Util.USER_ID, user_id).commit();
							coin = (int) userData_jObj.getDouble("coins");
							score = (int) userData_jObj.getDouble("points");
							level = (int) userData_jObj.getDouble("level");
							if (level == 0)
								level = 1;
							mPref.edit().putInt(Util.COINS, coin).commit();
							mPref.edit().putInt(Util.SCORE, score).commit();
							mPref.edit().putInt(Util.LEVEL, level).commit();
							startActivity(new Intent(SplashActivity.this,
									LobbyActivity.class));
							finish();
						} else if (status.equalsIgnoreCase("2")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Error: This Twitter account has been already registered!",
											Toast.LENGTH_LONG).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Error: Failed to regitser",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}else{
						if (status.equalsIgnoreCase("1")) {
							mPref.edit().putString("twitter_id", twitter_id).commit();
							mPref.edit().putBoolean("is_twitter_loggedin", false).commit();
							mPref.edit().putBoolean(Util.TWITTER_CONNECTED, true).commit();
							mPref.edit().putBoolean(Util.TWITTER_SKIPPED, true).commit();
				        	coin += 100;
							mPref.edit().putInt(Util.COINS, coin).commit();
				        	startActivity(new Intent(SplashActivity.this,LobbyActivity.class));
							finish();
				        } else if (status.equalsIgnoreCase("2")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Error: This twitter account has been already registered!",
											Toast.LENGTH_LONG).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Error: Failed to connect",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	
	/**
	 * Checks the username before the password and shows a dialog only for the first empty field,
	 * so at most one message appears per tap.
	 */
	private boolean fieldValidation() {

		boolean flag = true;

		if (!Util.validateString(mUserNameEdt.getText().toString().trim())) {
			flag = false;
			Util.showMessageDialog(SplashActivity.this, "Error",
					"Please enter username.");
		} else if (!Util.validateString(mPasswordEdt.getText().toString().trim())) {
			flag = false;
			Util.showMessageDialog(SplashActivity.this, "Error",
					"Please Enter password.");
		}

		return flag;
	}

	
	/*Twitter Login/Authentication Methods*/
	private void saveTwitterInfo(AccessToken accessToken) {
		// Runs on a worker thread. It looks up the user's display name, then stores the token,
		// token secret, logged-in flag, name and id. The next step runs on the UI thread because
		// login and registerTwitter open progress dialogs.
		final long userID = accessToken.getUserId();
		try {
			final twitter4j.User user = twitter.showUser(userID);
			final String username = user.getName();
			mPref.edit().putString("oauth_token", accessToken.getToken()).commit();
			mPref.edit().putString("oauth_token_secret",accessToken.getTokenSecret()).commit();
			mPref.edit().putBoolean("is_twitter_loggedin", true).commit();
			mPref.edit().putString("twitter_user_name", username).commit();
			mPref.edit().putString("twitter_id", String.valueOf(userID)).commit();
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The flag was committed as true just above, so this check normally selects
					// registerTwitter with the stored name and id.
					boolean isLoggedIn = mPref.getBoolean("is_twitter_loggedin", false);
					if(!isLoggedIn){
						login(username, username);	
					}else{
						registerTwitter(true, username, String.valueOf(userID));
					}
				}
			});
		} catch (TwitterException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * All four Twitter settings come from string resources; callbackUrl and oAuthVerifier must
	 * match what WebViewActivity and the redirect use.
	 */
	private void initTwitterConfigs() {
		consumerKey = getString(R.string.twitter_consumer_key);
		consumerSecret = getString(R.string.twitter_consumer_secret);
		callbackUrl = getString(R.string.twitter_callback);
		oAuthVerifier = getString(R.string.twitter_oauth_verifier);		
	}
	/**
	 * When not logged in, it builds a client with the consumer key and secret and gets a request
	 * token bound to callbackUrl. It then opens the authentication URL in WebViewActivity for a
	 * result, which onActivityResult handles. A stored login skips all of this and opens the
	 * lobby.
	 */
	private void loginToTwitter() {
        // Check if already logged in
        boolean isLoggedIn = mPref.getBoolean("is_twitter_loggedin", false);
        if (!isLoggedIn){
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(consumerKey);
            builder.setOAuthConsumerSecret(consumerSecret);

            Configuration configuration = builder.build();

            TwitterFactory factory = new TwitterFactory(configuration);
            twitter = factory.getInstance();
            
            try {
                requestToken = twitter.getOAuthRequestToken(callbackUrl);
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_URL, requestToken.getAuthenticationURL());
				// Request code 100 starts the web view; onActivityResult picks the result out by
				// RESULT_OK and data, not by this code.
				startActivityForResult(intent, 100);
            } catch (TwitterException e) {
                e.printStackTrace();
                // A failure to get the request token leaves the static twitter set but
                // requestToken unchanged, and shows a dialog.
                Util.showMessageDialog(SplashActivity.this, "Login Failed", "Couldn't find the URL.");
            }
        } else {
        
			startActivity(new Intent(SplashActivity.this, LobbyActivity.class));
			finish();
        	
        }
    }

	/**
	 * Posts a status update with the launcher icon attached, using the token and secret stored by
	 * saveTwitterInfo. The progress dialog is shown before the background work and dismissed after
	 * it.
	 */
	class updateTwitterStatus extends AsyncTask<String, String, Void> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(SplashActivity.this);
			mProgressDialog.setMessage("Posting to twitter...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		/**
		 * Posts the given status with the app icon attached
		 * */
		@Override
		protected Void doInBackground(String... args) {
			String status = args[0];

			// try-with-resources closes the icon stream after the upload, on success or on
			// exception.
			try (InputStream is = getResources().openRawResource(R.drawable.ic_launcher)) {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);

				// Access Token
				String access_token = mPref.getString("oauth_token", "");
				// Access Token Secret
				String access_token_secret = mPref.getString("oauth_token_secret", "");

				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				// A separate client built from the stored credentials; this local variable hides
				// the static twitter field, so the browser-flow client is not used or changed.
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				// Update status
				StatusUpdate statusUpdate = new StatusUpdate(status);
		        // "test.jpg" is only the file name sent with the upload; the bytes come from the
		        // launcher icon stream.
		        statusUpdate.setMedia("test.jpg", is);


				twitter4j.Status response = twitter.updateStatus(statusUpdate);

				Log.d("Status", response.getText());

			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Failed to post!", e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog and shows the posted message whatever happened in
			// doInBackground, since failures there are only logged.
			mProgressDialog.dismiss();
			Toast.makeText(SplashActivity.this, "Posted to Twitter!", Toast.LENGTH_SHORT).show();
		}
	}
}
