// Stand-in for the store billing client's product details / purchased item (not the real billing
// library). The stand-in knows no prices: a product's title is its id, its amount 0, its currency empty.
package com.cyranex.viposlib.billing;

public final class ProductInfo {

	final String productId;
	final String title;
	final long amount;
	final String currency;
	final String payload;

	ProductInfo(String id, String t, long a, String c, String p) {
		productId = id;
		title = t;
		amount = a;
		currency = c;
		payload = p;
	}

	public String getTitle() {
		return title;
	}

	public long getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getProductId() {
		return productId;
	}

	public String getPayload() {
		return payload;
	}
}
