/*
 * Holds one medium-rectangle AdMob view for an activity. loadAd builds the view and starts loading
 * it. show adds the view to a given container, while showAd places it in a dialog that can't be
 * cancelled, together with a message, an icon and a text ad. Closing that dialog loads a fresh
 * view, so the next dialog gets one that is not attached anywhere.
 */
package org.garvivo.android.pesomawashi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/*
 * ダイアログで情報を統一して扱えるようにする
 */
public class ArtsRectangleAdManager {

	/**
	 * Null until loadAd runs, and replaced on every load.
	 */
	private AdView mAdMobView = null;
	
	private Activity mActivity = null;
	
	public ArtsRectangleAdManager(Activity activity){
		mActivity = activity;
	}
	
	//広告を読み込む
	public void loadAd(){
		this.loadAdMob();
	}
	
	private void loadAdMob(){
        //AdMob
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        // Each call builds a new view and destroys the previous one.
        if (mAdMobView != null) {
            // Releases the old view's ad resources before a new view takes its place.
            mAdMobView.destroy();
        }
        mAdMobView = new AdView(mActivity);
        mAdMobView.setAdSize(adSize);
        mAdMobView.setAdUnitId(ArtsAdConst.ADMOB_RECT);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobView.loadAd(adRequest);
	}
	
	//広告を表示する
	//ロードしておく
	public void show(LinearLayout container){
		// Nothing is added if loadAd was never called.
		if(mAdMobView != null){
			// The view must not already sit in another container, since an Android view can have
			// only one parent.
			container.addView(mAdMobView);
		}
	}
	
	@SuppressLint("InflateParams")
	public void showAd(Activity activity, String message, int resId){
        final ArtsDialog dialog = new ArtsDialog(activity);
        // Inflated with no parent because the dialog supplies the window it is shown in.
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rectangle_ad, null);
        dialog.setView(view);
        // Back and outside touches do nothing, so the close button is the only way to dismiss the
        // dialog.
        dialog.setCancelable(false);

        //アイコン
        ImageView iconImage = (ImageView) view.findViewById(R.id.ImageIcon);
        iconImage.setImageResource(resId);

        View closeButton = view.findViewById(R.id.ButtonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Replaces the view that was inside the dialog, so the next show or showAd gets a
				// detached, newly loaded view.
				loadAdMob();
			}
		});

        ArtsTextAdManager textAd = new ArtsTextAdManager();
        // Fills the small ad icon and the recommendation text inside the dialog.
        textAd.load(activity, (ImageView)view.findViewById(R.id.ImageAdIcon), (TextView)view.findViewById(R.id.TextRecommend));


        TextView textMessage = (TextView) view.findViewById(R.id.TextMessage);
        textMessage.setText(message);

        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.ad_container);

        if(mAdMobView != null){
            adContainer.addView(mAdMobView);
        }


        dialog.show();
	}
}
