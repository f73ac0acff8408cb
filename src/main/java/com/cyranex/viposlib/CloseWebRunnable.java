package com.cyranex.viposlib;

/**
 * Defers lib.closeWeb until run is called.
 */
class CloseWebRunnable implements Runnable {

	final CyranexLib lib;

	CloseWebRunnable(CyranexLib l) {
		lib = l;		
	}

	public void run() {
		lib.closeWeb();
	}

}
