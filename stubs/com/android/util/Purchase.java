// Stand-in for the in-app billing helper's purchase (com.android.util): see IabHelper.
package com.android.util;

/**
 * Keeps the SKU, state and payload it is given, parsing nothing.
 */
public class Purchase {
	private final String sku, developerPayload;
	private final int purchaseState;

	Purchase(String sku, int purchaseState, String developerPayload) {
		this.sku = sku;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
