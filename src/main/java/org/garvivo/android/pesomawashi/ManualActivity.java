/*
 * Static how-to-play screen with a back button in Japanese or English art. Closing it keeps the
 * music running and ends with a fade.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 遊び方 (説明書) 画面
 */
public class ManualActivity extends PesoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);

		//戻るボタン
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		if(ArtsUtils.isJapan()) {
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		btnBack.setOnClickListener(this);
	}

	@Override
	public void finish() {
		// Overriding finish covers both exits, since the button calls it and the default back
		// handling finishes the activity too. The transition has to be set right after
		// super.finish() to apply to this close.
		super.finish();
		// 開くときと同じフェード
		overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonBack) {
			setBGMFlag(false);
			playSeCancel();
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}
		return super.dispatchKeyEvent(event);
	}
}
