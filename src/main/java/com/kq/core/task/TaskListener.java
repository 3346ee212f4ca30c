/*
 * Subclasses implement parse to turn the response string into T; onCallback and onError forward to
 * the wrapped listener, or do nothing when it is null.
 */
package com.kq.core.task;

public abstract class TaskListener<T> implements CallbackListener<T> {
	private CallbackListener<T> callbackListener;

	public TaskListener(CallbackListener<T> callbackListener) {
		this.callbackListener = callbackListener;
	}

	public abstract T parse(String strResult) throws Throwable;

	public void onCallback(T t) {
		if (callbackListener != null)
			callbackListener.onCallback(t);
	}

	public void onError(Throwable e) {
		if (callbackListener != null)
			callbackListener.onError(e);
	}
}
