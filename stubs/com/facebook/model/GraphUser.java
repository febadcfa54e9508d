// Stand-in for the Facebook SDK 3 GraphUser (a sign-in service's SDK, not rebuilt here):
// a Graph API user read from its JSON (id, name).
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getName() {
		return json.optString("name", null);
	}

	public String getUsername() {
		return json.optString("username", null);
	}
}
