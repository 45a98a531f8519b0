/*
 * Runs work on one shared background thread and hands results to the main thread. post runs
 * onExecuteInBackground on the worker and then posts onExecute to the main looper only if it
 * returned true. Background steps therefore run one at a time in the order they were posted.
 */
package org.garvivo.android.pesomawashi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ArtsWorker {
	private final static HandlerThread sThread = new HandlerThread("PesoWorkerThread");
	private final static Handler sHandler;
	private final static Handler sUIHandler;
	
	public interface ExecuteListener {
		boolean onExecuteInBackground();
		void onExecute();
	}
	
	public interface OnTimerListener {
		void onTime();
	}
	
	static {
	    // Must come before getLooper, which returns null for a thread that has not started.
	    sThread.start();
	    sHandler = new Handler(sThread.getLooper());
	    sUIHandler = new Handler(Looper.getMainLooper());
	}
	
	public static void post(final ExecuteListener listener) {
		sHandler.post(new Runnable() {
			public void run() {
				if (listener.onExecuteInBackground()) {
					sUIHandler.post(new Runnable() {
						public void run() {
							listener.onExecute();
						}
					});
				}
			}
		});
	}
	
	public static void postDelayed(final OnTimerListener listener, final long time) {
		sUIHandler.postDelayed(new Runnable() {
			public void run() {
				listener.onTime();
			}
		}, time);
	}
	
	public static void remove() {
		sUIHandler.removeMessages(0);
	}

	public static void postUIThread(final Runnable r) {
	    sUIHandler.post(r);
	}
}
