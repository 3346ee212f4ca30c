/*
 * Extra hooks for controls that handle the down, move and up steps of multi-pointer gestures.
 */
package com.kq.android.control;

import android.view.MotionEvent;

public interface IMultiTouchControl {
    boolean onMultiPointerDown(MotionEvent event);
    boolean onMultiPointerMove(MotionEvent event);
    boolean onMultiPointerUp(MotionEvent event);
}
