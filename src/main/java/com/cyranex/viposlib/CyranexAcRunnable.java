package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

/**
 * Defers lib.sendReply, with the callback first and the string second.
 */
class CyranexAcRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	final CallbackContext cb;

	CyranexAcRunnable(CyranexLib v, String v1, CallbackContext czs) {
		lib = v;
		s1 = v1;
		cb = czs;
	}

	public void run() {
		lib.sendReply(cb, s1);
	}

}
