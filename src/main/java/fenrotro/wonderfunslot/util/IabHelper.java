package fenrotro.wonderfunslot.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import store.BillingService;

/**
 * The app's in-app billing helper. It talks to the store's billing service: asks what the user
 * owns, starts the store's purchase screen (whose answer comes back through the activity's
 * onActivityResult, which hands it to handleActivityResult) and consumes purchases.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private BillingService mService;
	private boolean mDebugLog = false;
	private int mRequestCode;
	private String mSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The store here signs nothing, so the public key is not used: a purchase is verified against the
	 * store's own record of the purchases it made instead.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mService = BillingService.of(ctx);
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Billing service connected.");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (Bundle data : mService.getPurchases())
			inv.addPurchase(new Purchase(data));
		logDebug("Inventory queried.");
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	/** Operations here end before they return, and a purchase flow may be relaunched any time: nothing to end. */
	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching buy intent for " + sku);
		mRequestCode = requestCode;
		mSku = sku;
		mPurchaseListener = listener;
		act.startActivityForResult(mService.getBuyIntent(sku, extraData), requestCode);
	}

	/** Takes the purchase screen's answer to launchPurchaseFlow; false if the result is another one. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode)
			return false;
		if (resultCode != Activity.RESULT_OK || data == null) {
			logDebug("Purchase canceled.");
			mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled."), null);
			return true;
		}
		Purchase purchase = madePurchase(data.getStringExtra("purchaseToken"));
		if (purchase == null) {
			logDebug("Purchase signature verification FAILED for sku " + mSku);
			mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Signature verification failed for sku " + mSku), null);
			return true;
		}
		mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/** The store's record of its purchase of the asked SKU with this token; null if it made no such purchase. */
	private Purchase madePurchase(String token) {
		for (Bundle made : mService.getPurchases())
			if (made.getString("purchaseToken").equals(token) && mSku.equals(made.getString("productId")))
				return new Purchase(made);
		return null;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result = mService.consumePurchase(purchase.getToken())
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming sku " + purchase.getSku());
		logDebug(result.toString());
		listener.onConsumeFinished(purchase, result);
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d("IabHelper", msg);
	}
}
