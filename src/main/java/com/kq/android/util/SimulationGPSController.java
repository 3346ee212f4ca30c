/*
 * Simulates GPS movement on a map. A starting point is kept in map N/E/U coordinates, and once
 * start is called a Timer tick moves it by a step whose length is the accuracy value and whose
 * heading is the direction. Each new point is converted to latitude/longitude by the MapView and
 * fed to the location display. The Point passed in is changed in place on each tick, on the
 * Timer's thread. stop cancels the timer and clears the displayed location, and calling start
 * again replaces any running timer.
 */
package com.kq.android.util;

import android.util.Log;

import com.kq.android.map.MapView;
import com.kq.core.geometry.Point;

import java.math.BigDecimal;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GPS模拟定位控制
 */
public class SimulationGPSController {

	private MapView mMapView;

	private Point mPoint;

	/**
	 * Becomes true at the first tick, not when start returns, and false again in stop.
	 */
	private boolean simulationGps = false;

	private Timer mTimer;

	private static String TAG = "GPS";

	private SimulationGPSController(MapView mapView, Point point) {
		this.mMapView = mapView;
		this.mPoint = point;
	}

    public static SimulationGPSController getInstance(MapView view, Point point) {
		return new SimulationGPSController(view, point);
	}

    /**
     * 1:NEU坐标
     * 2:BLH经纬度坐标,转换为地图坐标
     * 其他:起点为空
     */
    public static SimulationGPSController getInstance(MapView view, Point point, int coordinateType) {
		// For any type other than 1 or 2 the point stays null, yet start reads it at once, so
		// callers need type 1 or 2.
		Point p = null;
		switch (coordinateType) {
		case 1:
			p = point;
			break;
		case 2:
			p = view.GPSToMapPoint(point.getL(), point.getB());
			break;
		}
		return new SimulationGPSController(view, p);
	}

	/**
	 * 开启定位
	 * @param defaultDirection 初始角度
	 * @param directionRandom 角度随机:false-匀速,true-随机
	 * @param directionRange 角度波动
	 * @param speed 定位间隔秒数
	 * @param defaultAccuracy 初始精度
	 * @param accuracyRandom 精度随机
	 * @param accuracyRange 精度波动
	 * @return speed为0时返回false
	 */
	public boolean start(final double defaultDirection,final boolean directionRandom,
			             final int directionRange,int speed, final int defaultAccuracy, 
			             final boolean accuracyRandom,final int accuracyRange){
		Log.e(TAG, "startSimulationGPS()");
        Log.e(TAG, "NEU:"+mPoint.getN()+","+mPoint.getE()+","+mPoint.getU());
        double[] blh = mMapView.toLocation(mPoint);
        Log.e(TAG, "LatLng:"+blh[0]+","+blh[1]+","+mPoint.getU());
		if(speed == 0){
			Log.e(TAG, "模拟GPS开启失败,speed = 0");
			return false;
		}
		
		if(mTimer != null){
			mTimer.cancel();
		}
		
		// speed is seconds between ticks and the first tick fires immediately, e.g. speed 2 gives
		// a period of 2000 ms.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				double direction = defaultDirection; // 角度
				int accuracy = defaultAccuracy; // 精度
				// 设置飞机方向 匀速和随机飞行
				if (directionRandom) {//随机
					direction = getRandomNumber(360);
				} else {//匀速
					if (directionRange>0) {
						int offset = getRandomNumber(directionRange);
						direction += offset;
						Log.d(TAG, "偏移后的角度 --->"+direction+"\n偏移角度 ---> "+offset);
					}
				}
				// 角度转化为弧度
				double radian = Math.toRadians(direction);
				Log.d(TAG, "弧度角 --->"+radian);

				// 设置飞机精度
				if (accuracyRandom) {
					if (accuracyRange>0) {
						// Adds 0..accuracyRange-1 to the step length, e.g. 10 with range 5 gives
						// 10..14.
						accuracy += getRandomNumber(0, accuracyRange);
					}
				}
				// 定位信息
				setGPSPosition(radian, accuracy);
			}
		}, 0, speed * 1000);
		return true;
	}

	/**
	 * Treats the angle as a bearing clockwise from north, so east moves by sin and north by cos;
	 * e.g. 90 degrees with accuracy 10 moves E by 10 and N by about 0.
	 */
	private void setGPSPosition(double radian,int accuracy){
		simulationGps = true;
		Log.d(TAG, "NEU: "+new BigDecimal(mPoint.getN()).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString()
				+","+new BigDecimal(mPoint.getE()).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString());
		//计算坐标，返回EN
		double tempX = Math.sin(radian)*accuracy;
		double tempY = Math.cos(radian)*accuracy;
		Log.d(TAG, "tempX,Y: "+new BigDecimal(tempX).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString()
				+","+new BigDecimal(tempY).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString());
		double x = mPoint.getE()+tempX;
		double y = mPoint.getN()+tempY;
		mPoint.setE(x);
		mPoint.setN(y);
		Log.d(TAG, "NEU++: "+new BigDecimal(mPoint.getN()).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString()
				+","+new BigDecimal(mPoint.getE()).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString());
		//转换为经纬度
		double[] blh = mMapView.toLocation(new Point(mPoint.getE(), mPoint.getN()));
		mMapView.getLocationDisplayManager().simulationLocation(blh[0], blh[1]);
		Log.d(TAG, "BLH: "+new BigDecimal(blh[0]).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString()
				+","+new BigDecimal(blh[1]).setScale(9, BigDecimal.ROUND_HALF_UP).toPlainString());
	}
	
	public void stop(){
		Log.e(TAG, "stopSimulationGPS()");
		simulationGps = false;
		//停止定位
		mMapView.getLocationDisplayManager().setCurrentLocation(null);
		if(mTimer != null){
			mTimer.cancel();
		}
	}
	
	public boolean isSimulationGps() {
		return simulationGps;
	}
	
	// 随机正负偏移
	private int getRandomNumber(int range) {
		Random random = new Random();
		if(random.nextBoolean()){
			int value = 0 - (random.nextInt(range) % (range - 0 + 1) + 0);
			return value;
		}else {
			return random.nextInt(range) % (range - 0 + 1) + 0;
		}
	}
	
	/**
	 * When min is 0 the modulo leaves nextInt(max) unchanged, so the only caller gets 0..max-1.
	 */
	private int getRandomNumber(int min,int max) {
		Random random = new Random();
		return random.nextInt(max) % (max - min + 1) + min;
	}
}
