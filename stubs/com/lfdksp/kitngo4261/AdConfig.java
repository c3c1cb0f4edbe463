/* A plain stand-in for the Airpush ad SDK's AdConfig: it keeps what it is given and serves no ads here. */
package com.lfdksp.kitngo4261;

public class AdConfig {
	public enum AdType { smartwall }

	public static int appId;
	public static String apiKey;

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setApiKey(String key) {
		apiKey = key;
	}
}
