package com.cyranex.viposlib;

/**
 * Defers lib.openVideo with the string captured at construction.
 */
class VideoRunnable implements Runnable {

	final CyranexLib lib;
	final String url;

	VideoRunnable(CyranexLib l, String u) {
		lib = l;
		url = u;
	}

	public void run() {
		lib.openVideo(url);
	}

}
