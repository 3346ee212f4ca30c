package com.kq.android.map.listener;

/**
 * 地图放大缩小后
 *
 */
public interface OnMapZoomListener {
	/**
	 * 地图放大缩小后
	 * @param fromX 开始事件X
	 * @param fromY 开始事件Y
	 * @param zoom 缩小倍数
	 */
	public void postAction(float fromX, float fromY, double zoom);
}
