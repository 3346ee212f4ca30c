/*
 * Dispatches the map view's touch and long-press events to a list of registered controls, skipping
 * any that are disabled. Gestures with more than one pointer go only to IMultiTouchControl
 * implementations. Single-pointer events go to every enabled control, and the manager works out
 * taps itself from the down position kept in mouseDownPx and the gesture's elapsed time. onTouch
 * returns true when any control reports that it handled the event.
 */
package com.kq.android.control;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.kq.android.map.MapView;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制器管理
 */
public class ControlManager {

    private MapView mapView;

    private List<IControl> controls;

    private Pixel mouseDownPx;

    /**
     * Largest distance in pixels between down and up that still counts as a tap.
     */
    private float minDis;

    /**
     * Longest gesture, in milliseconds, that still counts as a tap; taken from the platform's tap
     * timeout.
     */
    private float minDTime;

    public ControlManager(MapView mapView) {
        this.mapView = mapView;
        this.controls = new ArrayList<IControl>();
        this.minDis = 100.0F;
        this.minDTime = ViewConfiguration.getTapTimeout();
    }

    public boolean onTouch(MotionEvent event) {
        boolean ret = false;
        // Masking with ACTION_MASK drops the pointer index, so a second finger's ACTION_POINTER_DOWN
        // matches whichever pointer it is.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // The final ACTION_UP of a two-finger gesture arrives with one pointer, so it is handled
        // in the single-pointer branch below.
        if (event.getPointerCount() > 1) {
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    for (int m = 0; m < controls.size(); ++m) {
                        if ((!(controls.get(m).isEnabled()))
                                || (!(controls.get(m) instanceof IMultiTouchControl)))
                            continue;
                        // |= on booleans does not short-circuit, so every enabled control still
                        // receives the event after one has returned true.
                        ret |= ((IMultiTouchControl) controls.get(m)).onMultiPointerDown(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only two-finger moves are dispatched; moves with three or more fingers are
                    // dropped.
                    if (2 != event.getPointerCount())
                        break;
                    for (int l = 0; l < controls.size(); ++l) {
                        if ((!(controls.get(l).isEnabled()))
                                || (!(controls.get(l) instanceof IMultiTouchControl)))
                            continue;
                        ret |= ((IMultiTouchControl) controls.get(l)).onMultiPointerMove(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    for (int j = 0; j < controls.size(); ++j) {
                        if ((!(controls.get(j).isEnabled()))
                                || (!(controls.get(j) instanceof IMultiTouchControl))) {
                            continue;
                        }
                        ret |= ((IMultiTouchControl) controls.get(j)).onMultiPointerUp(event);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mouseDownPx = new Pixel(event.getX(), event.getY());
                    for (int mI = 0; mI < controls.size(); ++mI) {
                        IControl control = controls.get(mI);
                        if (control.isEnabled()) {
                            ret |= control.onSinglePointerDown(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Pixel movePixel = new Pixel(event.getX(),event.getY());
                    // Moves within 10 pixels of the down point are not dispatched, so small jitter
                    // during a tap does not reach controls as a drag.
                    if (movePixel.distance(mouseDownPx) > 10) {
                        for (int j = 0; j < controls.size(); ++j) {
                            IControl control = controls.get(j);
                            if (control.isEnabled()) {
                                ret |= control.onSinglePointerMove(event);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // An up with no recorded down is reported as unhandled and reaches no control.
                    if (mouseDownPx == null) {
                        ret = false;
                        break;
                    }

                    double dis = Pixel.distance(new Pixel(event.getX(), event.getY()), mouseDownPx);
                    double timeGap = event.getEventTime() - event.getDownTime();
                    // Example: an up 30 px from the down point and 80 ms after it is a tap when
                    // the tap timeout exceeds 80 ms; an up 150 px away never is.
                    boolean singleTap = ((dis <= minDis) && (timeGap < minDTime));

                    for (int k = 0; k < controls.size(); ++k) {
                        IControl control = controls.get(k);
                        if (control.isEnabled()) {
                            ret |= control.onSinglePointerUp(event);

                            // The result of onSingleTap is ignored; only onSinglePointerUp affects
                            // the return value.
                            if (singleTap)
                                control.onSingleTap(event);
                        }
                    }
                    // Cleared so that the next up needs a fresh down.
                    mouseDownPx = null;
                    break;
            }
        }

        return ret;
    }


    public void onLongPress(MotionEvent event) {
        for (int i = 0; i < this.controls.size(); ++i) {
            IControl control = this.controls.get(i);
            if ((control instanceof ILongPressControl) && (control.isEnabled()))
                ((ILongPressControl) control).onLongPress(event);
        }
    }

    public void addControl(IControl control) {
        // Duplicates (by equals) are ignored; a new control is given this manager's MapView before
        // it joins the dispatch list.
        if (!(this.controls.contains(control))) {
            control.setMapView(this.mapView);
            this.controls.add(control);
        }
    }

    public void removeControl(IControl control) {
        if (control == null)
            return;
        // The control is detached and disabled even when it was never added.
        control.setMapView(null);
        control.setEnabled(false);
        if (this.controls.contains(control))
            this.controls.remove(control);
    }

    /**
     * Returns the live list, so changes made through it alter dispatch directly.
     */
    public List<IControl> getControls() {
        return this.controls;
    }

}
