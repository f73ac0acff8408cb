package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

/**
 * Defers lib.pickContact with the callback captured at construction.
 */
class PickContactRunnable implements Runnable {

	final CyranexLib lib;
	final CallbackContext callbackContext;

	PickContactRunnable(CyranexLib l, CallbackContext ctx) {
		lib = l;
		callbackContext = ctx;
	}

	public void run() {
		lib.pickContact(callbackContext);
	}

}
