// Stand-in for the AdMob banner size: ads are not rebuilt.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
