// Stand-in for the Facebook SDK 3 Session (a sign-in service's SDK, not rebuilt here).
// openForRead starts the sign-in screen for a result: an Intent with the action
// "com.facebook.SIGN_IN" under the request code 0xFB. Its RESULT_OK names the user in the
// string extra "user": JSON {"id": ..., "name": ..., "friends": [{"id": ..., "name": ...}]}.
// onActivityResult takes that result and opens the session; any other result closes it with
// an exception. Runs and tests play the sign-in screen by delivering that result.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

	static final String ACTION_SIGN_IN = "com.facebook.SIGN_IN";
	static final String EXTRA_USER = "user";
	static final int SIGN_IN_REQUEST_CODE = 0xFB;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {

		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private OpenRequest pendingRequest;
	/** The signed-in user, as the sign-in screen named it. */
	JSONObject user;

	private Session() {
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void saveSession(Session session, Bundle bundle) {
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public void openForRead(OpenRequest request) {
		pendingRequest = request;
		state = SessionState.OPENING;
		request.activity.startActivityForResult(new Intent(ACTION_SIGN_IN), SIGN_IN_REQUEST_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != SIGN_IN_REQUEST_CODE || pendingRequest == null)
			return false;
		StatusCallback callback = pendingRequest.callback;
		pendingRequest = null;
		String user = data == null ? null : data.getStringExtra(EXTRA_USER);
		Exception exception = null;
		if (resultCode == Activity.RESULT_OK && user != null) {
			try {
				this.user = new JSONObject(user);
				state = SessionState.OPENED;
			} catch (JSONException e) {
				exception = e;
			}
		} else {
			exception = new Exception("Facebook sign-in was cancelled");
		}
		if (exception != null)
			state = SessionState.CLOSED;
		callback.call(this, state, exception);
		return true;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user = null;
		pendingRequest = null;
	}
}
