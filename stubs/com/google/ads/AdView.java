/*
 * Stand-in for the AdMob banner view (an ad service, not rebuilt here): it inflates from layouts,
 * takes a request and shows no ad, so it takes no room.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
