/*
 * Defers lib.handleNoArgF until run is called, so it can be posted.
 */
package com.cyranex.viposlib;

class CyranexNoArgFRunnable implements Runnable {

	final CyranexLib lib;

	CyranexNoArgFRunnable(CyranexLib l) {
		lib = l;		
	}

	public void run() {
		lib.handleNoArgF();
	}

}
