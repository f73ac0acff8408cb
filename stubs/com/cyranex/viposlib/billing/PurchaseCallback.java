// Stand-in for the store billing client's purchase callback (not the real billing library).
package com.cyranex.viposlib.billing;

public interface PurchaseCallback {

	void onPurchaseFinished(InventoryResult result, ProductInfo purchase);
}
