// Stand-in for the Google Mobile Ads SDK's AdSize (not the real SDK): only the banner size.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int w, int h) {
		width = w;
		height = h;
	}
}
