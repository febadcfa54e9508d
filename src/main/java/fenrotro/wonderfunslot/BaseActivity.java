/*
 * Shared base for the game's activities. Each onCreate opens the shared preferences store into a
 * static field, reuses or builds the active Facebook session, and starts loading one interstitial
 * ad that subclasses can later show with displayInterstitial. It also holds the lookup tables that
 * subclasses index directly: level thresholds, level-up bonuses, unlock levels, lobby icons,
 * coin-pack offers and fifteen five-value patterns. The click and item-click handlers are empty,
 * so subclasses can override them and call super without side effects.
 */
package fenrotro.wonderfunslot;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {


	/**
	 * Filled in onCreate by createSession; subclasses may replace it after a failed login.
	 */
	protected Session mSession;
	public static String accessToken = null,FbapiResponse;
	public static long expireToken = 0l;
	/**
	 * Static and reassigned by every activity's onCreate, so code that reads it before the first
	 * activity is created sees null.
	 */
	public static SharedPreferences mPref;
	public static final String PREFS_NAME = "JslotPref"; 
	public static int gridCount=1;
	public static String graph_or_fql;
	public static FriendsGetProfilePics model;
	public boolean isInserted=false,tempPager=true; 

	/**
	 * The four buyMore arrays and playcodeArray are parallel, one coin pack per index; index 0 is
	 * 300000 coins for 29.61 with a 150 bonus, giving 300000 × 2.5 = 750000 total and code
	 * coin_750000.
	 */
	public String[] buyMorePriceArray={"29.61","15.78","8.87","4.92","2.95","0.99"};
	public String[] buyMoreCoinArray={"300000","120000","30000","12000","5000","1500"};
	public String[] buyMoreBonus={"150","150","200","100","100","100"};
	public String[] buyMoreTotal={"750000","300000","90000","24000","10000","3000"};
	public String[] playcodeArray = {"coin_750000","coin_300000","coin_90000","coin_24000","coin_10000","coin_3000"};
	public final String TAG = "J Slot";
	/**
	 * Server base URL, overridable through the wonderfunslot.url system property; endpoint names
	 * are appended to it, as in url+"register.php".
	 */
	public String url = System.getProperty("wonderfunslot.url", "http://203.0.113.10/wonderfunslots/jslot/");
	private InterstitialAd interstitial;

	/**
	 * Level L spans LevelScores[L-1] up to LevelScores[L], so level 2 runs from 250 to 1000; with
	 * 39 entries, callers that read LevelScores[level] need level ≤ 38.
	 */
	public int[] LevelScores = {0, 250, 1000, 2500, 5500, 10000, 17500, 
			27500, 40000, 55000, 73000, 94000, 118000, 146000, 178000, 214000, 254000,
			299000, 350000, 404000, 464000, 530000, 600000, 680000, 770000,
			870000, 985000, 1115000, 1260000, 1420000, 1600000, 1720000,
			1820000, 1950000, 2000000, 2020000, 2040000, 2050000, 2060000}; 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPref=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);


		// mSession starts null for each new activity, so this runs on every create and reuses the
		// process-wide active session when it is still open.
		if (mSession == null) {
			mSession = createSession();
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		}
		
		// Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    // The ad unit id comes from a string resource, and loading starts immediately so the ad
	    // may be ready by the time a subclass asks for it.
	    interstitial.setAdUnitId(getResources().getString(R.string.admob_id1));

	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // Begin loading the interstitial.
	    interstitial.loadAd(adRequest);
		

	}

	
	
	// Shows the interstitial ad if it has finished loading.
	public void displayInterstitial() {
	    // When loading has not finished, nothing is shown and no new request is made here.
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}
	
	protected Session createSession() {
		Session session = Session.getActiveSession();
		// A closed session cannot be reopened, so a fresh one is built with the app id and
		// installed as active, letting later getActiveSession calls find it.
		if (session == null || session.getState().isClosed()) {
			session = new Session.Builder(this)
			.setApplicationId(getResources().getString(R.string.fb_app_id))
			.build();
			Session.setActiveSession(session);
		}
		return session;
	} 


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}



	@Override
	public void onClick(View v) {

	}

	/**
	 * Added to the coins when a level is reached: reaching level 3 adds LevelUpBonus[2] = 100.
	 */
	public int[] LevelUpBonus = {0, 50, 100, 150, 200, 250, 300, 400, 500, 600, 700, 800,
		900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300,
		2400, 2500, 2600};
	
	 public int[] unlockLevel   
			 ={1,3,6,9,12,15,18,21,25,30,35,40,50,60,80,100,150};
	 
	 /**
	  * Parallel to ThemeIconLobbyLocked: both hold 11 icons in the same theme order.
	  */
	 public int[] ThemeIconLobbyUnlocked   
			 ={R.drawable.icon_pirates, R.drawable.icon_goldrush, R.drawable.icon_homerun,
				
			 R.drawable.icon_luxor, 
				 R.drawable.icon_alian, R.drawable.icon_fairytales,
				 
				 R.drawable.icon_frankentown, R.drawable.icon_medieval, 
				 R.drawable.icon_neonfruits, R.drawable.icon_snuggle,
				 R.drawable.icon_fab50
				 }; 
	 
	 public int[] ThemeIconLobbyLocked   
		 ={   R.drawable.icon_locked_pirates, R.drawable.icon_locked_goldrush, R.drawable.icon_locked_homerun,
		
		 R.drawable.icon_locked_luxor, 
		 R.drawable.icon_locked_alian, 
		 R.drawable.icon_locked_fairytales,
		 
		 R.drawable.icon_locked_frankentown,R.drawable.icon_locked_medieval, 
		 R.drawable.icon_locked_neonfruits, R.drawable.icon_locked_snuggle,  
		 R.drawable.icon_locked_fab50 
		 }; 
	
	
	
	 /**
	  * Fifteen patterns of five values from 0 to 2; combination1 to combination3 are the constant
	  * rows 1, 0 and 2.
	  */
	 public int[] combination1  
			 ={1,1,1,1,1};
	 public int[] combination2  
			 ={0,0,0,0,0};  
	 public int[] combination3  
			 ={2,2,2,2,2};
	 public int[] combination4  
			 ={2,1,0,1,2};
	 public int[] combination5  
			 ={0,1,2,1,0};
	 public int[] combination6  
			 ={1,0,0,0,1};
	 public int[] combination7  
			 ={1,2,2,2,1};
	 public int[] combination8  
			 ={2,2,1,0,0};
	 public int[] combination9  
			 ={0,0,1,2,2};
	 public int[] combination10  
			 ={1,0,1,2,1}; 
	 public int[] combination11  
			 ={1,2,1,0,1};
	 public int[] combination12  
			 ={2,1,1,1,2};
	 public int[] combination13  
			 ={0,1,1,1,0};
	 public int[] combination14  
			 ={2,1,2,1,2};
	 public int[] combination15  
			 ={0,1,0,1,0};
	

	}
