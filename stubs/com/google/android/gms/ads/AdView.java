/*
 * Stand-in for the ad service's banner view. There is no ad service here: no ad ever loads, so
 * the listener is never called and the screens keep their "without ads" label.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps no listener: no ad will load to call it. */
	public void setAdListener(AdListener listener) {
	}

	/** Asks for an ad; none is served, so the view stays as it is. */
	public void loadAd(AdRequest request) {
	}
}
