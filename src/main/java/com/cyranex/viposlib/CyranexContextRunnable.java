package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

/**
 * Defers lib.processFour with the callback captured at construction.
 */
class CyranexContextRunnable implements Runnable {

	final CyranexLib lib;
	final CallbackContext cb;

	CyranexContextRunnable(CyranexLib v, CallbackContext czs) {
		lib = v;
		cb = czs;
	}

	public void run() {
		lib.processFour(cb);
	}

}
