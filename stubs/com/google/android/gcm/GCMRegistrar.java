// Stand-in for Google Cloud Messaging's GCMRegistrar (push registration, a service that can't be had here):
// registering only records that it was asked for, on this device's preferences.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static boolean isRegistered(Context context) {
		return context.getSharedPreferences(PREFS, 0).contains("sender_id");
	}

	public static void register(Context context, String... senderIds) {
		context.getSharedPreferences(PREFS, 0).edit().putString("sender_id", senderIds[0]).commit();
	}
}
