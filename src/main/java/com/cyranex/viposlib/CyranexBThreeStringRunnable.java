package com.cyranex.viposlib;

/**
 * Captures three strings and passes them in order to lib.handleThree.
 */
class CyranexBThreeStringRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	final String s2;
	final String s3;

	CyranexBThreeStringRunnable(CyranexLib l, String st1, String st2, String st3) {
		lib = l;
		s1 = st1;
		s2 = st2;
		s3 = st3;
	}

	public void run() {
		lib.handleThree(s1, s2, s3);
	}

}
