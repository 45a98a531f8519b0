/*
 * Screen shown when no prize was won. Button01 plays the cancel sound and returns to HomeActivity,
 * and the back key is swallowed, so the button is the only way out.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

/**
 * ハズレ画面
 * No prize this game; the button goes home like the last prize screen.
 */
public class MissActivity extends PesoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.miss);

		ImageButton btn = (ImageButton)findViewById(R.id.Button01);
		if(ArtsUtils.isJapan()) {
			btn.setBackgroundResource(R.drawable.btn_next_selector);
		} else {
			btn.setBackgroundResource(R.drawable.btn_next_en_selector);
		}
		btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.Button01) {
			playSeCancel();
			// startHomeActivity2 clears the screens above HomeActivity, keeps the music for it and
			// finishes this screen, so none of the game screens stay behind.
			startHomeActivity2();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 戻るキーを無効化
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
