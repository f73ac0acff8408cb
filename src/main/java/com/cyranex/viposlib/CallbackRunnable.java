package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

/**
 * Defers lib.sendError with the captured callback and string. Exceptions reach the caller of run.
 */
class CallbackRunnable implements Runnable {

	final CyranexLib lib;
	final CallbackContext cctx;
	final String result;
	
	CallbackRunnable(CyranexLib l, CallbackContext ctx, String r) {
		lib = l;
		cctx = ctx;
		result = r;
	}
	
	public void run() {
		lib.sendError(cctx, result);
	}
	
}
