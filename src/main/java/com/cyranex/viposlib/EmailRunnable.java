package com.cyranex.viposlib;

/**
 * Captures three strings and passes them in order to lib.sendEmail.
 */
class EmailRunnable implements Runnable {

	final CyranexLib lib;
	final String to;
	final String subject;
	final String text;

	EmailRunnable(CyranexLib l, String t, String s, String x) {
		lib = l;
		to = t;
		subject = s;
		text = x;
	}

	public void run() {
		lib.sendEmail(to, subject, text);
	}

}
