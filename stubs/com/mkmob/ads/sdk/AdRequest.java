/* A plain stand-in for the MKMob ad SDK's AdRequest; no ads are served here. */
package com.mkmob.ads.sdk;

public class AdRequest {
	public void setTestMode(boolean testMode) {
	}
}
