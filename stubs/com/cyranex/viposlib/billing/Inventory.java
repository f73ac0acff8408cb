// Stand-in for the store billing client's inventory (not the real billing library): the details of the
// products asked for and the purchases owned, by product id.
package com.cyranex.viposlib.billing;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {

	final Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();
	final Map<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();

	public ProductInfo getProductInfo(String id) {
		return products.get(id);
	}

	public PurchaseInfo getPurchaseInfo(String id) {
		return purchases.get(id);
	}
}
