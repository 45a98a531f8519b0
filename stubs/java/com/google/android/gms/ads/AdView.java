/*
 * Stand-in for the ad SDK (not served): shows an empty box of the ad's size and fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * This stub is a plain View, unlike the SDK's AdView, which is a ViewGroup.
 */
public class AdView extends View {

	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	// The unit id names where ads would come from; nothing is fetched.
	public void setAdUnitId(String adUnitId) {
	}

	// Nothing is fetched; the box stays empty.
	public void loadAd(AdRequest adRequest) {
	}

	// Nothing was fetched, so there is nothing to release.
	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mAdSize.width * density), (int) (mAdSize.height * density));
	}
}
