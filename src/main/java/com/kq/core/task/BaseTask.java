/*
 * Runs HTTP requests on one shared cached thread pool, either blocking for the raw response string
 * or asynchronously through a TaskListener. Both send overloads wrap the request in TaskCallable,
 * which calls HttpBase, lets the listener parse the body on the pool thread and posts onCallback
 * or onError to the main thread through PosterHandler. Only the latest asynchronous request is
 * tracked, and cancel acts on that one.
 */
package com.kq.core.task;

import com.kq.android.util.HttpBase;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseTask implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every task instance shares one pool, created on the first getExecutorPool call.
	 */
	private static ExecutorService executorService;
	/**
	 * Set only by the asynchronous send; each call replaces future and task, so cancel reaches
	 * just the most recent request.
	 */
	private Future future;
	private TaskCallable task;

	/**
	 * 请求方式：GET/POST，默认是GET
	 */
	protected String method = "GET";
	protected String url;

	/**
	 * 连接及读取超时时间，默认5秒
	 */
	protected int timeoutSecond = 5;

	public BaseTask(String url) {
		this.url = url;
	}

	protected ExecutorService getExecutorPool() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}

	/**
	 * 发送请求并等待结果
	 * 
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	protected String send(String url, Map<String, String> param)
			throws InterruptedException, ExecutionException {
		// With no listener, call returns the body itself; a failure is caught inside call, so get
		// returns null rather than throwing ExecutionException.
		TaskCallable task = new TaskCallable(url, param, method, null);
		Future<String> future = getExecutorPool().submit(task);
		return future.get();
	}

	/**
	 * 异步发送请求(加入线程池)
	 */
	protected <T> Future<T> send(String url, Map<String, String> param,
			TaskListener<T> callback) {
		this.task = new TaskCallable(url, param, method, callback);
		future = getExecutorPool().submit(task);
		return future;
	}

	/**
	 * 取消任务
	 */
	public void cancel() {
		if (future != null && !future.isDone()) {
			if (task != null) {
				// Clearing the callback first means a result already posted to the main thread but
				// not yet run finds it null and is dropped.
				task.callback = null;
			}
			future.cancel(true);
		}
	}

	/**
	 * 获取请求方式
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * 设置请求方式
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 获取网络地址 url形式
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置网络地址 url形式
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取超时设置 单位：秒
	 */
	public int getTimeoutSecond() {
		return timeoutSecond;
	}

	/**
	 * 设置超时时间 单位：秒
	 */
	public void setTimeoutSecond(int timeoutSecond) {
		this.timeoutSecond = timeoutSecond;
	}

	class TaskCallable<T> implements Callable<T> {
		private HttpBase httpBase;
		private String url;
		private Map<String, String> params;
		private TaskListener<T> callback;

		public TaskCallable(String url, Map<String, String> params,
				String method, TaskListener<T> callback) {
			this.url = url;
			this.params = params;
			this.callback = callback;
		}

		@Override
		public T call() {
			try {
				// method and timeoutSecond are read from the enclosing task when the request runs,
				// not when it was submitted.
				httpBase = HttpBase.getInstance(url);
				httpBase.setMethod(method);
				httpBase.setConnectTimeout(timeoutSecond);
				httpBase.setReadTimeout(timeoutSecond);
				String retString = httpBase.execute(params);
				// 无回调时直接返回原始字符串
				final T result = callback != null ? callback.parse(retString) : (T) retString;
				// Parsing above runs on the pool thread, and a parse exception falls to the catch
				// below; only delivery moves to the main thread.
				if (callback != null) {
					PosterHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							TaskListener<T> listener = callback;
							if (listener != null) {
								listener.onCallback(result);
							}
						}
					});
				}
				return result;
			} catch (final Throwable e) {
				if (callback != null) {
					PosterHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							TaskListener<T> listener = callback;
							if (listener != null) {
								listener.onError(e);
							}
						}
					});
				}
				return null;
			}
		}
	}

}
