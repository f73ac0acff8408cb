/*
 * Defers lib.adsLib.adMob for the captured activity until run is called, letting the call be
 * queued and run later.
 */
package com.cyranex.viposlib;

import android.app.Activity;

class AdMobShowRunnable implements Runnable {

	final CyranexLib lib;
	final Activity activity;
	
	AdMobShowRunnable(CyranexLib l, Activity a) {
		lib = l;
		activity = a;
	}

	public void run() {
		lib.adsLib.adMob(activity);
	}
	
}
