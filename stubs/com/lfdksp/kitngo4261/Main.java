/* A plain stand-in for the Airpush ad SDK's Main: its ad calls do nothing, and no ads are served here. */
package com.lfdksp.kitngo4261;

import android.app.Activity;
import android.content.Context;

public class Main {
	public Main(Context context) {
	}

	public void start360BannerAd(Activity activity) {
	}

	public void startInterstitialAd(AdConfig.AdType type) {
	}

	public void startPushAd() {
	}

	public void startIconAd() {
	}
}
