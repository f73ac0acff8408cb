// Stand-in for the store's in-app billing client (not the real billing library or service). There is
// no store here, so it answers unpaid: setup succeeds, the inventory holds the products asked for and
// no purchase, and a purchase ends in a failure result. Only a test's own call to payNextPurchase
// (which no app code calls) makes a purchase succeed. Callbacks are answered at once.
package com.cyranex.viposlib.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingClient {

	static final int OK = 0;
	static final int NOT_PAID = 1;

	static final Set<String> paidForTest = new HashSet<String>();

	Activity activity;
	final String key;
	boolean disposed = false;
	final Map<String, PurchaseInfo> owned = new HashMap<String, PurchaseInfo>();

	public BillingClient(Activity act, String k) {
		activity = act;
		key = k;
	}

	/** Test hook, called by no app code: the next purchase of productId is paid. */
	public static void payNextPurchase(String productId) {
		paidForTest.add(productId);
	}

	public void startSetup(SetupCallback cb) {
		checkNotDisposed();
		cb.onSetupFinished(new InventoryResult(OK, "Setup successful."));
	}

	public void queryInventory(boolean details, List<String> productIds, InventoryCallback cb) {
		checkNotDisposed();
		Inventory inv = new Inventory();
		for (String id : productIds) {
			if (details)
				inv.products.put(id, new ProductInfo(id, id, 0, "", null));
			if (owned.containsKey(id))
				inv.purchases.put(id, owned.get(id));
		}
		cb.onInventoryQueried(new InventoryResult(OK, "Inventory refreshed."), inv);
	}

	public void launchPurchase(Activity act, String productId, int requestCode, PurchaseCallback cb, String payload) {
		checkNotDisposed();
		if (!paidForTest.remove(productId)) {
			cb.onPurchaseFinished(new InventoryResult(NOT_PAID, "Purchase not paid: no store here."), null);
			return;
		}
		owned.put(productId, new PurchaseInfo(productId + "|" + payload));
		cb.onPurchaseFinished(new InventoryResult(OK, "Purchase paid."), new ProductInfo(productId, productId, 0, "", payload));
	}

	/** No store screen is ever started, so no activity result is the client's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
		activity = null;
	}

	void checkNotDisposed() {
		if (disposed)
			throw new IllegalStateException("billing client disposed");
	}
}
