package com.cyranex.viposlib;

/**
 * Defers lib.handleG with the string captured at construction.
 */
class CyranexGStringRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;

	CyranexGStringRunnable(CyranexLib l, String st1) {
		lib = l;
		s1 = st1;
	}

	public void run() {
		lib.handleG(s1);
	}

}
