package com.kq.core.task;

import static org.junit.Assert.assertTrue;

import com.kq.android.map.Maps;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Runs a remote task and waits, idling the main looper, for what it hands its listener. */
public final class Tasks {

  private Tasks() {
  }

  /** the result given to onCallback; an error given to onError fails the test */
  public static <T> T result(Consumer<CallbackListener<T>> start) {
    Object out = run(start);
    if (out instanceof Throwable) {
      throw new AssertionError("onError", (Throwable) out);
    }
    return out == NULL ? null : (T) out;
  }

  /** the error given to onError; a result fails the test */
  public static <T> Throwable error(Consumer<CallbackListener<T>> start) {
    Object out = run(start);
    assertTrue("expected onError, got " + out, out instanceof Throwable);
    return (Throwable) out;
  }

  private static final Object NULL = new Object();

  private static <T> Object run(Consumer<CallbackListener<T>> start) {
    AtomicReference<Object> out = new AtomicReference<>();
    start.accept(new CallbackListener<T>() {
      @Override
      public void onCallback(T t) {
        out.set(t == null ? NULL : t);
      }

      @Override
      public void onError(Throwable e) {
        out.set(e);
      }
    });
    for (int i = 0; i < 3 && out.get() == null; i++) {
      Maps.await(() -> out.get() != null);
    }
    assertTrue("no answer", out.get() != null);
    return out.get();
  }

  /** a rectangle ring from (x1, y1) to (x2, y2) */
  public static Polygon rectangle(double x1, double y1, double x2, double y2) {
    Polygon p = new Polygon();
    p.startPath(new Point(x1, y1));
    p.lineTo(new Point(x2, y1));
    p.lineTo(new Point(x2, y2));
    p.lineTo(new Point(x1, y2));
    p.closePath();
    return p;
  }
}
