package com.cyranex.viposlib;

/**
 * Captures four strings and passes them in order to lib.shareImage.
 */
class ShareImageRunnable implements Runnable {

	final CyranexLib lib;
	final String path;
	final String to;
	final String subject;
	final String title;
	
	ShareImageRunnable(CyranexLib l, String p, String t, String s, String ti) {
		lib = l; path = p; to = t; subject = s; title = ti;
	}

	public void run() {
		lib.shareImage(path, to, subject, title);
	}
	
}
