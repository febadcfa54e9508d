package fenrotro.wonderfunslot.util;

import android.os.Bundle;

/** A purchase as the store reports it: its SKU and the token it is consumed by. */
public class Purchase {

	private String mSku;
	private String mToken;

	public Purchase(Bundle data) {
		mSku = data.getString("productId");
		mToken = data.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String toString() {
		return "Purchase: " + mSku + " (" + mToken + ")";
	}
}
