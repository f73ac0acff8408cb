/*
 * Defers lib.sendError with a captured Cordova callback context and value until run is called, so
 * the call can be posted and run later.
 */
package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

class SendErrorRunnable implements Runnable {

	final CyranexLib lib;
	final CallbackContext callbackContext;
	final String value;
	
	SendErrorRunnable(CyranexLib l, CallbackContext ctx, String v) {
		lib = l;
		callbackContext = ctx;
		value = v;
	}
	
	public void run() {
		lib.sendError(callbackContext, value);
	}
	
}
