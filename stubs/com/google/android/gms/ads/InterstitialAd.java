// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not the real SDK): it counts as loaded once
// asked to load, and records that it was shown (once per load); it fetches and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	final Context context;
	String adUnitId;
	boolean loaded = false;
	boolean shown = false;

	public InterstitialAd(Context c) {
		context = c;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest r) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded)
			shown = true;
		// an interstitial is shown once
		loaded = false;
	}

	/** For tests: whether show was called on a loaded ad. */
	public boolean wasShown() {
		return shown;
	}
}
