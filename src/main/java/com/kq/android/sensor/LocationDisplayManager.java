/*
 * Keeps one process-wide manager that turns GPS fixes and the rotation-vector sensor into a
 * current location and a heading, and passes them to two listeners. GPS fixes, simulated fixes and
 * direct calls all go through setCurrentLocation. That method stores the location, then calls the
 * internal LocationChangeListener with the display mode, then the public OnLocationChangeListener.
 * Heading changes reach only the internal listener. The locating flag allows one registration at a
 * time, so start and stop calls can repeat.
 */
package com.kq.android.sensor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.kq.android.util.KQLog;
import com.kq.core.symbol.PictureMarkerSymbol;

import java.io.IOException;
import java.io.InputStream;

/**
 * 定位显示管理器: the device's GPS location and heading, shown on the map by GPSControl (or GPS).
 * Locating starts when a LocationChangeListener is set and stops when it is cleared;
 * simulationLocation and setCurrentLocation put a location in by hand.
 */
public class LocationDisplayManager {
	/**
	 * 默认显示模式
	 */
	public static final int MODE_DEFAULT = 0;
	/**
	 * 方向跟随模式: the heading symbol, and the map follows the location
	 */
	public static final int MODE_HEADING = 1;

	/**
	 * Created by the first getIntance call and then reused.
	 */
	private static LocationDisplayManager instance;

	private final LocationManager locationManager;
	private final SensorManager sensorManager;
	private final PictureMarkerSymbol defaultSymbol;
	private final PictureMarkerSymbol headingSymbol;

	/**
	 * Null until a fix arrives or a location is set by hand.
	 */
	private Location currentLocation;
	private int locationMode = MODE_DEFAULT;
	/**
	 * 方位角 (度, 正北为0, 顺时针)
	 */
	private float angle;
	/**
	 * Guards registration, so repeated starts do not register the listeners twice and a stop
	 * without a start does nothing.
	 */
	private boolean locating;

	private LocationChangeListener locationChangeListener;
	private OnLocationChangeListener onLocationChangeListener;

	/**
	 * Only fixes are used; provider status changes and enable or disable events are ignored.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setCurrentLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final SensorEventListener sensorListener = new SensorEventListener() {
		private final float[] rotation = new float[9];
		private final float[] orientation = new float[3];

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The rotation vector becomes a rotation matrix, then azimuth, pitch and roll;
			// orientation[0] is the azimuth in radians, from -π to π.
			SensorManager.getRotationMatrixFromVector(rotation, event.values);
			SensorManager.getOrientation(rotation, orientation);
			// Shifts the range to 0 up to 360: -90° becomes (-90+360)%360 = 270, and 45° stays 45.
			float azimuth = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
			// Changes under one degree are jitter and are not reported.
			if (Math.abs(azimuth - angle) >= 1) {
				angle = azimuth;
				if (locationChangeListener != null) {
					locationChangeListener.angleChanged(angle);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private LocationDisplayManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Both marker images are decoded once, here, so the getters return the same symbol objects
		// each time.
		defaultSymbol = loadSymbol("/com/kq/android/res/location_default.png");
		headingSymbol = loadSymbol("/com/kq/android/res/location_heading.png");
	}

	/**
	 * 获取定位显示管理器
	 */
	public static synchronized LocationDisplayManager getIntance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton holds no Activity; the method is
			// synchronized, so two threads still make only one instance.
			instance = new LocationDisplayManager(context.getApplicationContext());
		}
		return instance;
	}

	private PictureMarkerSymbol loadSymbol(String resource) {
		// Reads the PNG from the classpath rather than from Android resources, and closes the
		// stream after decoding.
		InputStream inputStream = getClass().getResourceAsStream(resource);
		PictureMarkerSymbol symbol = new PictureMarkerSymbol(BitmapFactory.decodeStream(inputStream));
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return symbol;
	}

	private void startLocating() {
		if (locating) {
			return;
		}
		locating = true;
		try {
			// Asks for fixes every 1000 ms with no minimum distance, delivered on the main looper
			// so the callbacks run on the UI thread.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Without location permission the flag is reset and the heading sensor is not started,
			// so a later listener can try again.
			locating = false;
			KQLog.d("无法开始定位: " + e.getMessage());
			return;
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException is only logged; locating stays set and the heading
			// sensor is still registered.
			KQLog.d("无法开始定位: " + e.getMessage());
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// A device with no rotation-vector sensor still gets locations, but no heading.
		if (sensor != null) {
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	private void stopLocating() {
		if (locating) {
			locating = false;
			// Both registrations are removed together, matching startLocating.
			locationManager.removeUpdates(locationListener);
			sensorManager.unregisterListener(sensorListener);
		}
	}

	/**
	 * @return 当前位置, null when none is known
	 */
	public Location getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Sets the location and tells the listeners; null clears it, so no location is shown.
	 */
	public void setCurrentLocation(Location location) {
		currentLocation = location;
		if (locationChangeListener != null) {
			// The internal listener is called first and also gets the mode; the public listener
			// then gets only the location.
			locationChangeListener.locationChange(location, locationMode);
		}
		if (onLocationChangeListener != null) {
			onLocationChangeListener.locationChange(location);
		}
	}

	/**
	 * 模拟定位
	 *
	 * @param longitude 经度
	 * @param latitude 纬度
	 */
	public void simulationLocation(double longitude, double latitude) {
		// The provider name marks the fix as simulated; accuracy, bearing and altitude stay unset.
		Location location = new Location("simulation");
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(System.currentTimeMillis());
		setCurrentLocation(location);
	}

	/**
	 * @return MODE_DEFAULT or MODE_HEADING
	 */
	public int getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(int locationMode) {
		this.locationMode = locationMode;
		if (locationChangeListener != null) {
			// Re-sends the current location with the new mode; that location is null if none is
			// known yet.
			locationChangeListener.locationChange(currentLocation, locationMode);
		}
	}

	public float getAngle() {
		return angle;
	}

	public PictureMarkerSymbol getDefaultSymbol() {
		return defaultSymbol;
	}

	public PictureMarkerSymbol getHeadingSymbol() {
		return headingSymbol;
	}

	/**
	 * Package-private. Setting a listener starts GPS and the heading sensor, and null stops both.
	 * Swapping one listener for another keeps the running registration.
	 */
	void setLocationChangeListener(LocationChangeListener listener) {
		locationChangeListener = listener;
		if (listener != null) {
			startLocating();
		} else {
			stopLocating();
		}
	}

	public void setOnLocationChangeListener(OnLocationChangeListener listener) {
		// Does not start or stop locating, so this listener hears GPS fixes only while an internal
		// listener is set, or when locations are put in by hand.
		onLocationChangeListener = listener;
	}
}
