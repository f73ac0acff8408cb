/*
 * Resends lib.lastState through lib.sendPhoneState, reading the state when run is called rather
 * than when the runnable was built.
 */
package com.cyranex.viposlib;

class PhoneStateRunnable implements Runnable {

	final CyranexLib lib;

	PhoneStateRunnable(CyranexLib l) {
		lib = l;
	}

	public void run() {
		lib.sendPhoneState(lib.lastState);
	}

}
