// Stand-in for the store billing client's record of an owned purchase (not the real billing library).
package com.cyranex.viposlib.billing;

public final class PurchaseInfo {

	final String details;

	PurchaseInfo(String d) {
		details = d;
	}

	public String getDetails() {
		return details;
	}
}
