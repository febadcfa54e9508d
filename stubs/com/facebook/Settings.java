// Stand-in for the Facebook SDK 3 Settings (a sign-in service's SDK, not rebuilt here):
// the SDK's logging is not rebuilt, so turning a behaviour on changes nothing.
package com.facebook;

public final class Settings {

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
