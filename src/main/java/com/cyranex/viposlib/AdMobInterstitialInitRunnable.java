/*
 * Defers the AdMob interstitial setup in lib.adsLib for the captured activity until run is called,
 * so the call can be posted and run later.
 */
package com.cyranex.viposlib;

import android.app.Activity;

class AdMobInterstitialInitRunnable implements Runnable {

	final CyranexLib lib;
	final Activity activity;
	
	AdMobInterstitialInitRunnable(CyranexLib l, Activity a) {
		lib = l;
		activity = a;
	}

	public void run() {
		lib.adsLib.initAdmobInterstitial(activity);
	}
	
}
