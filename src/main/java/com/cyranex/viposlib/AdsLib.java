package com.cyranex.viposlib;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The banner and the interstitial. Failures are swallowed.
 */
public class AdsLib {

	// the app's ad unit ids are not known here
	static String bannerUnitId = "";
	static String interstitialUnitId = "";

	InterstitialAd AdMobInter = null;
	
	Activity activity = null;
	
	public AdsLib() {
	}
	
	/**
	 * Posts the banner setup for the activity's content view.
	 */
	void adMob(Activity act) {
		
		try {
			
			ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
			
			act.runOnUiThread(new AdMobStartTask(this, content, act));
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Adds a banner at the bottom of the container and loads it.
	 */
	void startAdMob(ViewGroup container, Activity act) {
		
		AdView adView = new AdView(act);
		adView.setAdUnitId(bannerUnitId);
		adView.setAdSize(AdSize.BANNER);
		
		container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	void initAdmobInterstitial(Activity act) {
		
		try {
			
			activity = act;
			
			AdMobInter = new InterstitialAd(act);
			AdMobInter.setAdUnitId(interstitialUnitId);
			AdMobInter.loadAd(new AdRequest.Builder().build());
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Posts the show; it shows only a loaded interstitial.
	 */
	void runAdmobInterstitial() {
		
		try {
			
			activity.runOnUiThread(new AdsInterstitialRunnable(this));
			
		} catch (Exception e) {
		}
	}
	
}
