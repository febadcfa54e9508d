/*
 * Gathers the shared-preference key names the activities read and write, plus the log tag. It also
 * has static checks for connectivity, Play services, blank strings and email shape, and shortcuts
 * for dialogs and logging. It holds no state.
 */
package fenrotro.wonderfunslot.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/** Preference keys, constants and small helpers that the activities share. */
public class Util {

	public static final String TAG = "J Slot";
	/** Project number that GCM registration is sent under. */
	public static final String SENDER_ID = "000000000000";

	/**
	 * Keys into the app's shared preferences; renaming one leaves any value already stored under
	 * the old name unread.
	 */
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_PASSWORD = "user_password";
	public static final String COINS = "coins";
	public static final String SCORE = "score";
	public static final String LEVEL = "level";
	public static final String SOUND = "sound";
	public static final String COUNT = "count";
	public static final String SERVICE_BOOLEAN = "service_boolean";
	public static final String FACEBOOK_ID = "facebook_id";
	public static final String IS_SIGNUP_FROM_FACEBOOK = "is_signup_from_facebook";
	public static final String FACEBOOK_CONNECTED = "facebook_connected";
	public static final String TWITTER_CONNECTED = "twitter_connected";
	public static final String FB_SKIPPED = "fb_skipped";
	public static final String TWITTER_SKIPPED = "twitter_skipped";

	public static boolean isInternetOn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether Google Play services, which GCM registration needs, is installed. */
	public static boolean checkPlayServices(Context context) {
		try {
			// Only checks that the package is installed, not its version.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "Google Play services is not installed");
			return false;
		}
	}

	public static boolean validateString(String value) {
		// Whitespace alone counts as empty: "  " gives false and " a " gives true.
		return value != null && value.trim().length() > 0;
	}

	public static boolean isEmailValid(String email) {
		return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	}

	public static void showMessageDialog(Context context, String title, String message) {
		// The OK button has no listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void iLog(String message) {
		Log.i(TAG, message);
	}

	public static void eLog(String message, Exception e) {
		Log.e(TAG, message, e);
	}
}
