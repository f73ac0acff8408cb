/*
 * Defers lib.processThree with two captured strings and a Cordova callback context until run is
 * called, so the call can be posted and run later.
 */
package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

class CyranexThreeArgRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	final String s2;
	final CallbackContext cb;

	CyranexThreeArgRunnable(CyranexLib v, String v1, String v2, CallbackContext czs) {
		lib = v;
		s1 = v1;
		s2 = v2;
		cb = czs;
	}

	public void run() {
		lib.processThree(s1, s2, cb);
	}

}
