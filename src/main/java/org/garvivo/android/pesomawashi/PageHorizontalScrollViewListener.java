/*
 * Callback from PageHorizontalScrollView with the new zero-based page index.
 */
package org.garvivo.android.pesomawashi;

/*
 * ページが切り替わったときに呼ばれる
 */
public interface PageHorizontalScrollViewListener {
	void onPageChanged(int page);
}
