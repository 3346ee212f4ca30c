/*
 * Queries a native layer in the background and hands the matching ids to a callback. query wraps
 * the Query and callback in a Task and queues it on WorkQueues. When it runs, the Task picks a
 * nativeQueryGraphics overload by which of geometry and where are set, using this object's layerId
 * as it is at run time. The no-argument constructor leaves layerId at 0.
 */
package com.kq.core.task.query;

import com.kq.android.map.NativeLayer;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.WorkQueues;

/**
 * 开启查询任务
 * <pre>
 * 使用说明：
 * 1.创建无参对象 QueryTask queryTask = new QueryTask();
 * 2.创建有参对象操作HgisLayer图层 QueryTask queryTask = new QueryTask(layerId);
 * </pre>
 */
public class QueryTask {
	private long layerId;

	private NativeLayer nativeHandler;

	public QueryTask() {
		nativeHandler = NativeLayer.getInstance();
	}

	/**
	 * 
	 * @param layerId HgisLayer ID
	 */
	public QueryTask(long layerId) {
		this.layerId = layerId;
		nativeHandler = NativeLayer.getInstance();
	}

	class Task implements Runnable {
		QueryTask queryTask;
		Query query;
		CallbackListener<long[]> callbackListener;

		public void run() {
			long[] gids = null;
			// Geometry and where together use the combined call, geometry alone the spatial call,
			// and where alone the SQL call. With neither set, gids stays null and the callback
			// receives null. An empty where is still non-null and is passed on.
			if (query.getGeometry() != null && query.getWhere() != null) {
				// layerId is read from the enclosing QueryTask when the task runs, so a setLayerId
				// call made after query but before the run changes the target layer.
				gids = nativeHandler.nativeQueryGraphics(layerId, query.getSpatialRelationship(), query.getGeometry().toJSON(), query.getWhere());
			} else if (query.getGeometry() != null) {
				gids = nativeHandler.nativeQueryGraphics(layerId, query.getSpatialRelationship(), query.getGeometry().toJSON());
			} else if (query.getWhere() != null) {
				gids = nativeHandler.nativeQueryGraphics(layerId, query.getWhere());
			}
			// The callback is optional and is called on whatever thread runs this task.
			if (callbackListener != null)
				callbackListener.onCallback(gids);
		}

		public Task(QueryTask queryTask, Query query, CallbackListener<long[]> callbackListener) {
			this.queryTask = queryTask;
			this.query = query;
			this.callbackListener = callbackListener;
		}
	}

	/**
	 * 查询图形
	 * 
	 * @param query Query 查询对象
	 * @param callback 回调监听
	 */
	public void query(Query query, CallbackListener<long[]> callback){
		Task task = new Task(QueryTask.this, query, callback);
		// Returns at once; the results arrive only through the callback.
		WorkQueues.getInstance().addSpecialTask(task);
	}

	public long getLayerId() {
		return layerId;
	}

	public void setLayerId(long layerId) {
		this.layerId = layerId;
	}
}
