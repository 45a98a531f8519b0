/*
 * init must run before addPageView, since it creates the horizontal row that holds the pages.
 * mFlung lets either fling or the finger-lift snap pick the target page for each lift.
 * scrollToPage then clamps that page to the pages present, scrolls to it and reports a change.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/*
 * 横に並べたページを一枚ずつめくるスクロールビュー
 * 指を離すと一番近いページに合わせ（フリックならその向きへ一ページ）、ページが変わればリスナーに伝える
 * 一ページの幅はこのビューの幅
 */
public class PageHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private PageHorizontalScrollViewListener mListener;
	private int mCurrentPage = 0;
	private boolean mFlung;

	public PageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		mContainer = new LinearLayout(getContext());
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setOnPageScrollListener(PageHorizontalScrollViewListener listener) {
		mListener = listener;
	}

	public void addPageView(View view, LinearLayout.LayoutParams params) {
		mContainer.addView(view, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mFlung = false;
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// fling() has already chosen the page when the finger left quickly.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlung) {
			int width = getWidth();
			// Snaps to the nearest page. With width 480, scrollX 300 gives (300 + 240) / 480 = 1,
			// and scrollX 200 gives 0.
			scrollToPage((getScrollX() + width / 2) / width);
		}
		return handled;
	}

	@Override
	public void fling(int velocityX) {
		mFlung = true;
		// 左端が見えているページから、フリックの向きへ一ページ
		int page = getScrollX() / getWidth();
		// With width 480 and scrollX 300 this is page 0, so a positive velocity goes to page 1 and
		// a negative one stays on 0. super.fling is not called.
		if (velocityX > 0) {
			page++;
		}
		scrollToPage(page);
	}

	private void scrollToPage(int page) {
		int last = mContainer.getChildCount() - 1;
		if (page > last) {
			page = last;
		}
		if (page < 0) {
			page = 0;
		}
		smoothScrollTo(page * getWidth(), 0);
		// mCurrentPage starts at 0, so a first landing on page 0 is not reported.
		if (page != mCurrentPage) {
			mCurrentPage = page;
			mListener.onPageChanged(page);
		}
	}
}
