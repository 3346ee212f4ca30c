/*
 * Receives a request's parsed result or its failure on the main thread.
 */
package com.kq.core.task;

public interface CallbackListener<T> {
	public void onCallback(T t);

	public void onError(Throwable e);
}
