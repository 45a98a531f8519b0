/*
 * The same number display as NumberLayout, with 16sp text instead of 32sp.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.util.AttributeSet;

/*
 * NumberLayoutの小さい版（壁紙の必要回転数）
 */
public class NumberLayout2 extends NumberLayout {

	public NumberLayout2(Context context, AttributeSet attrs) {
		super(context, attrs, 16);
	}
}
