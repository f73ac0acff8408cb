package com.cyranex.viposlib;

/**
 * Defers lib.setSkipDownload with the boolean captured at construction.
 */
class SkipDownloadRunnable implements Runnable {

	final CyranexLib lib;
	final boolean value;

	SkipDownloadRunnable(CyranexLib parent, boolean flag) {
		lib = parent;
		value = flag;
	}

	public void run() {
		lib.setSkipDownload(value);
	}

}
