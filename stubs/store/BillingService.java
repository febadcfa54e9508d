// Stand-in for the app store's in-app billing service (its purchase screen and its record of what
// the user owns), which can't be had here. It answers unpaid: a launched purchase comes back without
// a purchase and nothing gets owned. Only a test's own call to setPaying makes it pay; then the
// purchase of the asked SKU comes back as made and is owned until it is consumed.
package store;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingService {

	/** Action of the store's purchase screen, which a buy intent starts. */
	public static final String ACTION_BUY = "store.billing.action.BUY";

	private static final Map<Context, BillingService> services = new WeakHashMap<Context, BillingService>();

	private boolean paying;
	/** Owned purchases (productId, purchaseToken, developerPayload) by token. */
	private final Map<String, Bundle> owned = new LinkedHashMap<String, Bundle>();
	private int orders;

	/** The service on the app's device: one per application. */
	public static synchronized BillingService of(Context context) {
		Context app = context.getApplicationContext();
		BillingService service = services.get(app);
		if (service == null) {
			service = new BillingService();
			services.put(app, service);
		}
		return service;
	}

	public synchronized void setPaying(boolean paying) {
		this.paying = paying;
	}

	/** The intent that opens the store's purchase screen for the SKU. */
	public Intent getBuyIntent(String sku, String developerPayload) {
		return new Intent(ACTION_BUY).putExtra("productId", sku).putExtra("developerPayload", developerPayload);
	}

	/** What the purchase screen opened by the buy intent answers: the purchase made when paying, else none. */
	public synchronized Instrumentation.ActivityResult purchaseScreen(Intent buy) {
		if (!paying)
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		Bundle purchase = new Bundle();
		purchase.putString("productId", buy.getStringExtra("productId"));
		purchase.putString("developerPayload", buy.getStringExtra("developerPayload"));
		String token = "token-" + (++orders);
		purchase.putString("purchaseToken", token);
		owned.put(token, purchase);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtras(purchase));
	}

	public synchronized List<Bundle> getPurchases() {
		return new ArrayList<Bundle>(owned.values());
	}

	/** Consumes an owned purchase; false if the token is not owned. */
	public synchronized boolean consumePurchase(String token) {
		return owned.remove(token) != null;
	}
}
