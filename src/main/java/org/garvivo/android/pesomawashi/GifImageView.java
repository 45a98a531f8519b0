/*
 * Cycles background frames with a per-frame delay on a Handler of the thread that built the view.
 * setData shows frame 0, start moves to frame 1 and schedules the rest, and stop cancels the
 * pending step; frames wrap round until stopped.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    private int[] mIcons;
    private int[] mIconsInterval;
    private int mIndex = 0;
	private final Handler mHandler = new Handler();
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mIndex++;
			setIcon();
		}
	};

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * icons must be non-empty, and intervals must be at least as long, because setIcon reads the
	 * interval at the same index.
	 */
	public void setData(int[] icons, int[] iconIntervals) {
		mIcons = icons;
    	mIconsInterval = iconIntervals;
		mIndex = 0;
		setBackgroundResource(mIcons[mIndex]);
	}

    public boolean start() {
    	if ((mIcons == null) || (mIconsInterval == null)) {
    		return false;
    	}

    	mIndex++;
		setIcon();
		return true;
    }

    public boolean stop() {
    	mHandler.removeCallbacks(mRunnable);
    	return true;
    }

    private void setIcon() {
    	if (mIcons != null) {
			if (mIndex >= mIcons.length) {
				mIndex = 0;
			}

			setBackgroundResource(mIcons[mIndex]);

			// Removing first keeps at most one pending step, so calling start twice does not
			// double the speed.
			mHandler.removeCallbacks(mRunnable);
			// E.g. with intervals {100, 300}, frame 1 shows for 300 ms and then frame 0 for 100
			// ms.
			mHandler.postDelayed(mRunnable, mIconsInterval[mIndex]);
    	}
    }

}
