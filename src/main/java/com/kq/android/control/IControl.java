/*
 * Contract a map control implements so it can be attached to a MapView, switched on or off, and
 * fed single-pointer touch events.
 */
package com.kq.android.control;

import android.view.MotionEvent;

import com.kq.android.map.MapView;

public interface IControl {
    MapView getMapView();
    void setMapView(MapView mapView);

    boolean isEnabled();
    void setEnabled(boolean enabled);

    boolean onSingleTap(MotionEvent event);
    boolean onSinglePointerDown(MotionEvent event);
    boolean onSinglePointerMove(MotionEvent event);
    boolean onSinglePointerUp(MotionEvent event);
}
