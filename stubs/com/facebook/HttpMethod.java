// Stand-in for the Facebook SDK 3 HttpMethod (a sign-in service's SDK, not rebuilt here).
package com.facebook;

public enum HttpMethod {
	GET
}
