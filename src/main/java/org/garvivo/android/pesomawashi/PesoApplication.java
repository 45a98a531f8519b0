/*
 * Process start-up. onCreate initialises ArtsConfig before CardUtil and TwitterUtil are updated
 * and before any activity reads settings, then raises the static CPI ad flag for this process. The
 * instance methods read and clear two hint flags kept in ArtsConfig.
 */
package org.garvivo.android.pesomawashi;

import android.app.Application;

/**
 * アプリの起動処理
 * 設定・カード情報・つぶやきを読み込み、起動ごとに一度だけ広告を出す機会を用意する
 */
public class PesoApplication extends Application {

	// 起動ごとに一度だけ立つ。HomeActivityが使うと下ろす
	private static boolean sCpiAdEnable = false;

	@Override
	public void onCreate() {
		super.onCreate();

		ArtsConfig.getInstance().init(this);
		CardUtil.updateCardStatus(this);
		TwitterUtil.update(this);

		sCpiAdEnable = true;
	}

	public static boolean isCpiAdEnable() {
		return sCpiAdEnable;
	}

	public static void setCpiAdEnable(boolean enable) {
		sCpiAdEnable = enable;
	}

	//遊び方ボタン（消すまで表示する）
	public boolean isHowToPlayEnable() {
		// This defaults to true, so the hint shows until disableHowToPlay writes false.
		return ArtsConfig.getInstance().read(Config.PREF_KEY_HOW_TO_PLAY_ENABLE, true);
	}

	public void disableHowToPlay() {
		ArtsConfig.getInstance().write(Config.PREF_KEY_HOW_TO_PLAY_ENABLE, false);
	}

	//称号タップの案内（消すまで表示する）
	public boolean isHonorTapEnable() {
		return ArtsConfig.getInstance().read(Config.PREF_KEY_HONOR_TAP_ENABLE, true);
	}

	public void disableHonorTap() {
		ArtsConfig.getInstance().write(Config.PREF_KEY_HONOR_TAP_ENABLE, false);
	}
}
