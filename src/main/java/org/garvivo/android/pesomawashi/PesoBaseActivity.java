/*
 * Base class for the screens. Resume starts the BGM chosen by the stored index, and pause stops it
 * unless setBGMFlag(false) was called first. Because sBgmPlayer and sBgmResId are static, a screen
 * that clears the flag before moving on leaves the player running, and the next screen's resume
 * finds the same song and keeps it. The start methods clear the flag themselves.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

/**
 * 画面の共通処理
 * BGM（アプリ全体で一曲だけ、ループ再生）と効果音、タブ・ホームへの移動
 */
public class PesoBaseActivity extends Activity {

	// アプリ全体で共有するBGM。止めると解放してnullに戻す
	private static MediaPlayer sBgmPlayer = null;
	private static int sBgmResId = 0;

	// trueの間はonPauseでBGMを止める。次の画面へBGMを引き継ぐときはfalseにする（次のonPauseまで有効）
	private boolean mBGMFlag = true;

	@Override
	protected void onResume() {
		super.onResume();
		doResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		doPause();
		mBGMFlag = true;
	}

	// ホームのBGMを鳴らす（同じ曲が鳴っていればそのまま）
	protected void doResume() {
		int index = ArtsConfig.getInstance().read(Config.PREF_KEY_BGM_INDEX, 0);
		setBGM(Config.BGM_RESID[index]);
		playBGM();
	}

	protected void doPause() {
		if (mBGMFlag) {
			stopBGM();
		}
	}

	public void setBGMFlag(boolean flag) {
		mBGMFlag = flag;
	}

	// 曲を選ぶ。別の曲が鳴っていれば切り替える
	public void setBGM(int rawId) {
		// If the song is the same, nothing happens; this is how a resumed screen keeps the
		// inherited music playing.
		if (rawId == sBgmResId) {
			return;
		}
		sBgmResId = rawId;
		// With no player, the new id is only stored and playBGM uses it later. With a player
		// running, the song switches at once.
		if (sBgmPlayer != null) {
			stopBGM();
			playBGM();
		}
	}

	public void playBGM() {
		if (sBgmPlayer != null || !ArtsConfig.getInstance().read(Config.PREF_KEY_SOUND_BGM, true)) {
			return;
		}
		// create returns null when the sound cannot be prepared.
		sBgmPlayer = MediaPlayer.create(getApplicationContext(), sBgmResId);
		if (sBgmPlayer != null) {
			sBgmPlayer.setLooping(true);
			sBgmPlayer.start();
		}
	}

	public void stopBGM() {
		if (sBgmPlayer != null) {
			sBgmPlayer.stop();
			sBgmPlayer.release();
			sBgmPlayer = null;
		}
	}

	public void playSe(int rawId) {
		if (!ArtsConfig.getInstance().read(Config.PREF_KEY_SOUND_SE, true)) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(getApplicationContext(), rawId);
		if (player != null) {
			// Each effect gets its own player, released when it finishes, so effects can overlap
			// with each other and with the BGM.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	public void playSeOk() {
		playSe(R.raw.se_ok);
	}

	public void playSeCancel() {
		playSe(R.raw.se_cancel);
	}

	public void playGachaHit() {
		playSe(R.raw.se_gacha_hit);
	}

	public void playGachaEnd() {
		playSe(R.raw.se_gacha_end);
	}

	// 今あるホーム画面へ戻る（上の画面は閉じる）
	public void startHomeActivity() {
		setBGMFlag(false);
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP closes the activities above an existing HomeActivity and
		// delivers the intent to it instead of creating a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	// ゲームの終わりにホームへ戻り、この画面を閉じる
	public void startHomeActivity2() {
		startHomeActivity();
		finish();
	}

	public void startCardActivity() {
		startTabActivity(CardIndexActivity.class);
	}

	public void startShoppingActivity() {
		startTabActivity(ShoppingActivity.class);
	}

	public void startWallpaperActivity() {
		startTabActivity(WallpaperActivity.class);
	}

	// タブ画面を開く。閉じるかどうかは呼び出し側が決める
	private void startTabActivity(Class<?> cls) {
		setBGMFlag(false);
		startActivity(new Intent(getApplicationContext(), cls));
	}
}
