/*
 * Lazily created singleton Handler bound to the main looper, through which BaseTask posts listener
 * callbacks to the main thread.
 */
package com.kq.core.task;

import android.os.Handler;
import android.os.Looper;

final class PosterHandler extends Handler {
	private static PosterHandler instance;
	private PosterHandler() {
		super(Looper.getMainLooper());
	}
	public static PosterHandler getInstance() {
		synchronized (PosterHandler.class) {
			if (instance == null) {
				instance = new PosterHandler();
			}
		}
		return instance;
	}
}
