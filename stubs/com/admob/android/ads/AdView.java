/*
 * Stand-in for the AdMob banner view. The ad service is not rebuilt here: this is a plain View
 * with only the members that DotCluster calls; it shows no ad and fetches nothing.
 */
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void requestFreshAd() {
	}
}
