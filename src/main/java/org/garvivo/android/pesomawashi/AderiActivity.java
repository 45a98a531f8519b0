/*
 * Shows a looping two-frame animation whose colour set is picked from the "box" extra, plus a next
 * button. Tapping the button plays a sound and moves on to PresentActivity when the "win_count"
 * extra is positive, or to MissActivity otherwise, finishing this screen either way. The animation
 * runs only between onResume and onPause, and the back key is swallowed so the button is the only
 * exit.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class AderiActivity extends PesoBaseActivity implements View.OnClickListener {
	private GifImageView mGifPeso = null;
	private int mWinCount = 0;
	/**
	 * Set from the "box" extra; if the activity has no intent it keeps the field default 0.
	 */
	private int mBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null after onDestroy, so the guard avoids touching a released view.
		if(mGifPeso != null){
			mGifPeso.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mGifPeso != null){
			mGifPeso.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGifPeso = null;
	}

	private void setupViews() {
		//タイトルを非表示にする
        requestWindowFeature( Window.FEATURE_NO_TITLE );

		// requestWindowFeature above has to run before this call, since window features can't be
		// requested once content is set.
		setContentView(R.layout.aderi);

		Intent intent = getIntent();
		if(intent != null){
			mWinCount = intent.getIntExtra("win_count", 0);
			mBox = intent.getIntExtra("box", 1);
		}

		mGifPeso = (GifImageView) this.findViewById(R.id.GifPeso);
		// Each of the two frames stays on screen for 1000 ms.
		int interval[] = {1000, 1000};
		// Values 1 to 4 pick blue, yellow, green and the plain set; any other value takes the
		// rainbow set, e.g. 0 when there was no intent, or 5.
		if(mBox == 1){
			int frames[] = {R.drawable.pesoma_pre01_a01_blue, R.drawable.pesoma_pre01_a02_blue};
			mGifPeso.setData(frames, interval);
		}else if(mBox == 2){
			int frames[] = {R.drawable.pesoma_pre01_a01_yellow, R.drawable.pesoma_pre01_a02_yellow};
			mGifPeso.setData(frames, interval);
		}else if(mBox == 3){
			int frames[] = {R.drawable.pesoma_pre01_a01_green, R.drawable.pesoma_pre01_a02_green};
			mGifPeso.setData(frames, interval);
		}else if(mBox == 4){
			int frames[] = {R.drawable.pesoma_pre01_a01, R.drawable.pesoma_pre01_a02};
			mGifPeso.setData(frames, interval);
		}else{
			int frames[] = {R.drawable.pesoma_pre01_a01_rainbow, R.drawable.pesoma_pre01_a02_rainbow};
			mGifPeso.setData(frames, interval);
		}

		ImageButton button = (ImageButton) this.findViewById(R.id.Button01);
		button.setOnClickListener(this);
		// Chooses the Japanese or the English button image from the locale check.
		if(ArtsUtils.isJapan()){
			button.setBackgroundResource(R.drawable.btn_next_selector);
		}else{
			button.setBackgroundResource(R.drawable.btn_next_en_selector);
		}
	}

	/*
	 * 外れの時間
	 */
	private void startMissActivity() {

		//BGMは停止しておく
		setBGMFlag(false);

		Intent intent = new Intent(this.getApplicationContext(), MissActivity.class);
		startActivity(intent);

		finish();
	}

	/*
	 * プレゼントの時間
	 */
	private void startPresentActivity() {

		//BGMは停止しておく
		setBGMFlag(false);

		Intent intent = new Intent(this.getApplicationContext(), PresentActivity.class);
		// Passes the win count on so the next screen gets the same value.
		intent.putExtra("win_count", mWinCount);
		startActivity(intent);

		finish();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the back key so the user can't leave here; every other key goes
		// through the normal dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Button01:
			playSeOk();
			// For example, a win_count of 0 or a missing extra leads to the miss screen.
			if(mWinCount > 0){
				startPresentActivity();
			}else{
				startMissActivity();
			}
			break;
		default:
			break;
		}

	}
}
