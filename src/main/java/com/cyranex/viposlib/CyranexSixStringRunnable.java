package com.cyranex.viposlib;

/**
 * Captures six strings at construction and passes them, in the same order, to lib.handleSix.
 */
class CyranexSixStringRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	final String s2;
	final String s3;
	final String s4;
	final String s5;
	final String s6;
	
	CyranexSixStringRunnable(CyranexLib l, String st1, String st2, String st3, String st4, String st5, String st6) {
		lib = l; s1 = st1; s2 = st2; s3 = st3; s4 = st4; s5 = st5; s6 = st6;
	}

	public void run() {
		lib.handleSix(s1, s2, s3, s4, s5, s6);
	}
	
}
