/*
 * Requests one map image for a given pixel size and extent on a background executor, and passes
 * the result to the native layer. requestImage cancels any pending request and builds a Tile whose
 * URL comes from the subclass's convertURL. It then submits a FutureTask whose callback encodes
 * the bitmap as PNG, copies the bytes into imageBuffer under the layer's lock, hands them to the
 * native layer and sends message 5 to mapHandler. removedFromMap cancels the request and drops
 * imageBuffer, and the callback checks for that before copying.
 */
package com.kq.android.map;

import android.graphics.Bitmap;

import com.kq.android.util.KQLog;
import com.kq.core.task.CallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.FutureTask;

/**
 * 动态图层，支持实时请求WMS图片
 */
public abstract class DynamicLayer extends ServiceLayer {
	
	/**
	 * Kept so that cancelRequest can cancel the callable together with its FutureTask.
	 */
	private ServiceLayer.TileCallable callable;
	
	protected FutureTask<Bitmap> task;
	
	public DynamicLayer(String id, String name) {
		super(id, name);
	}
	
	protected ByteBuffer imageBuffer;
	
	protected void requestImage(final int imageWidth, final int imageHeigth,
			final double minx, final double miny, final double maxx, final double maxy) {
		// A non-positive size returns here, before the earlier request is cancelled.
		if (imageWidth <= 0 || imageHeigth <= 0) {
			KQLog.d("图片尺寸错误" + imageWidth + "," + imageHeigth);
			return;
		}
		/*
		 * 准备buffer
		 */
		if (imageBuffer == null) {
			// Sized on the first call: raw RGBA size plus 100 bytes, e.g. 256x256 gives
			// 262244. A larger image later replaces it with a bigger buffer.
			imageBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeigth * 4 + 100);
			imageBuffer.order(ByteOrder.nativeOrder());
		}
		// Cancelling first means task and callable only ever track the latest request.
		cancelRequest();
		Tile tile = createTile(imageWidth, imageHeigth, minx, miny, maxx, maxy);
		// When convertURL returns null, nothing is submitted, but the previous request has already
		// been cancelled.
		if (tile.getUrl() != null) {
			callable = new TileCallable(tile, new CallbackListener<Bitmap>() {
				@Override
				public void onCallback(Bitmap bitmap) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] byteArray = baos.toByteArray();
					// This is the PNG byte count, not width*height*4, which is why the capacity is
					// checked again below.
					int size = byteArray.length;
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Uses the same monitor as the synchronized removedFromMap, so the buffer
					// cannot be set to null partway through the copy.
					synchronized (DynamicLayer.this) {
						if (imageBuffer != null) {
							if (imageBuffer.capacity() < size) {
								imageBuffer = ByteBuffer.allocateDirect(size);
								imageBuffer.order(ByteOrder.nativeOrder());
							}
							// clear resets the position to 0, so each image is written from the
							// start of the buffer.
							imageBuffer.clear();
							imageBuffer.put(byteArray);
							nativeLayer.nativeSetImageDirectBuffer(id, imageBuffer, size, minx, miny, maxx, maxy);
						}
					}
					if (mapHandler != null) {
						mapHandler.sendEmptyMessage(5);// 刷新地图
					}
					// The bitmap is recycled only after its bytes have been copied out.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

				@Override
				public void onError(Throwable e) {
				}
			});
			task = new FutureTask<Bitmap>(callable);
			getExecutorPool().submit(task);
		}
	}

	/**
	 * 取消异步请求
	 */
	protected void cancelRequest() {
		if (task != null) {
			if (callable != null) {
				callable.cancel();
			}
			// Passing true interrupts the worker thread if the task is already running.
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * 生成瓦片对象
	 */
	private Tile createTile(int width, int height, double minx, double miny, double maxx, double maxy) {
		Tile tile = new Tile();
		String url = convertURL(width, height, minx, miny, maxx, maxy);
		KQLog.d("wms:" + url);
		if (url != null) {
			tile.setUrl(url);
		}
		tile.setWidth(width);
		tile.setHeight(height);
		return tile;
	}
	
	@Override
	synchronized void removedFromMap() {
		super.removedFromMap();
		// 停止请求
		cancelRequest();
		// 清空缓存buffer
		if (imageBuffer != null) {
			imageBuffer.clear();
			imageBuffer = null;
		}
	}
	
	/**
	 * 根据图片尺寸和范围生成请求地址
	 */
	protected abstract String convertURL(int width, int height, double minx, double miny, double maxx, double maxy);
}
