/*
 * Row of page dots. setResourceId must come before setPageCount, which builds the dots with the
 * off image, and updatePage then repaints every dot.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/*
 * ページ位置を示す点の列。今のページの点だけ「on」の画像にする
 */
public class PageControlLayout extends LinearLayout {

	private int mResIdOn;
	private int mResIdOff;

	public PageControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResourceId(int on, int off) {
		mResIdOn = on;
		mResIdOff = off;
	}

	public void setPageCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(mResIdOff);
			addView(dot);
		}
	}

	public void updatePage(int page) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView dot = (ImageView) getChildAt(i);
			// Only the dot at index page gets the on image. Page 2 of 4 lights the third dot, and
			// a page outside 0..count-1 leaves all dots off.
			dot.setImageResource(i == page ? mResIdOn : mResIdOff);
		}
	}
}
