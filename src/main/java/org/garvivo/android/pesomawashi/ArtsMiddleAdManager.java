/*
 * Same banner loading as ArtsNormalAdManager, but with the ArtsAdConst.ADMOB_MIDDLE ad unit id.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;

/*
 * タブ画面用のバナー（広告枠はArtsNormalAdManagerと同じ）
 */
public class ArtsMiddleAdManager extends ArtsNormalAdManager {

	public ArtsMiddleAdManager(Activity activity) {
		super(activity, ArtsAdConst.ADMOB_MIDDLE);
	}
}
