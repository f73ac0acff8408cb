package com.cyranex.viposlib;

/**
 * Defers lib.saveScreenshot with the string captured at construction.
 */
class ScreenshotRunnable implements Runnable {

	final CyranexLib lib;
	final String folder;
	
	ScreenshotRunnable(CyranexLib l, String s) {
		lib = l;
		folder = s;
	}

	public void run() {
		lib.saveScreenshot(folder);
	}
	
}
