package com.cyranex.viposlib;

/**
 * Defers lib.handleE with the string captured at construction.
 */
class CyranexMethodERunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	
	CyranexMethodERunnable(CyranexLib l, String s) {
		lib = l;
		s1 = s;
	}

	public void run() {
		lib.handleE(s1);
	}
	
}
