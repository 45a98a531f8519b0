/*
 * Static screen shown when the card collection is complete. Its only control is the back button,
 * drawn with the Japanese or English image according to ArtsUtils.isJapan(). Leaving by that
 * button or the back key keeps the music running for the screen beneath.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * カードコンプリート画面 (all cards collected)
 */
public class CompleteActivity extends PesoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete);

		//戻るボタン
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		if(ArtsUtils.isJapan()) {
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		btnBack.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonBack) {
			// Clearing the flag stops onPause from stopping the shared BGM.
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
