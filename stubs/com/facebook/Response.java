// Stand-in for the Facebook SDK 3 Response (a sign-in service's SDK, not rebuilt here):
// what a graph request answered: its JSON, or an error.
package com.facebook;

public class Response {

	final String graphPath;
	final Object graphObject;
	final String error;

	Response(String graphPath, Object graphObject, String error) {
		this.graphPath = graphPath;
		this.graphObject = graphObject;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{Response: graphPath: " + graphPath + ", graphObject: " + graphObject + ", error: " + error + "}";
	}
}
