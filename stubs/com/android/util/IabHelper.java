// Stand-in for the in-app billing helper (com.android.util), which no registry serves. There is no
// store here: setup succeeds and every user is unpaid. Only a test's own call may add a SKU to
// bought; then the inventory holds it and a purchase flow for it succeeds. The key is not read.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/** SKUs that a test has marked as bought. */
	public static final Set<String> bought = new HashSet<String>();

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * Calls the listener before returning and skips the check that setup has finished, unlike the
	 * helper it imitates, which queries on a background thread and posts the result back.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (String sku : bought)
			inv.purchases.put(sku, new Purchase(sku, 0, ""));
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
	}

	/** Answers on the main thread once the caller has returned, as a store's screen would. */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (bought.contains(sku))
					listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, 0, extraData));
				else
					listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
			}
		});
	}

	/** The flow above starts no activity, so no activity result is ever awaited. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
