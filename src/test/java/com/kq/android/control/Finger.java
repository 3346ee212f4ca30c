package com.kq.android.control;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Touches a view as a finger (or a mouse) would; after each event a frame passes and the screen draws it. */
public final class Finger {

  private Finger() {
  }

  static void tap(View view, float x, float y) {
    long down = SystemClock.uptimeMillis();
    send(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    send(view, MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** down at the first point, a move to each next one, up at the last */
  static void drag(View view, float... xy) {
    long down = SystemClock.uptimeMillis();
    send(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
    for (int i = 2; i < xy.length; i += 2) {
      send(view, MotionEvent.obtain(down, down + 100 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
    }
    int n = xy.length;
    send(view, MotionEvent.obtain(down, down + 100 * n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
  }

  /** a mouse moving over the view without a button down */
  static void hover(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, x, y, 0);
    event.setSource(InputDevice.SOURCE_MOUSE);
    view.dispatchGenericMotionEvent(event);
    event.recycle();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** down and held past the long-press timeout, moved through the next points, then up */
  static void longPress(View view, float... xy) {
    long down = SystemClock.uptimeMillis();
    send(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
    long now = SystemClock.uptimeMillis();
    for (int i = 2; i < xy.length; i += 2) {
      send(view, MotionEvent.obtain(down, now + 16 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
    }
    int n = xy.length;
    send(view, MotionEvent.obtain(down, now + 16 * n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
  }

  private static void send(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // a finger comes down on what the screen shows: views added since are laid out first
      frame(view);
    }
    view.dispatchTouchEvent(event);
    event.recycle();
    frame(view);
  }

  /**
   * A frame passes and the screen draws it, as a device with hardware rendering does: each view
   * shown for the first time or invalidated since is drawn again (the host draws no views itself).
   */
  public static void frame(View view) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    draw(view.getRootView());
  }

  /** draws what the view shows now, on a canvas that keeps what was drawn */
  static Canvas shot(View view) {
    Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    return canvas;
  }

  private static final Set<View> DRAWN = Collections.newSetFromMap(new WeakHashMap<>());

  private static void draw(View view) {
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        draw(group.getChildAt(i));
      }
    } else if (view.getWidth() > 0 && view.getHeight() > 0 && (view.isDirty() || DRAWN.add(view))) {
      shot(view);
    }
  }
}
