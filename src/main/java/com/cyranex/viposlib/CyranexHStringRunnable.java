package com.cyranex.viposlib;

/**
 * Defers lib.handleH with the string captured at construction.
 */
class CyranexHStringRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;

	CyranexHStringRunnable(CyranexLib l, String st1) {
		lib = l;
		s1 = st1;
	}

	public void run() {
		lib.handleH(s1);
	}

}
