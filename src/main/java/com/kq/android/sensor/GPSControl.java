/*
 * Draws the location marker on an Android Canvas above the map, optionally with a translucent
 * circle sized by the fix accuracy. setMapView connects the control to a location display manager
 * and to the map's extent events. Both listeners call postInvalidate on this control and on the
 * map, and the extent listener also caches the newest extent. onDraw converts the location to map
 * and pixel coordinates and skips points outside that extent. It then picks a symbol by mode,
 * rotates it by the manager's angle, and in heading mode re-centers the map after a move of more
 * than 5 pixels.
 */
package com.kq.android.sensor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.view.MotionEvent;

import com.kq.android.control.IMultiTouchControl;
import com.kq.android.control.ViewControl;
import com.kq.android.map.MapView;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

/**
 * GPS定位控制器, 显示GPS的位置
 * 
 */
public class GPSControl extends ViewControl implements IMultiTouchControl {
	private LocationDisplayManager locationDisplayManager;
	private Context context;
	/**
	 * -1 matches no mode, so the first onDraw always loads a symbol.
	 */
	private int mode = -1;
	private Point gpsPoint = new Point();
	/**
	 * Last extent reported by the map, used to skip drawing locations that are off screen.
	 */
	private Extent mapExtent;
	private boolean isShowAccuracyExtent;// 是否显示定位误差区域
	private Bitmap gpsMarker;
	private Matrix matrix;
	private Paint paint;
	private Paint markerPaint;
	/**
	 * Marker pixel at the last re-center; heading mode compares against it to limit how often the
	 * map moves.
	 */
	private Pixel followPx;
	public boolean isShowAccuracyExtent() {
		return isShowAccuracyExtent;
	}

	public void setShowAccuracyExtent(boolean isShowAccuracyExtent) {
		this.isShowAccuracyExtent = isShowAccuracyExtent;
	}

