/*
 * Shows the AdMob interstitial held by adsLib only once it has finished loading; any failure,
 * including a null AdMobInter, is swallowed.
 */
package com.cyranex.viposlib;

class AdsInterstitialRunnable implements Runnable {
	
	final AdsLib adsLib;
	
	AdsInterstitialRunnable(AdsLib aLib) {
		adsLib = aLib;
	}
	
	public void run() {
		try { 

			if (adsLib.AdMobInter.isLoaded()) {
				
				adsLib.AdMobInter.show();
				
			}
		} catch (Exception e) {					
		} catch (Throwable e) {
		}
	}
	
}
