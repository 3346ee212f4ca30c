package com.kq.android.map.listener;

/**
 * 地图平移事件
 *
 */
public interface OnMapPanListener {

	/**
	 * 鼠标Up 移动之前
	 * @param fromX 鼠标按下X
	 * @param fromY 鼠标按下Y
	 * @param curX 当前鼠标X
	 * @param curY 当前鼠标Y
	 */
	public void prePointerMove(float fromX, float fromY, float curX, float curY);

	/**
	 * 鼠标Up 移动之后
	 * @param fromX 鼠标按下X
	 * @param fromY 鼠标按下Y
	 * @param toX 抬起鼠标X
	 * @param toY 抬起鼠标Y
	 */
	public void postPointerUp(float fromX, float fromY, float toX, float toY);
}
