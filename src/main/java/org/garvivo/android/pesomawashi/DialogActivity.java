/*
 * Message box run as an activity. It shows the message extra with one OK button, and closing it
 * with OK or the back key leaves the music playing.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * メッセージ表示用のダイアログ画面 (manifest: Theme.Dialog)
 * Shows the "message" extra with one OK button (button_type 1, the only type callers pass).
 */
public class DialogActivity extends PesoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set. A missing message extra arrives as null.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);

		((TextView)findViewById(R.id.TextMessage)).setText(getIntent().getStringExtra("message"));
		findViewById(R.id.ButtonOK).setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonOK) {
			setBGMFlag(false);
			playSeOk();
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
