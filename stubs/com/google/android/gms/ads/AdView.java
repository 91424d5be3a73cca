// Stand-in for the AdMob banner view: ads are not rebuilt. It is an empty View that keeps its
// unit id and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/** Fetches nothing. */
	public void loadAd(AdRequest request) {
	}
}
