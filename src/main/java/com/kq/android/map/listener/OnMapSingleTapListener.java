package com.kq.android.map.listener;

/**
 * 单击地图
 *
 */
public interface OnMapSingleTapListener {
	/**
	 * 地图的单击事件
	 * @param x 鼠标X
	 * @param y 鼠标Y
	 */
	public void onSingleTap(float x, float y);
}
