/*
 * Defers lib.sendReply to run, passing the captured callback before the value, the reverse of the
 * constructor's argument order.
 */
package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

class SendReplyRunnable implements Runnable {

	final CyranexLib lib;
	final String value;
	final CallbackContext callbackContext;

	SendReplyRunnable(CyranexLib l, String v, CallbackContext ctx) {
		lib = l;
		value = v;
		callbackContext = ctx;
	}

	public void run() {
		lib.sendReply(callbackContext, value);
	}

}
