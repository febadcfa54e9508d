package fenrotro.wonderfunslot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import fenrotro.wonderfunslot.adapter.ListAdapterBuyCoins;
import fenrotro.wonderfunslot.util.IabHelper;
import fenrotro.wonderfunslot.util.IabResult;
import fenrotro.wonderfunslot.util.Inventory;
import fenrotro.wonderfunslot.util.Purchase;
import fenrotro.wonderfunslot.util.RestClient;
import fenrotro.wonderfunslot.util.Util;

public class BuyCoinActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private int coin = 0;
	private static final int DATAUPDATESUCCESS = 1;
	static final int RC_REQUEST = 10001;

	private ImageView buymore_button_back;
	private ListView buymore_list;

	IabHelper mHelper;

	private View.OnClickListener buttonBuyCoin = new View.OnClickListener() {
		public void onClick(View v) {
			v.setEnabled(false);
			int position = Integer.valueOf((String) v.getTag());
			Log.i("log_tag", "position :" + position);

			if (mHelper != null)
				mHelper.flagEndAsync();

			// Any developer string you want to add so that that you can verify
			// your own purchases.
			String payload = playcodeArray[position];
			mHelper.launchPurchaseFlow(BuyCoinActivity.this, playcodeArray[position],
					RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	};

	// An sample interactive listener to listen for purchases
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// When coins purchased successfully
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("J Slot", "Purchase finished: " + result
					+ ", purchase: " + purchase);

			// If there was an error return
			if (result.isFailure()) {

				return;
			}

			if (!verifyDeveloperPayload(purchase)) {

				return;
			}

			// If the purchase was successful
			Log.d("J Slot", "Purchase successful.");

			// If purchased for 750000 coins by relevant product id
			if (purchase.getSku().equals("coin_750000")) {

				// give user 750000 coins
				coin = coin + 750000;

				// update user with new total coins
				mPref.edit().putInt(Util.COINS, coin).commit();

				Log.d("J Slot",
						"Purchase is android.test.purchased. Starting gas consumption.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}

			// If purchased for 300000 coins by relevant product id
			else if (purchase.getSku().equals("coin_300000")) {
				// give user 300000 coins
				coin = coin + 300000;

				// update user with new total coins
				mPref.edit().putInt(Util.COINS, coin).commit();

				Log.d("J Slot",
						"Purchase is coin_300000. Congratulating user.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}

			// If purchased for 90000 coins by relevant product id
			else if (purchase.getSku().equals("coin_90000")) {

				// give user 90000 coins
				coin = coin + 90000;

				// update user with new total coins
				mPref.edit().putInt(Util.COINS, coin).commit();

				Log.d("J Slot",
						"Purchase is coin_90000. Congratulating user.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}

			// If purchased for 24000 coins by relevant product id
			else if (purchase.getSku().equals("coin_24000")) {

				// give user 24000 coins
				coin = coin + 24000;

				// update user with new total coins
				mPref.edit().putInt(Util.COINS, coin).commit();

				Log.d("J Slot",
						"Purchase is coin_24000. Congratulating user.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}

			// If purchased for 10000 coins by relevant product id
			else if (purchase.getSku().equals("coin_10000")) {

				// give user 10000 coins
				coin = coin + 10000;

				// update user with new total coins
				mPref.edit().putInt(Util.COINS, coin).commit();

				Log.d("J Slot",
						"Purchase is coin_10000. Congratulating user.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}

			// If purchased for 3000 coins by relevant product id
			else if (purchase.getSku().equals("coin_3000")) {
				// give user 3000 coins
				coin = coin + 3000;

				// update user with new total coins
				mPref.edit().putInt(Util.COINS, coin).commit();

				Log.d("J Slot",
						"Purchase is coin_3000. Congratulating user.");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}

			if (Util.isInternetOn(getApplicationContext())) {
				UpdateData();
			}
		}
	};

	// Listener to listen to when consumed purchases query is finished
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("J Slot", "Query inventory finished.");

			// Nothing to consume if the query failed
			if (result.isFailure()) {
				return;
			}

			Log.d("J Slot", "Query inventory was successful.");

			// Check if purchases is not null, 750000 coins in the inventory
			Purchase purchase750000 = inventory.getPurchase("coin_750000");
			if (purchase750000 != null && verifyDeveloperPayload(purchase750000)) {
				mHelper.consumeAsync(purchase750000,
						mConsumeFinishedListener);
			}

			// Check if purchases is not null, 300000 coins in the inventory
			Purchase purchase300000 = inventory
					.getPurchase("coin_300000");
			if (purchase300000 != null && verifyDeveloperPayload(purchase300000)) {
				mHelper.consumeAsync(purchase300000,
						mConsumeFinishedListener);
			}

			// Check if purchases is not null, 90000 coins in the inventory
			Purchase purchase90000 = inventory.getPurchase("coin_90000");
			if (purchase90000 != null && verifyDeveloperPayload(purchase90000)) {
				mHelper.consumeAsync(purchase90000,
						mConsumeFinishedListener);
			}

			// Check if purchases is not null, 24000 coins in the inventory
			Purchase purchase24000 = inventory.getPurchase("coin_24000");
			if (purchase24000 != null && verifyDeveloperPayload(purchase24000)) {
				mHelper.consumeAsync(purchase24000,
						mConsumeFinishedListener);
			}

			// Check if purchases is not null, 10000 coins in the inventory
			Purchase purchase10000 = inventory.getPurchase("coin_10000");
			if (purchase10000 != null && verifyDeveloperPayload(purchase10000)) {
				mHelper.consumeAsync(purchase10000,
						mConsumeFinishedListener);
			}

			// Check if purchases is not null, 3000 coins in the inventory
			Purchase purchase3000 = inventory.getPurchase("coin_3000");
			if (purchase3000 != null && verifyDeveloperPayload(purchase3000)) {
				mHelper.consumeAsync(purchase3000,
						mConsumeFinishedListener);
			}

			Log.d("J Slot",
					"Initial inventory query finished; enabling main UI.");
		}
	};

	// Listener to listen for the use of consumed items
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("J Slot", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (purchase.getSku().equalsIgnoreCase("coin_750000")) {

				if (result.isSuccess()) {
					Log.d("J Slot",
							"Consumption successful. Provisioning.");
				}
			} else if (purchase.getSku().equalsIgnoreCase("coin_300000")) {

				if (result.isSuccess()) {
					Log.d("J Slot",
							"Consumption successful. Provisioning.");
				}
			} else if (purchase.getSku().equalsIgnoreCase("coin_90000")) {

				if (result.isSuccess()) {
					Log.d("J Slot",
							"Consumption successful. Provisioning.");
				}
			} else if (purchase.getSku().equalsIgnoreCase("coin_24000")) {

				if (result.isSuccess()) {
					Log.d("J Slot",
							"Consumption successful. Provisioning.");
				}
			} else if (purchase.getSku().equalsIgnoreCase("coin_10000")) {

				if (result.isSuccess()) {
					Log.d("J Slot",
							"Consumption successful. Provisioning.");
				}
			} else if (purchase.getSku().equalsIgnoreCase("coin_3000")) {

				if (result.isSuccess()) {
					Log.d("J Slot",
							"Consumption successful. Provisioning.");
				}
			}
			Log.d("J Slot", "End consumption flow.");

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buycoins);
		buymore_button_back = (ImageView) findViewById(R.id.buymore_arrow_back);
		buymore_list = (ListView) findViewById(R.id.listView1);
		buymore_button_back.setOnClickListener(this);

		buymore_list.setAdapter(new ListAdapterBuyCoins(this, buyMorePriceArray,
				buyMoreCoinArray, buyMoreBonus, buyMoreTotal, buttonBuyCoin));

		coin = mPref.getInt(Util.COINS, 0);

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener will be
		// called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {

					Log.d("J Slot", "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

		// admob adview
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the store's purchase answer goes on to the helper, which calls mPurchaseFinishedListener
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		displayInterstitial();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buymore_arrow_back:
			displayInterstitial();
			finish();
			break;
		}
	}

	/**
	 * Accepts every purchase; the developer payload is not checked.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	private void UpdateData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestClient client = new RestClient(url + "updateuserdata.php");
				Util.iLog("UPDATE USERDATA :user_id :"
						+ mPref.getInt(Util.USER_ID, 0) + ":: coins :"
						+ mPref.getInt(Util.COINS, 0) + ":: points :"
						+ mPref.getInt(Util.SCORE, 0) + ":: level :"
						+ mPref.getInt(Util.LEVEL, 1));

				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
				client.AddParam("coins", "" + mPref.getInt(Util.COINS, 0));
				client.AddParam("points", "" + mPref.getInt(Util.SCORE, 0));
				client.AddParam("level", "" + mPref.getInt(Util.LEVEL, 1));

				try {
					client.Execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("Update DATA service Response:" + response);

				Message m = new Message();
				m.obj = response;
				m.what = DATAUPDATESUCCESS;
				handler.sendMessage(m);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DATAUPDATESUCCESS:
				String resp = msg.obj.toString();
				JSONObject jObj;
				try {
					jObj = new JSONObject(resp);
					String status = jObj.getString("status");
					Util.iLog("update data Status: " + status);
					if (status.equalsIgnoreCase("0")) {
					} else if (status.equalsIgnoreCase("1")) {
					} else if (status.equalsIgnoreCase("2")) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
}