	public GPSControl(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();// 创建画笔
		paint.setAntiAlias(true);
		matrix = new Matrix();// 旋转需要用到
		paint.setColor(Color.BLUE);
		// Alpha 22 of 255 keeps the accuracy circle mostly transparent.
		paint.setAlpha(22);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);// 设定是空心还是实心
		isShowAccuracyExtent = false;
		markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setFilterBitmap(true);
		// 设置是否需要调用onDraw
		this.setWillNotDraw(false);

	}

	@Override
	public void setMapView(MapView mapView) {
		super.setMapView(mapView);
		// Lets a later call with another map, or with null, drop the old manager reference first.
		if (locationDisplayManager != null) {
			locationDisplayManager.setOnLocationChangeListener(null);
			locationDisplayManager = null;
		}
		if (mapView != null) {
			// The manager is obtained from the context, not from mapView.
			locationDisplayManager = LocationDisplayManager.getIntance(context);
			locationDisplayManager
					.setLocationChangeListener(new LocationChangeListener() {

						@Override
						public void locationChange(Location location, int mode) {
							GPSControl.this.postInvalidate(); // 这样才能重绘
							// postInvalidate may be called from any thread, so these callbacks do
							// not have to arrive on the UI thread.
							mapView.postInvalidate();
						}

						@Override
						public void angleChanged(double anglePostion) {
							GPSControl.this.postInvalidate();// 这样才能重绘
							mapView.postInvalidate();
						}

					});
			mapView.addExtentChangeListener(new MapView.OnExtentChangeListener() {

				@Override
				public void extentChanged(Extent newExtent) {
					GPSControl.this.postInvalidate(); // 这样才能重绘
					mapView.postInvalidate();
					mapExtent = newExtent;
				}

				@Override
				public void extentChanging(Extent currentExtent) {
					GPSControl.this.postInvalidate(); // 这样才能重绘
					mapView.postInvalidate();
					// During a pan or zoom the in-progress extent is cached, so the visibility
					// test tracks the map while it moves.
					mapExtent = currentExtent;
				}

			});

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a location exists. Until the map reports an extent, its current
		// extent is used.
		if (locationDisplayManager == null
				|| locationDisplayManager.getCurrentLocation() == null) {
			return;
		}
		if (mapExtent == null) {
			mapExtent = mapView.getExtent();
		}
		Location location = locationDisplayManager.getCurrentLocation();
		// Converted on every draw, so the marker follows the newest fix.
		gpsPoint = mapView.GPSToMapPoint(location.getLongitude(),
				location.getLatitude());
		// 判断gpsPoint是否在可视区域内
		if (gpsPoint.getY() < mapExtent.getBottom()
				|| gpsPoint.getY() > mapExtent.getTop()
				|| gpsPoint.getX() < mapExtent.getLeft()
				|| gpsPoint.getX() > mapExtent.getRight()) {
			// A point outside the extent draws nothing and also skips the follow logic below.
			return;
		}

		// The symbol bitmap is reloaded only when the mode changes. MODE_DEFAULT gets the default
		// symbol and any other mode gets the heading symbol.
		if (mode != locationDisplayManager.getLocationMode()) {
			if (locationDisplayManager.getLocationMode() == LocationDisplayManager.MODE_DEFAULT) {
				gpsMarker = locationDisplayManager.getDefaultSymbol()
						.getImageBitmap();
			} else {
				gpsMarker = locationDisplayManager.getHeadingSymbol()
						.getImageBitmap();
			}
			mode = locationDisplayManager.getLocationMode();
		}
		// Fallback so drawBitmap has a bitmap when the chosen symbol returned none.
		if (gpsMarker == null) {
			gpsMarker = locationDisplayManager.getDefaultSymbol()
					.getImageBitmap();
		}

		// 计算point在屏幕上像素点的坐标
		Pixel gpsPixelPoint = mapView.toMapPixel(gpsPoint);
		float x = gpsPixelPoint.getX();
		float y = gpsPixelPoint.getY();
		/**
		 * 判断是否显示定位误差区域
		 */
		if (isShowAccuracyExtent && location.hasAccuracy()
				&& location.getAccuracy() > 0) {
			// The radius converts metres to pixels: 30 m of accuracy at 2 m per pixel gives a
			// 15-pixel circle.
			canvas.drawCircle(x, y,
					(float) (location.getAccuracy() / mapView.getMeterByPx()),
					paint);
		}

		/**
		 * 绘制gpsMarker的符号
		 */
		matrix.reset();// 重置状态
		// The matrix is reset on each draw and rotated about the bitmap center before it is
		// translated, so the rotation never moves the marker off its location.
		int ori = getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			// Landscape adds 90 degrees to the manager's angle; orientations other than landscape
			// and portrait get no rotation.
			matrix.postRotate(locationDisplayManager.getAngle() + 90,
					gpsMarker.getWidth() / 2, gpsMarker.getHeight() / 2);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			matrix.postRotate(locationDisplayManager.getAngle(),
					gpsMarker.getWidth() / 2, gpsMarker.getHeight() / 2);
		}
		// Integer halves put the bitmap center on (x, y); for example, a 33-pixel-wide bitmap is
		// shifted left by 16.
		matrix.postTranslate(x - gpsMarker.getWidth() / 2, y
				- gpsMarker.getHeight() / 2);
		canvas.drawBitmap(gpsMarker, matrix, markerPaint);
		/*****
		 * 实现跟随功能
		 */
		if (mode == LocationDisplayManager.MODE_HEADING) {// 方向跟随模式
			Pixel currPixel = mapView.toMapPixel(gpsPoint);
			if (followPx == null) {
				followPx = currPixel;
			}
			// Example: from (100,100), a marker at (104,103) is exactly 5 pixels away and stays
			// put, while at (104,104) it is about 5.66 away and the map moves.
			if (currPixel.distance(followPx) > 5) {
				// Converting the pixel back gives the map point to center on.
				Point point = mapView.toMapPoint(currPixel);
				if (!mapView.getCenter().equals(point)) {
					mapView.setCenter(point);
				}
				// followPx keeps the pixel computed before re-centering.
				followPx = currPixel;
			}
		}

	}

	@Override
	public boolean onMultiPointerDown(MotionEvent motionEvent) {
		// Each touch callback in this control declines the event by returning false.
		return false;
	}

	@Override
	public boolean onMultiPointerMove(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onMultiPointerUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onSinglePointerDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onSinglePointerMove(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onSinglePointerUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onSingleTap(MotionEvent motionEvent) {
		return false;
	}

}
