/*
 * Level-up screen. setupViews reads start_level, end_level and the game's turn count from the
 * intent and writes one timestamp per level gained. It then shows end_level with its title image
 * and text from the Japanese or English tables in Config. Next forwards the count to
 * EndingActivity and finishes this screen.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * レベルアップ画面
 * Stores the date of every level reached in this game, shows the new title, and goes on to the
 * end of the game (EndingActivity) with the turns of this game.
 */
public class LevelUpActivity extends PesoBaseActivity implements View.OnClickListener {
	private long mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		// This is requested before setContentView, which is the only order the window allows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.level_up);

		Intent intent = getIntent();
		int startLevel = intent.getIntExtra("start_level", 0);
		int endLevel = intent.getIntExtra("end_level", 0);
		mCount = intent.getLongExtra("count", 0L);

		// 到達したレベルごとに達成日を保存 (HonorActivity / HonorDetailActivityが読む)
		long now = System.currentTimeMillis();
		// Every level in (startLevel, endLevel] gets the same time. Going from 3 to 5 writes
		// levels 4 and 5, and an endLevel not above startLevel writes nothing.
		for(int level = startLevel + 1; level <= endLevel; level++) {
			ArtsConfig.getInstance().write(Config.PREF_KEY_LEVELUP_TIME + level, now);
		}

		((TextView)findViewById(R.id.TextLevel)).setText(String.format(getString(R.string.level_up_level), endLevel));

		ImageView imgHonor = (ImageView)findViewById(R.id.ImageHonorTitle);
		TextView txtHonor = (TextView)findViewById(R.id.TextHonor);
		ImageButton btnNext = (ImageButton)findViewById(R.id.ButtonNext);
		if(ArtsUtils.isJapan()) {
			// endLevel is used directly as the index into the title tables.
			imgHonor.setImageResource(Config.HONOR_IMAGE_JA[endLevel]);
			txtHonor.setText(Config.HONOR_LIST_JA[endLevel]);
			btnNext.setBackgroundResource(R.drawable.btn_next_selector);
		} else {
			imgHonor.setImageResource(Config.HONOR_IMAGE_EN[endLevel]);
			txtHonor.setText(Config.HONOR_LIST_EN[endLevel]);
			btnNext.setBackgroundResource(R.drawable.btn_next_en_selector);
		}
		btnNext.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonNext) {
			playSeOk();
			setBGMFlag(false);

			// ゲーム終了画面へ (抽選はそちらで行う)
			Intent intent = new Intent(getApplicationContext(), EndingActivity.class);
			// mCount is a long, so EndingActivity reads it back with getLongExtra.
			intent.putExtra("count", mCount);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 戻るキーを無効化 (次へボタンだけが抽選へ進む)
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
