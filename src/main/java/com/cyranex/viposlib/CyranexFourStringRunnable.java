package com.cyranex.viposlib;

/**
 * Captures four strings and passes them in order to lib.handleFour.
 */
class CyranexFourStringRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	final String s2;
	final String s3;
	final String s4;
	
	CyranexFourStringRunnable(CyranexLib l, String st1, String st2, String st3, String st4) {
		lib = l; s1 = st1; s2 = st2; s3 = st3; s4 = st4;
	}

	public void run() {
		lib.handleFour(s1, s2, s3, s4);
	}
	
}
