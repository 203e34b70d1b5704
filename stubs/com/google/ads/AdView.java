package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner, which is an outside ad service and not rebuilt here. Layouts
 * inflate it as a plain view, and loadAd shows no ad.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The body is empty here, unlike the SDK, which requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
