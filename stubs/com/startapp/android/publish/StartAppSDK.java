// Stand-in for the StartApp SDK's set-up: ads are not rebuilt. It keeps nothing and calls out
// to nothing.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId) {
	}
}
