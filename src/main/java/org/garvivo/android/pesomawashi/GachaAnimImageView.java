/*
 * Plays a one-shot capsule animation by stepping through eleven frames every 200 ms on ArtsWorker
 * timers, then tells an OnGachaListener that it ended. start resets the index and begins the
 * chain, and each tick schedules the next one until index 10, so a run lasts ten ticks, about 2000
 * ms.
 */
package org.garvivo.android.pesomawashi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GachaAnimImageView extends ImageView {
	private static final long INTERVAL = 200;

	/**
	 * Repeated entries hold a frame longer: the first capsule image covers indices 0 to 4, about
	 * one second.
	 */
	private static final int[] IMAGE_SWITCH_ON = {
		R.drawable.img_capsule_01, R.drawable.img_capsule_01, R.drawable.img_capsule_01,
		R.drawable.img_capsule_01, R.drawable.img_capsule_01, R.drawable.img_capsule_02,
		R.drawable.img_capsule_03, R.drawable.img_capsule_04, R.drawable.img_capsule_04,
		R.drawable.img_capsule_04, R.drawable.img_capsule_04
	};

	private int mIndex = 0;
	private boolean mSpinning = false;
	private OnGachaListener mListener = null;

	public GachaAnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		// A second start during a run is ignored, so only one timer chain runs at a time.
		if (!mSpinning) {
			mIndex = 0;
			mSpinning = true;
			setImageResource(IMAGE_SWITCH_ON[mIndex]);
			spinOn();
		}
	}

	private void spinOn() {
		ArtsWorker.postDelayed(new ArtsWorker.OnTimerListener() {
				@Override
				public void onTime() {
					mIndex++;
					setImageResource(IMAGE_SWITCH_ON[mIndex]);

					// 10 is the last index of IMAGE_SWITCH_ON; a listener set any time before this
					// tick is called.
					if (mIndex >= 10) {
						mSpinning = false;

						if (mListener != null) {
							mListener.onAnimEnd();
						}
					}else {
						setImageResource(IMAGE_SWITCH_ON[mIndex]);
						spinOn();
					}
				}
		}, INTERVAL);
	}

	public void setOnListener(OnGachaListener listener) {
		mListener = listener;
	}

	public interface OnGachaListener {
		void onAnimEnd();
	}
}
