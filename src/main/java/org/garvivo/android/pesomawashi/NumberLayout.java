/*
 * Horizontal LinearLayout holding one bold TextView, built in code, that shows a number as plain
 * decimal digits. Subclasses choose the text size through the protected constructor.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * 回した回数などの数字を大きな文字で表示する
 */
public class NumberLayout extends LinearLayout {

	private TextView mText;

	public NumberLayout(Context context, AttributeSet attrs) {
		// Layout inflation uses this constructor, which gives 32sp text.
		this(context, attrs, 32);
	}

	protected NumberLayout(Context context, AttributeSet attrs, float textSizeSp) {
		super(context, attrs);
		mText = new TextView(context);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		mText.setTypeface(Typeface.DEFAULT_BOLD);
		addView(mText);
	}

	public void set(long number) {
		mText.setText(String.valueOf(number));
	}
}
