package com.kq.android.map.listener;

/**
 * 
 * 屏幕地图长按事件
 *
 */
public interface OnMapLongPressListener {
	/**
	 * 长按监听
	 * @param x 鼠标X
	 * @param y 鼠标Y
	 * @return android onLongClick 的事件处理
	 */
	public boolean onLongPress(float x, float y);
}
