// Stand-in for the Facebook SDK 3 Request (a sign-in service's SDK, not rebuilt here):
// a Graph API request answered from the user the session signed in ("me" and "me/friends");
// any other graph path answers with an error response, as does any request while the session is
// not open when the answer comes. Callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				JSONObject me = (JSONObject) response.graphObject;
				callback.onCompleted(me == null ? null : new GraphUser(me), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				JSONArray friends = (JSONArray) response.graphObject;
				List<GraphUser> users = null;
				if (friends != null) {
					users = new ArrayList<GraphUser>();
					for (int i = 0; i < friends.length(); i++)
						users.add(new GraphUser(friends.optJSONObject(i)));
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private Response answer() {
		JSONObject user = session.user;
		if (!session.isOpened() || user == null)
			return new Response(graphPath, null, "no open session");
		if (graphPath.equals("me"))
			return new Response(graphPath, user, null);
		if (graphPath.equals("me/friends")) {
			JSONArray friends = user.optJSONArray("friends");
			return new Response(graphPath, friends == null ? new JSONArray() : friends, null);
		}
		return new Response(graphPath, null, "unsupported graph request");
	}
}
