/*
 * End-of-game screen. It reads timeup and count from the intent, shows them, and runs count
 * independent draws inside setupViews, so the result is fixed when the screen is built. The Next
 * button passes the number of wins, and a box number derived from it, to AderiActivity and then
 * closes this screen. The back key is swallowed, so Next is the only way on.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * ゲーム終了画面
 * Shows time-up or finished and the turns of this game, then draws: 抽選は回した回数分の試行です,
 * one draw per turn. The wins go to AderiActivity, which leads to the prizes or the miss screen.
 */
public class EndingActivity extends PesoBaseActivity implements View.OnClickListener {
	// 1回の抽選の当たり確率 (WIN / DRAW_MAX = 1%)
	private static final int DRAW_MAX = 100;
	private static final int WIN = 1;

	private int mWinCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ending);

		Intent intent = getIntent();
		boolean timeup = intent.getBooleanExtra("timeup", false);
		long count = intent.getLongExtra("count", 0L);

		((TextView)findViewById(R.id.TextTitle)).setText(timeup ? R.string.ending_timeup : R.string.ending_finished);
		((TextView)findViewById(R.id.TextCount)).setText(String.format(getString(R.string.ending_count), count));

		// 抽選 (回した回数分)
		for(long i = 0; i < count; i++) {
			// A win is counted when the returned value is below WIN. A count of 0 runs no draws
			// and leaves 0 wins.
			if(ArtsUtils.getRandomNumber(DRAW_MAX, -1) < WIN) {
				mWinCount++;
			}
		}

		ImageButton btnNext = (ImageButton)findViewById(R.id.ButtonNext);
		if(ArtsUtils.isJapan()) {
			btnNext.setBackgroundResource(R.drawable.btn_next_selector);
		} else {
			btnNext.setBackgroundResource(R.drawable.btn_next_en_selector);
		}
		btnNext.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonNext) {
			playSeOk();
			setBGMFlag(false);

			// 箱の色: 1～4個は1～4、それ以上は5 (虹色)
			Intent intent = new Intent(getApplicationContext(), AderiActivity.class);
			intent.putExtra("win_count", mWinCount);
			// Math.max also sends 0 wins as box 1. Three wins give box 3, and seven wins give box
			// 5.
			intent.putExtra("box", mWinCount > 4 ? 5 : Math.max(mWinCount, 1));
			startActivity(intent);
			finish();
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
