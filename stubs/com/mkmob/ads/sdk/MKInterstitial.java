/* A plain stand-in for the MKMob ad SDK's interstitial: no load reaches "ready" here, so nothing is shown. */
package com.mkmob.ads.sdk;

import android.content.Context;

public class MKInterstitial {
	public MKInterstitial(Context context, String propertyId, String slotId) {
	}

	public void loadInterstitial(AdRequest request) {
	}

	public void setAdListener(MKInterstitialListener listener) {
	}

	public String getState() {
		return "idle";
	}

	public void show() {
	}
}
