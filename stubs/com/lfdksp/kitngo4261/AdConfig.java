/* A plain stand-in for the Airpush ad SDK's AdConfig: it takes the settings and serves no ads here. */
package com.lfdksp.kitngo4261;

public class AdConfig {
	public enum AdType { smartwall }

	public static void setAppId(int id) {
	}

	public static void setApiKey(String key) {
	}
}
