/* A plain stand-in for the MKMob ad SDK's interstitial listener. */
package com.mkmob.ads.sdk;

public interface MKInterstitialListener {
	void onShowInterstitialScreen();

	void onLeaveApplication();

	void onInterstitialLoaded();

	void onInterstitialFailed(int errorCode);

	void onDismissInterstitialScreen();
}
