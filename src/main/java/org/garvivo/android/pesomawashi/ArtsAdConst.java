/*
 * AdMob ad unit IDs for three ad slots; ArtsRectangleAdManager reads the rectangle one.
 */
package org.garvivo.android.pesomawashi;

/*
 * 広告の内容
 */
public class ArtsAdConst {
	public static final String ADMOB_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	public static final String ADMOB_MIDDLE = "YOUR_ADMOB_MIDDLE_UNIT_ID";
	public static final String ADMOB_RECT = "YOUR_ADMOB_RECT_UNIT_ID";
}
