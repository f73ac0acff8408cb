/*
 * Defers lib.handleF with the captured string until run is called.
 */
package com.cyranex.viposlib;

class CyranexMethodFRunnable implements Runnable {

	final CyranexLib lib;
	final String s1;
	
	CyranexMethodFRunnable(CyranexLib l, String s) {
		lib = l;
		s1 = s;
	}

	public void run() {
		lib.handleF(s1);
	}
	
}
