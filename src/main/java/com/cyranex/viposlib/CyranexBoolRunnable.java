package com.cyranex.viposlib;

/**
 * Defers lib.setFlag with the boolean captured at construction.
 */
class CyranexBoolRunnable implements Runnable {

	final CyranexLib lib;
	final boolean value;

	CyranexBoolRunnable(CyranexLib parent, boolean flag) {
		lib = parent;
		value = flag;
	}

	public void run() {
		lib.setFlag(value);
	}

}
