/*
 * Callback that receives the new Location when coordinates change; its two constants mark a GPS
 * mode change and map following.
 */
package com.kq.android.sensor;

import android.location.Location;

/**
 * 位置变化监听器
 */
public interface OnLocationChangeListener {
	public final static int GPS_CHANGE = 1;// GPS的模式改变
	public final static int GPS_FLOWING = 2;// 地图跟随gps移动

	/**
	 * 坐标值发生改变时执行的方法
	 * 
	 * @param location
	 */
	public void locationChange(Location location);
}
