package com.cyranex.viposlib;

class CyranexWRunnable implements Runnable {

	final CyranexLib lib;

	CyranexWRunnable(CyranexLib l) {
		lib = l;
	}

	public void run() {
		// lib.lastState is read when run executes, not when the runnable is built.
		lib.handleI(lib.lastState);
	}

}
