/*
 * Turns touch events on a MapView into map pans, pinch zooms and tap callbacks. onTouch copies
 * each event and flags the view as touched. It then sends events with more than one pointer to
 * MultiTouch and single-pointer events to SingleTouch, and always feeds the GestureDetector, which
 * drives double-tap zoom, single-tap and long-press callbacks. When one of two fingers lifts,
 * MultiTouch hands the remaining finger's position to SingleTouch so panning continues smoothly.
 * The fling started on lift runs on a Timer thread. The shared timer field lets a new touch-down
 * or cancel stop it, and SingleTouch's lock serializes fling ticks with touch handling.
 */
package com.kq.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The MapView's default touch interaction: panning with a fling effect,
 * pinch-zoom, double-tap zoom in, and single-tap / long-press callbacks.
 */
class MapOnTouchListener implements View.OnTouchListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
   
    private MapView mapView;
    /**
     * Timer of the current fling, or null. It is set on ACTION_UP and cleared on ACTION_DOWN and
     * ACTION_CANCEL.
     */
    private Timer timer;
    private MultiTouch multiTouch;
    private SingleTouch singleTouch;
    private GestureDetector detector;
    /**
     * Constructs a Default MapOnTouchListener.
     *
     * @param context Reference to application context
     * @param mapView Reference to the MapView
     */
    public MapOnTouchListener(Context context, MapView mapView) {
        this.mapView = mapView;
        // The map view's handler carries the detector's delayed messages, such as long-press and
        // tap confirmation.
        detector = new GestureDetector(context, this, mapView.getHandler());
        singleTouch = new SingleTouch();
        multiTouch = new MultiTouch();
    }

    
    private class MultiTouch {
    	/**
    	 * Finger distance at the previous step. A value of 0 marks "no baseline" and blocks
    	 * zooming until the next move sets one.
    	 */
    	public double baseValue = 0;
        private Point scaleCenter;
        private float scaleCenterX = 0;
        private float scaleCenterY = 0;
        
        public boolean onTouchEvent(MotionEvent event) {
            if (!mapView.isAllowScaled()) {
                return false;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first two pointers are used, even when more are down.
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    // Point where the user pressed down with both fingers
                    scaleCenterX = (event.getX(0) + event.getX(1)) / 2;
                    scaleCenterY = (event.getY(0) + event.getY(1)) / 2;
                    // The midpoint is kept in map coordinates so the same map point can be found
                    // again after each zoom step.
                    scaleCenter = mapView.toMapPoint(scaleCenterX, scaleCenterY);
                    // Distance between the two fingers
                    baseValue = Math.sqrt(x * x + y * y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = event.getX(0) - event.getX(1);
                    y = event.getY(0) - event.getY(1);
                    //Distance between the two fingers
                    double currentValue = Math.sqrt(x * x + y * y);
                    // For example, fingers 200 px apart that move to 220 px give a scaleFactor of
                    // 1.1. baseValue then becomes 220, so each step scales relative to the
                    // previous one.
                    if (currentValue != baseValue) {
	                    // Do not zoom beyond the minimum or maximum resolution
	                    boolean atMinResolution = currentValue > baseValue
	                            && mapView.getResolution() <= mapView.getMinResolution();
	                    boolean atMaxResolution = currentValue < baseValue
	                            && mapView.getResolution() >= mapView.getMaxResolution();
	                    
	                    if (!atMinResolution && !atMaxResolution && baseValue != 0) {
	                        double scaleFactor = currentValue / baseValue;
	                        mapView.zoom(scaleFactor);
	                        Pixel pixel = mapView.toMapPixel(scaleCenter);
	                        // Passes the anchor's pixel after zooming, together with the original
	                        // midpoint, to move, so the zoom stays tied to the pinch center.
	                        mapView.move(pixel.getX(), pixel.getY(), scaleCenterX, scaleCenterY);
	                    }
	                    baseValue = currentValue;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // One of two fingers was lifted
                    if (event.getPointerCount() == 2) {
                        // Continue panning from the finger that stays on the screen
                        int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                        singleTouch.mTouchDownX = event.getX(remainingIndex);
                        singleTouch.mTouchDownY = event.getY(remainingIndex);
                        baseValue = 0;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
    
    

    private class SingleTouch {
    	
    	private float mTouchDownX = 0;
        private float mTouchDownY = 0;
        
        private float startX;
        private float startY;
        private float xoffset = 0 ;
        private float yoffset = 0;
        
        private MotionEvent moveEvent;   // latest move event
        private MotionEvent downEvent;   // down event of the current gesture

        /**
         * Synchronized with the fling task, which changes the same offsets and positions.
         */
        public synchronized boolean onTouchEvent(MotionEvent event) {
        	// Only one pointer is down, so the raw action is used
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchDownX = event.getX(0);
                    event.getPointerId(0);
                    mTouchDownY = event.getY(0);
                    startX = event.getX(0);
                    startY = event.getY(0);
                    xoffset = 0;
                    yoffset = 0;
                    // Only whether downEvent is null is used later, to tell that a gesture started
                    // here.
                    downEvent = event;
                    // A new touch stops any fling in progress.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                	// prePointerMove gets the gesture start and the current position. It fires
                	// whenever the pointer has left its start, even when panning is disabled.
                	if (mapView.onMapPanListener != null&&(startX != event.getX() || startY != event.getY())) {
                        mapView.onMapPanListener.prePointerMove(startX,startY,event.getX(),event.getY());
                    }
                    if (!mapView.isAllowMoved() || mapView.isZooming()) {
                        break;
                    }
                    moveEvent = event;
                    if (downEvent != null) {
                        xoffset = moveEvent.getX() - mTouchDownX;
                        yoffset = moveEvent.getY() - mTouchDownY;
                        // Because the down position updates only after a pan, small moves add up.
                        // A 1 px move followed by a 2 px move gives a 3 px offset, which pans.
                        if (Math.abs(xoffset) > 2 || Math.abs(yoffset) > 2) {
                            Pixel p1 = mapView.toMapPixel(mapView.getCenter());
                            // The center pixel shifts opposite to the finger. Dragging 10 px right
                            // moves the center 10 px left, so the content follows the finger.
                            Pixel p2 = new Pixel(p1.getX() - xoffset, p1.getY() - yoffset);
                            Point center = mapView.toMapPoint(p2);
                            mapView.setCenter(center);
                            mTouchDownX = moveEvent.getX();
                            mTouchDownY = moveEvent.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                	if (mapView.onMapPanListener != null
                            && (startX != event.getX() || startY != event.getY())) {
                        mapView.onMapPanListener.postPointerUp(startX, startY, event.getX(), event.getY());
                    }
                	// No pan step ran, so the gesture ends at once with no fling.
                	if (xoffset == 0 && yoffset == 0) {
                        multiTouch.baseValue = 0;
                        mapView.extentChangeEnd();
                        mapView.isTouching = false; 
                        moveEvent=downEvent=null;
                        return true;
                    }
                    // Every 30 ms, starting immediately, the last offset shrinks by a factor of
                    // 0.9. It stops once both axes drop below 0.5 px. A 10 px offset takes
                    // about 29 ticks, roughly 870 ms.
                    if (!mapView.isZooming() && mapView.isPanEffect()) {
                        // Keep panning with a decaying offset after the finger is lifted
                        final Timer flingTimer = new Timer();
                        // The timer is recorded so a tick can tell when its fling has been
                        // replaced or stopped.
                        timer = flingTimer;
                        timer.schedule(new TimerTask() {
					        @Override
					        public void run() {
					          synchronized (SingleTouch.this) {
					            // A tick whose timer is no longer current returns without touching
					            // the map. This covers a tick that was already running when a
					            // cancel came in.
					            if (timer != flingTimer) {
					                return;
					            }
					            Pixel p1 = mapView.toMapPixel(mapView.getCenter());
					            // The decay starts from the last applied step's offset, not from
					            // the whole drag.
					            xoffset *= 0.9;
					            yoffset *= 0.9;
					            Pixel p2 = new Pixel(p1.getX() - xoffset, p1.getY() - yoffset);
					            Point center = mapView.toMapPoint(p2);
					            mapView.setCenter(center); 
					            if (Math.abs(xoffset) < 0.5 && Math.abs(yoffset) < 0.5) {
					                // Ending the fling resets the same gesture state as the
					                // no-fling branch below.
					                timer.cancel();
					                xoffset = yoffset = mTouchDownX = mTouchDownY = 0;
					                multiTouch.baseValue = 0;
					                mapView.extentChangeEnd();
					                mapView.isTouching = false; 
					                moveEvent=downEvent=null;

					            }    
					          }
					        }
				        }, 0, 30);
                    } else {
                        // With the fling disabled or a zoom in progress, the gesture ends right
                        // away.
                        mTouchDownX = mTouchDownY = xoffset = yoffset = 0;
                        multiTouch.baseValue = 0;
                        mapView.extentChangeEnd();
                        mapView.isTouching = false; 
                        moveEvent=downEvent=null;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A control took the event over: any fling stops, and a gesture this listener
                    // started ends here with no fling.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Gesture state resets only if this listener saw the down event. isTouching is
                    // cleared either way.
                    if (downEvent != null) {
                        mTouchDownX = mTouchDownY = xoffset = yoffset = 0;
                        multiTouch.baseValue = 0;
                        mapView.extentChangeEnd();
                        moveEvent=downEvent=null;
                    }
                    mapView.isTouching = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
    
    
    @Override
    public void onLongPress(MotionEvent e) {
        if (mapView.onMapLongPressListener != null) {
            mapView.onMapLongPressListener.onLongPress(e.getX(),e.getY());
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent arg0) {
    	// Whether double tap is allowed to zoom in
        if (mapView.isAllowDoubleClickZoomIn()) {
            mapView.isTouching = false;
            // The copy keeps the coordinates available when the task runs 250 ms later.
            final MotionEvent e = MotionEvent.obtain(arg0); // Get a copy.
            final Timer zoomTimer = new Timer(false);
            zoomTimer.schedule(new TimerTask() { // Zoom in after a short delay.
                @Override
                public void run() {
                    // Each double tap gets its own timer, which the task cancels on its single
                    // run.
                    zoomTimer.cancel();
                    Point point = mapView.toMapPoint(new Pixel(e.getX(), e.getY()));
                    // The zoom runs on the timer thread, centered on the tapped map point.
                    mapView.zoomIn(point);
                }
            }, 250);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent arg0) {
        // The detector calls this only after confirming that no second tap followed.
        if (mapView.onMapSingleTapListener != null) {
            mapView.onMapSingleTapListener.onSingleTap(arg0.getX(),arg0.getY());
        }
        return true;
    }
    
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }
    
    /**
     * Describes a touch event and its pointers as readable text.
     */
    private String describeEvent(MotionEvent event) {
        StringBuilder sb = new StringBuilder();
        sb.append("Action: ");
        sb.append(event.getAction());
        sb.append(" , ");
        sb.append(Integer.toHexString(event.getAction()));
        sb.append("\n");
        sb.append("Number of Pointer: ");
        sb.append(event.getPointerCount());
        sb.append("\n");
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            int pointerId = event.getPointerId(i);
            sb.append("Pointer Index: ");
            sb.append(i);
            sb.append(" , pointer Id: ");
            sb.append(pointerId);
            sb.append("\n");
            sb.append("Location: ");
            sb.append(event.getX(i));
            sb.append(" , ");
            sb.append(event.getY(i));
            sb.append("\n");
        }
        sb.append("Time: ").append(event.getEventTime()).append(" , ").append(event.getDownTime());
        sb.append(" Eclipse: ").append(event.getEventTime() - event.getDownTime()).append("\n");
        return sb.toString();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Work on a copy of the event
        MotionEvent event = MotionEvent.obtain(motionEvent);
        // Flag that the map is being touched
        mapView.isTouching = true;
        // A zero pointer count goes to neither helper but still reaches the detector.
        int pointerCount = event.getPointerCount();
        // Dispatch different events depending on the number of fingers
        if (pointerCount > 1) {  // Multi-Touch
            multiTouch.onTouchEvent(event);
        } else if (pointerCount == 1) { // Single-Touch
            singleTouch.onTouchEvent(event);
        }
        // Long Press, Tap etc
        detector.onTouchEvent(event);
        return true;
    }
    
}
