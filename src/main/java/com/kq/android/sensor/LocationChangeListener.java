package com.kq.android.sensor;

import android.location.Location;

/**
 * Package-private, so only classes in com.kq.android.sensor can implement it.
 */
interface LocationChangeListener {
	/**定位模式改变*/
	public final static int GPS_CHANGE=1;
	/**显示模式发生改变,需要进行跟随*/
	public final static int GPS_FLOWING=2;
	
	
	/**
	 * 1、定位模式发生改变
	 * 2、GPS显示模式发生改变
	 * 3、gps位置发生改变时需要监听
	 * @param location
	 * @param mode  定位模式
	 */
	public void locationChange(Location location,int mode);
	
	
	/**
	 * gps 旋转角度发生变化时监听
	 * @param anglePosition
	 */
	public void angleChanged(double anglePosition);
	
	
	
}
