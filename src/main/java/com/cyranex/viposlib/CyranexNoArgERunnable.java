package com.cyranex.viposlib;

/**
 * Defers lib.handleNoArgE until run is called.
 */
class CyranexNoArgERunnable implements Runnable {

	final CyranexLib lib;

	CyranexNoArgERunnable(CyranexLib l) {
		lib = l;		
	}

	public void run() {
		lib.handleNoArgE();
	}

}
