/*
 * Shows the splash screen: a background scaled to the display width, a locale-specific title, and
 * buttons that start the game, open sound settings or open two external store pages. The start
 * button runs a looping fade animation held in a field, so onDestroy can cancel it. Starting the
 * game goes to HomeActivity and finishes this screen. Sound settings open on top of it.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * スプラッシュ画面
 * 「ペソマ」ロゴやキャッチコピーが表示される。
 */
public class SplashActivity extends PesoBaseActivity implements View.OnClickListener {
	
	/**
	 * Stays non-null from setupViews until onDestroy cancels it and drops the reference.
	 */
	private Animation mAnim = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupViews();
	}

	/* 	ライフサイクル関連ここから */
	@Override
	protected void onResume(){
		super.onResume();
		
		TwitterUtil.downloadIfNeed(getApplicationContext());
		
		// 音の再生はさせない
	}
	
	/**
	 * Only calls super, so pausing adds nothing specific to this screen.
	 */
	@Override	
	protected void onPause(){	
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// The null check keeps onDestroy from failing if setupViews did not reach the point where
		// the animation is loaded.
		if(mAnim != null){
			mAnim.cancel();
			mAnim = null;
		}
	}
	
	/**
	 * These hooks are overridden with empty bodies and do not call super, so any PesoBaseActivity
	 * behaviour in them is skipped on this screen.
	 */
	@Override
	protected void doPause() {
	}
	
	@Override
	protected void doResume() {
		
	}
	/* 	ライフサイクル関連ここまで */
	
	/**
	 * View部品をセットアップする
	 */
	private void setupViews() {
		setContentView(R.layout.splash);

		Display display = getWindowManager().getDefaultDisplay();
		int disp_width = 480;
		if(display != null){
			disp_width = display.getWidth();
		}
		Resources resources = getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.pesoma_cover_bg);
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight(); 
		
		// Same aspect-preserving scale as the shop screen: height = bitmap height * display width
		// / bitmap width. With 480 as the fallback width, a 480x800 bitmap stays at 800.
		int img_height = bitmap_height * disp_width / bitmap_width;		
		ImageView image_back = (ImageView) findViewById(R.id.ImageBack);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(disp_width, img_height);
		image_back.setLayoutParams(lp);
		image_back.setImageBitmap(bitmap);
		
		ImageView imageTitle = (ImageView)findViewById(R.id.ImageTitle);
		ImageButton buttonPesoApp = (ImageButton)findViewById(R.id.ButtonPesoApp);
		ImageButton buttonReview = (ImageButton)findViewById(R.id.ButtonReview);
		
		// The title image and both button selectors switch between the Japanese and English
		// drawables together.
		if(ArtsUtils.isJapan()){
			imageTitle.setImageResource(R.drawable.pesom_tit_jap);
			
			buttonPesoApp.setBackgroundResource(R.drawable.btn_peso_app_selector);
			buttonReview.setBackgroundResource(R.drawable.btn_review_selector);
		}else{
			imageTitle.setImageResource(R.drawable.pesom_tit_en);
			
			buttonPesoApp.setBackgroundResource(R.drawable.btn_peso_app_en_selector);
			buttonReview.setBackgroundResource(R.drawable.btn_review_en_selector);			
		}
		buttonPesoApp.setOnClickListener(this);
		buttonReview.setOnClickListener(this);
		
		ImageButton buttonStart = (ImageButton)findViewById(R.id.ButtonStart);
		buttonStart.setOnClickListener(this);
		
		findViewById(R.id.ButtonSound).setOnClickListener(this);
		
		mAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
		// The animation starts as soon as the views are set up, before the screen is resumed.
		buttonStart.startAnimation(mAnim);			
	}

	/**
	 * サウンド設定画面へと遷移する
	 */
	private void startSoundActivity() {
		Intent intent = new Intent(getApplicationContext(), SoundActivity.class);
		// The "from_splash" extra tells SoundActivity that it was opened from this screen.
		intent.putExtra("from_splash", true);
		startActivity(intent);
	}


	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ButtonStart){
			playSeOk();
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeActivity in the
			// task. finish then takes the splash screen off the back stack, so Back from home does
			// not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.scale_open_enter, R.anim.scale_close_exit);
			finish();
		}else if(id == R.id.ButtonSound){
			startSoundActivity();
		}else if(id == R.id.ButtonPesoApp){
			// Both store buttons pass a fixed address string to ArtsUtils.startActivity2 and leave
			// this screen in place.
			ArtsUtils.startActivity2(this, "https://apps.example/lite/market.php?from=pesomawashi&type=pub&val=peso.apps.pub.arts");
		}else if(id == R.id.ButtonReview){
			ArtsUtils.startActivity2(this, "https://apps.example/lite/market.php?from=pesomawashi&type=detail&val=org.garvivo.android.pesomawashi");
		}
	}
}
