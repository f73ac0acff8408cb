/*
 * Runs adsLib.startAdMob with the captured container and activity, and swallows every exception
 * and error so a failure never reaches the thread running it.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.view.ViewGroup;

class AdMobStartTask implements Runnable {
	
	final AdsLib adsLib;
	final ViewGroup container;
	final Activity activity;
	
	AdMobStartTask(AdsLib aLib, ViewGroup con, Activity act) {
		adsLib = aLib;
		container = con;
		activity = act;
	}
	
	public void run() {
		try {
			adsLib.startAdMob(container, activity);
		} catch (Exception e) {			
		} catch (Throwable e) {
		}
	}
}
