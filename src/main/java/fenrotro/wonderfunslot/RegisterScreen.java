/*
 * Shows a sign-up form and registers the user with a remote service. A click on the button checks
 * connectivity and the fields. A worker thread then posts the trimmed name, password and email,
 * with the device's Android ID and a stored registration id, to register.php under url. The JSON
 * reply's status picks the outcome: "1" saves the account and coins in mPref and opens the lobby,
 * while "0" and "2" show error toasts. The login link and the back key both return to
 * SplashActivity.
 */
package fenrotro.wonderfunslot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import fenrotro.wonderfunslot.util.RestClient;
import fenrotro.wonderfunslot.util.Util;

public class RegisterScreen extends BaseActivity implements View.OnClickListener {

	EditText name, email, password;
	Button register;
	TextView login;
	ProgressDialog progressDialog;
	/**
	 * Base address of the service. A "wonderfunslot.url" system property overrides the default,
	 * and "register.php" is appended to it.
	 */
	public String url = System.getProperty("wonderfunslot.url", "http://203.0.113.10/wonderfunslots/jslot/");
	public String LOG = "RegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_activity);

		initViews();
	}

	private void initViews() {

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		name = (EditText) findViewById(R.id.reg_fullname);
		email = (EditText) findViewById(R.id.reg_email);
		password = (EditText) findViewById(R.id.reg_pass);

		register = (Button) findViewById(R.id.btnRegister);
		login = (TextView) findViewById(R.id.link_to_login);

		register.setOnClickListener(this);
		login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// With no connection, or with a field that fails, no request is sent.
		case R.id.btnRegister:
			// Register button clicked
			if (Util.isInternetOn(this)) {
				// Validate the input fields
				if (fieldValidation()) {
					register();
				}
			}
			break;

		case R.id.link_to_login:
			// Open Login Screen

			startActivity(new Intent(this, SplashActivity.class));
			finish();
			break;

		}
	}

	/**
	 * Checks run in order and stop at the first failure, whose message is shown in a dialog: name
	 * present, password at least 6 characters after trimming, email present, then email format. A
	 * 5-character password such as "abc12" fails even when the name and email are valid.
	 */
	private boolean fieldValidation() {
		boolean returnValue = true;
		if (!Util.validateString(name.getText().toString().trim())) {
			returnValue = false;
			Util.showMessageDialog(this, "Error", "Please enter username.");
		} else if (password.getText().toString().trim().length() < 6) {
			returnValue = false;
			Util.showMessageDialog(this, "Error",
					"Please Enter password and must be 6 characters.");
		} else if (!Util.validateString(email.getText().toString().trim())) {
			returnValue = false;
			Util.showMessageDialog(this, "Error", "Please enter Email.");
		} else if (!Util.isEmailValid(email.getText().toString().trim())) {
			returnValue = false;
			Util.showMessageDialog(this, "Error",
					"Please Enter Valid Email address.");
		}
		return returnValue;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, SplashActivity is opened explicitly and this screen
		// closes.
		super.onBackPressed();
		startActivity(new Intent(this, SplashActivity.class));
		finish();

	}

	private void register() {

		// Shown on the UI thread before the worker starts, and closed by the worker.
		progressDialog = ProgressDialog.show(this, "Please wait",
				"Loading Data ...", true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					RestClient rest = new RestClient(url + "register.php");
					rest.AddParam("username", name.getText().toString().trim());
					rest.AddParam("password", password.getText().toString()
							.trim());
					rest.AddParam("email_id", email.getText().toString().trim());
					rest.AddParam("device_id", Settings.Secure.getString(
							getContentResolver(), Settings.Secure.ANDROID_ID));
					rest.AddParam("device_type", "android");
					rest.AddParam("gcm_registration_id",
							mPref.getString("registration_id", ""));

					String response;
					// A failed request is only printed, and the response is read anyway.
					try {
						rest.Execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					response = rest.getResponse().trim();
					Util.iLog("got response of the register service :"
							+ response);
					Log.d(LOG, "Response ::" + response);

					// The dialog is closed before parsing, so it also goes away when the reply is
					// not valid JSON.
					progressDialog.dismiss();
					JSONObject jObj = new JSONObject(response);
					String status = jObj.getString("status");
					// Any status other than "0", "1" or "2" shows nothing and stays on this
					// screen.
					if (status.equalsIgnoreCase("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Error: Invalid username or password",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (status.equalsIgnoreCase("1")) {
                        
						mPref.edit()
						.putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false)
						.commit();
						
						mPref.edit()
								.putBoolean(Util.FACEBOOK_CONNECTED, false)
								.commit();
						
						// "coins" is required. If it is missing, getInt throws and the outer catch
						// shows the failure toast, but the two flags above are already committed.
						mPref.edit().putInt(Util.COINS,jObj.getInt("coins")).commit();
						
						mPref.edit()
								.putString(Util.USER_NAME,
										name.getText().toString().trim())
								.commit();
						mPref.edit()
								.putString(Util.USER_PASSWORD,
										password.getText().toString().trim())
								.commit();
						// user_id is optional: a missing key is only printed, USER_ID keeps its
						// old value, and the lobby still opens.
						try {
							mPref.edit().putInt(Util.USER_ID,
									jObj.getInt("user_id")).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						startActivity(new Intent(RegisterScreen.this,
								LobbyActivity.class));
						finish();

					} else if (status.equalsIgnoreCase("2")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Error: User name or email is "
												+ "already avialable!",
										Toast.LENGTH_SHORT).show();
							}
						});

					}

				} catch (JSONException e) {
					// Reached for a reply that is not JSON, or one that lacks "status" or "coins".
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Error: Failed to register",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();
	}

}
