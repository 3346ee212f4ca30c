/*
 * Shows a snap marker over the map: while active, each mouse move over the MapView is turned into
 * a map point and passed to GraphicsUtil.snapPoint. The resulting Snap is kept in mSnap and
 * redrawn. Markers are styled per Snap.SnapType through the paint and bitmap maps filled by
 * setPaint and setBitmap. Snap parameters are pushed into GraphicsUtil by setSnapParams, activate
 * and deactivate, so the snapping state lives there as well as here. Any extent change clears the
 * marker because its pixel position would be stale. Attach a MapView before calling activate.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.kq.android.map.MapView;
import com.kq.android.map.listener.OnMouseChangeListener;
import com.kq.android.util.GraphicsUtil;
import com.kq.android.util.Snap;
import com.kq.android.util.SnapParams;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

import java.util.HashMap;
import java.util.Map;

public class SnapControl extends ViewControl implements MapView.OnExtentChangeListener{

	private Snap mSnap;
	private Paint mPaint;
	private Bitmap mBitmap;
	private SnapParams mSnapParams;
	private boolean mActive;
	/**
	 * One stroke Paint per snap type. onDraw draws nothing for a type with no entry here, even if
	 * a bitmap is registered for it.
	 */
	private Map<Snap.SnapType,Paint> paintMap = new HashMap<Snap.SnapType, Paint>();
	private Map<Snap.SnapType,Bitmap> bitmapMap = new HashMap<Snap.SnapType, Bitmap>();
	
	public SnapControl(Context context) {
		super(context);
		// Starts disabled; this is the flag inherited from ViewControl, not View's own enabled
		// state.
		this.enabled = false;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Registers the bitmap for one snap type. mBitmap also takes it, but onDraw overwrites mBitmap
	 * with the lookup for the type it draws, so getBitmap returns the last one used.
	 */
	public void setBitmap(Bitmap bitmap,Snap.SnapType st) {
		mBitmap = bitmap;
		bitmapMap.put(st, bitmap);
	}

	public Snap getSnap() {
		return mSnap;
	}

	public void setSnap(Snap mSnap) {
		this.mSnap = mSnap;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setPaint(Paint paint,Snap.SnapType st) {
		mPaint = paint;
		// Forces STROKE on the caller's own Paint object, so the fallback circle is drawn as a
		// ring rather than a filled disk.
		paint.setStyle(Paint.Style.STROKE);
		paintMap.put(st, paint);
	}
	
	public SnapParams getSnapParams() {
		return mSnapParams;
	}

	public void setSnapParams(SnapParams mSnapParams) {
		this.mSnapParams = mSnapParams;
		// Pushed into GraphicsUtil as well, so snapPoint uses the same parameters that this
		// control holds.
		GraphicsUtil.setSnapParams(mSnapParams);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing to draw until both params and a snap result exist; mSnap is null after
		// deactivate or any extent change.
		if(mSnapParams == null || mSnap==null){
			return;
		}
		// Each branch compares the snap's int type with one SnapType's type value and differs only
		// in the map key it reads. A type that matches none of the five branches draws nothing.
		if(mSnap.getType() == Snap.SnapType.SNAP_STATUS_MIDDLE_POINT.type){
			Pixel pixel = mapView.toMapPixel(mSnap.getPoint());
			mPaint = paintMap.get(Snap.SnapType.SNAP_STATUS_MIDDLE_POINT);
			if(mPaint!=null){
				mBitmap = bitmapMap.get(Snap.SnapType.SNAP_STATUS_MIDDLE_POINT);
				if(mBitmap!=null){
					// The 20 px offset centres a 40×40 bitmap on the snapped pixel; bitmaps of
					// other sizes end up off-centre.
					canvas.drawBitmap(mBitmap, pixel.getX()-20, pixel.getY()-20, mPaint);
				}else{
					// Fallback marker is a ring of radius 10 plus horizontal and vertical 20 px
					// lines through the centre. For pixel (100,50) the lines run x 90–110 and y
					// 40–60.
					canvas.drawCircle(pixel.getX(), pixel.getY(), 10f, mPaint);
					canvas.drawLine(pixel.getX()-10, pixel.getY(), pixel.getX()+10, pixel.getY(), mPaint);
					canvas.drawLine(pixel.getX(), pixel.getY()-10, pixel.getX(), pixel.getY()+10, mPaint);
				}
			}
		}else if(mSnap.getType() == Snap.SnapType.SNAP_STATUS_NODE.type){
			Pixel pixel = mapView.toMapPixel(mSnap.getPoint());
			mPaint = paintMap.get(Snap.SnapType.SNAP_STATUS_NODE);
			if(mPaint!=null){
				mBitmap = bitmapMap.get(Snap.SnapType.SNAP_STATUS_NODE);
				if(mBitmap!=null){
					canvas.drawBitmap(mBitmap, pixel.getX()-20, pixel.getY()-20, mPaint);
				}else{
					canvas.drawCircle(pixel.getX(), pixel.getY(), 10f, mPaint);
					canvas.drawLine(pixel.getX()-10, pixel.getY(), pixel.getX()+10, pixel.getY(), mPaint);
					canvas.drawLine(pixel.getX(), pixel.getY()-10, pixel.getX(), pixel.getY()+10, mPaint);
				}
			}
		}else if(mSnap.getType() == Snap.SnapType.SNAP_STATUS_INTER.type){
			Pixel pixel = mapView.toMapPixel(mSnap.getPoint());
			mPaint = paintMap.get(Snap.SnapType.SNAP_STATUS_INTER);
			if(mPaint!=null){
				mBitmap = bitmapMap.get(Snap.SnapType.SNAP_STATUS_INTER);
				if(mBitmap!=null){
					canvas.drawBitmap(mBitmap, pixel.getX()-20, pixel.getY()-20, mPaint);
				}else{
					canvas.drawCircle(pixel.getX(), pixel.getY(), 10f, mPaint);
					canvas.drawLine(pixel.getX()-10, pixel.getY(), pixel.getX()+10, pixel.getY(), mPaint);
					canvas.drawLine(pixel.getX(), pixel.getY()-10, pixel.getX(), pixel.getY()+10, mPaint);
				}
			}
		}else if(mSnap.getType() == Snap.SnapType.SNAP_STATUS_EDGE.type){
			Pixel pixel = mapView.toMapPixel(mSnap.getPoint());
			mPaint = paintMap.get(Snap.SnapType.SNAP_STATUS_EDGE);
			if(mPaint!=null){
				mBitmap = bitmapMap.get(Snap.SnapType.SNAP_STATUS_EDGE);
				if(mBitmap!=null){
					canvas.drawBitmap(mBitmap, pixel.getX()-20, pixel.getY()-20, mPaint);
				}else{
					canvas.drawCircle(pixel.getX(), pixel.getY(), 10f, mPaint);
					canvas.drawLine(pixel.getX()-10, pixel.getY(), pixel.getX()+10, pixel.getY(), mPaint);
					canvas.drawLine(pixel.getX(), pixel.getY()-10, pixel.getX(), pixel.getY()+10, mPaint);
				}
			}
		}else if(mSnap.getType() == Snap.SnapType.SNAP_STATUS_INSIDE.type){
			Pixel pixel = mapView.toMapPixel(mSnap.getPoint());
			mPaint = paintMap.get(Snap.SnapType.SNAP_STATUS_INSIDE);
			if(mPaint!=null){
				mBitmap = bitmapMap.get(Snap.SnapType.SNAP_STATUS_INSIDE);
				if(mBitmap!=null){
					canvas.drawBitmap(mBitmap, pixel.getX()-20, pixel.getY()-20, mPaint);
				}else{
					canvas.drawCircle(pixel.getX(), pixel.getY(), 10f, mPaint);
					canvas.drawLine(pixel.getX()-10, pixel.getY(), pixel.getX()+10, pixel.getY(), mPaint);
					canvas.drawLine(pixel.getX(), pixel.getY()-10, pixel.getX(), pixel.getY()+10, mPaint);
				}
			}
		}
	}
	
	public void activate() {
		if(mSnapParams == null){
			// Default params are created only when none were set; params given earlier are kept
			// and just switched on.
			mSnapParams = new SnapParams(true, 5, true, true, true, true, true, true, true, true, true, true);
		}
		mSnapParams.isSnap=true;
		GraphicsUtil.setSnapParams(mSnapParams);
		mActive = true;
		// Registers a mouse listener on the MapView. deactivate does not unregister it, so the
		// mActive check below is what silences it afterwards.
		this.mapView.setOnMouseChangeListener(new OnMouseChangeListener(){

			@Override
			public void onMouseMove(float x, float y) {
				if(!mActive){
					return;
				}
				if(mapView!=null){
					// Screen x,y is converted to map coordinates before snapping; onDraw converts
					// the snapped point back to pixels.
					Point point = mapView.toMapPoint(x, y);
					mSnap = GraphicsUtil.snapPoint(point.getX(), point.getY());
				}else{
					mSnap = null;
				}
				// Redraws on every move so the marker follows the pointer, or disappears when
				// mSnap is null.
				invalidate();
			}

			@Override
			public void onMouseEnter(float x, float y) {
			}
			
			@Override
			public void onMouseExit(float x, float y) {
			}
		});
		this.mapView.addExtentChangeListener(this);
	}

	public void deactivate() {
		// Without a MapView it returns early, leaving mActive and mSnap unchanged.
		if(mapView == null) return;
		if(mSnapParams!=null){
			mSnapParams.isSnap=false;
			GraphicsUtil.setSnapParams(mSnapParams);
		}
		this.mapView.removeExtentChangeListener(this);
		mActive = false;
		mSnap = null;
		invalidate();
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {
		// Returning false reports the gesture as not consumed; this control reacts only to mouse
		// moves.
		return false;
	}


	@Override
	public boolean onSinglePointerDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSinglePointerMove(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSinglePointerUp(MotionEvent event) {
		return false;
	}

	@Override
	public void extentChanged(Extent extent) {
		// Drops the marker both during and after a pan or zoom, because its pixel position came
		// from the previous extent.
		this.mSnap = null;
		this.invalidate();
	}

	@Override
	public void extentChanging(Extent extent) {
		this.mSnap = null;
		this.invalidate();
	}
}
