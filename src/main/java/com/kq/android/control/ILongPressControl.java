/*
 * Extra callback for controls that react to a long press.
 */
package com.kq.android.control;

import android.view.MotionEvent;

public interface ILongPressControl {
    void onLongPress(MotionEvent event);
}
