package com.cyranex.viposlib;

/**
 * Captures six strings at construction and passes them, in the same order, to lib.setAlarm.
 */
class AlarmRunnable implements Runnable {

	final CyranexLib lib;
	final String id;
	final String ticker;
	final String repeat;
	final String time;
	final String title;
	final String subtitle;
	
	AlarmRunnable(CyranexLib l, String i, String tk, String r, String tm, String ti, String sub) {
		lib = l; id = i; ticker = tk; repeat = r; time = tm; title = ti; subtitle = sub;
	}

	public void run() {
		lib.setAlarm(id, ticker, repeat, time, title, subtitle);
	}
	
}
