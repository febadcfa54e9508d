// Stand-in for the Facebook SDK 3 LoggingBehavior (a sign-in service's SDK, not rebuilt here):
// the logging switch the app turns on.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
