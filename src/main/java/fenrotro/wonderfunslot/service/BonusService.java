/*
 * On each broadcast it receives, adds BONUS_COINS to the coin count stored in the app's shared
 * preferences.
 */
package fenrotro.wonderfunslot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import fenrotro.wonderfunslot.BaseActivity;
import fenrotro.wonderfunslot.util.Util;

/** Receives SplashActivity's repeating alarm and adds the periodic bonus to the stored coins. */
public class BonusService extends BroadcastReceiver {

	public static final int BONUS_COINS = 100;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences(BaseActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing count reads as 0, so the first bonus stores 100; commit writes synchronously,
		// so the new total is saved before the log line.
		pref.edit().putInt(Util.COINS, pref.getInt(Util.COINS, 0) + BONUS_COINS).commit();
		Util.iLog("Bonus of " + BONUS_COINS + " coins added");
	}
}
