// Stand-in for the StartApp interstitial ad: ads are not rebuilt. Its lifecycle calls do
// nothing, so no ad is ever shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
