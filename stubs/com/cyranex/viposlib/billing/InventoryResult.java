// Stand-in for the store billing client's result of a call (not the real billing library): a response
// code, 0 meaning success, and a message.
package com.cyranex.viposlib.billing;

public final class InventoryResult {

	final int response;
	final String message;

	InventoryResult(int r, String m) {
		response = r;
		message = m;
	}

	public boolean isSuccess() {
		return response == BillingClient.OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
}
