package com.cyranex.viposlib;

/**
 * Defers lib.cancelAlarm with the string captured at construction.
 */
class CancelAlarmRunnable implements Runnable {

	final CyranexLib lib;
	final String id;

	CancelAlarmRunnable(CyranexLib l, String i) {
		lib = l;
		id = i;
	}

	public void run() {
		lib.cancelAlarm(id);
	}

}
