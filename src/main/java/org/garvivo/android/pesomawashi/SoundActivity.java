/*
 * Sound settings screen. Two checkboxes write the BGM and effect switches to ArtsConfig, and the
 * change takes effect at once. doPause and doResume are overridden so that, when from_splash is
 * set, the screen never starts or stops the BGM. Otherwise it behaves like the other screens and
 * keeps the music when closed.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

/**
 * サウンド設定画面
 * BGM and sound-effect switches. Opened from the splash (from_splash) it stays silent like the
 * splash itself.
 */
public class SoundActivity extends PesoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private boolean mFromSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFromSplash = getIntent().getBooleanExtra("from_splash", false);
		setupViews();
	}

	// スプラッシュから開いたときは音を鳴らさない
	@Override
	protected void doPause() {
		if(!mFromSplash) {
			super.doPause();
		}
	}

	@Override
	protected void doResume() {
		if(!mFromSplash) {
			super.doResume();
		}
	}

	private void setupViews() {
		setContentView(R.layout.sound);

		CheckBox checkBgm = (CheckBox)findViewById(R.id.CheckBgm);
		CheckBox checkSe = (CheckBox)findViewById(R.id.CheckSe);
		// Both switches default to true, matching the defaults PesoBaseActivity reads.
		checkBgm.setChecked(ArtsConfig.getInstance().read(Config.PREF_KEY_SOUND_BGM, true));
		checkSe.setChecked(ArtsConfig.getInstance().read(Config.PREF_KEY_SOUND_SE, true));
		checkBgm.setOnCheckedChangeListener(this);
		checkSe.setOnCheckedChangeListener(this);

		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		if(ArtsUtils.isJapan()) {
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		btnBack.setOnClickListener(this);
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(button.getId() == R.id.CheckBgm) {
			ArtsConfig.getInstance().write(Config.PREF_KEY_SOUND_BGM, isChecked);
			// Off the splash path the change is heard at once: playBGM reads the value just
			// written, and stopBGM releases the shared player.
			if(!mFromSplash) {
				if(isChecked) {
					playBGM();
				} else {
					stopBGM();
				}
			}
		} else {
			ArtsConfig.getInstance().write(Config.PREF_KEY_SOUND_SE, isChecked);
		}
		// This runs after the write, so switching effects off is silent and switching them on
		// plays the sound.
		playSeOk();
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
