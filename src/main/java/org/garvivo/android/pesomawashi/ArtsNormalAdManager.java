/*
 * Builds a standard-size AdMob banner for one ad unit id and appends it to the activity's
 * ad_container layout. The one-argument constructor uses ArtsAdConst.ADMOB_ID, and subclasses pass
 * their own id.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/*
 * 画面の広告枠（R.id.ad_container）にバナーを載せる
 */
public class ArtsNormalAdManager {

	private Activity mActivity = null;
	private String mAdUnitId;

	public ArtsNormalAdManager(Activity activity) {
		this(activity, ArtsAdConst.ADMOB_ID);
	}

	protected ArtsNormalAdManager(Activity activity, String adUnitId) {
		mActivity = activity;
		mAdUnitId = adUnitId;
	}

	//広告を読み込んで表示する
	public void loadAd() {
		// Call this after setContentView, because the container is looked up in the current
		// layout. Every call creates and appends another banner.
		AdView adView = new AdView(mActivity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(mAdUnitId);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		LinearLayout container = (LinearLayout) mActivity.findViewById(R.id.ad_container);
		container.addView(adView);
	}
}
