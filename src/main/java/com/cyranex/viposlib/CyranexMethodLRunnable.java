package com.cyranex.viposlib;

/**
 * Defers lib.handleL with the string captured at construction.
 */
class CyranexMethodLRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	
	CyranexMethodLRunnable(CyranexLib l, String s) {
		lib = l;
		s1 = s;
	}

	public void run() {
		lib.handleL(s1);
	}
	
}
