package com.cyranex.viposlib;

import android.app.Activity;

/**
 * run only calls CyranexUtil.keepScreenOn for the activity captured here.
 */
class KeepScreenOnRunnable implements Runnable {

	final CyranexLib lib;
	final Activity activity;

	KeepScreenOnRunnable(CyranexLib l, Activity a) {
		lib = l;
		activity = a;
	}

	public void run() {
		CyranexUtil.keepScreenOn(activity);
	}

}
