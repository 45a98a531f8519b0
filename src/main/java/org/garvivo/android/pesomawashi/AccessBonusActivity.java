/*
 * Credits the daily access bonus. onCreate adds BONUS_COIN to the stored coin total once, then
 * shows the bonus and the new total. The OK button or the back key closes the screen and leaves
 * the music playing for the screen underneath.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 毎日のアクセスボーナス
 * HomeActivity opens it on the first resume of a new day; it adds BONUS_COIN coins once and says so.
 */
public class AccessBonusActivity extends PesoBaseActivity implements View.OnClickListener {
	// ボーナスのコイン数
	static final int BONUS_COIN = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_bonus);

		// The total is read before the guard so the shown value is right either way. With 25
		// stored, the first creation saves and shows 35, and a recreate reads 35 back, which
		// already includes the bonus.
		int coin = ArtsConfig.getInstance().read(Config.PREF_KEY_COIN, Config.DEFAULT_NUM_COIN);
		// 画面の作り直し（回転など）では付けない
		if (savedInstanceState == null) {
			coin += BONUS_COIN;
			ArtsConfig.getInstance().write(Config.PREF_KEY_COIN, coin);
		}

		((TextView)findViewById(R.id.TextBonus)).setText(String.format(getString(R.string.access_bonus_message), BONUS_COIN));
		((TextView)findViewById(R.id.TextCoin)).setText(String.format(getString(R.string.access_bonus_coin), coin));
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
