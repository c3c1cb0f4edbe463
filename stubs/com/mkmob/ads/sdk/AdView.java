/* A plain stand-in for the MKMob ad SDK's banner view: an empty view that loads no ads here. */
package com.mkmob.ads.sdk;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setPropertyID(String id) {
	}

	public void setAdSlotID(String id) {
	}

	public void loadAd(AdRequest request) {
	}
}
