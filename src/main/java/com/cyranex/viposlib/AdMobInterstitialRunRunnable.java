/*
 * Defers lib.adsLib.runAdmobInterstitial until run is called, so the call can be queued.
 */
package com.cyranex.viposlib;

class AdMobInterstitialRunRunnable implements Runnable {

	final CyranexLib lib;
	
	AdMobInterstitialRunRunnable(CyranexLib l) {
		lib = l;
	}
	
	public void run() {
		lib.adsLib.runAdmobInterstitial();
	}
	
}
