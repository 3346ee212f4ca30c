package com.kq.host;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for GLSurfaceView's GL thread under Robolectric, which has no EGL: a thread of its own
 * gives the renderer onSurfaceCreated once the view is attached, onSurfaceChanged for each laid
 * out size and onDrawFrame for each requestRender (or continuously), and runs queued events. GL
 * calls made there are GLES20's no-ops.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

  @RealObject
  private GLSurfaceView view;
  private GLThread thread;
  private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

  @Implementation
  protected void setRenderer(GLSurfaceView.Renderer renderer) {
    // A second setRenderer call here starts another thread, whereas Android throws
    // IllegalStateException when a renderer has already been set.
    thread = new GLThread(renderer);
    thread.start();
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        thread.post(() -> thread.attached = true);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        thread.post(() -> thread.attached = false);
      }
    });
    view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
        thread.post(() -> {
          thread.width = r - l;
          thread.height = b - t;
        }));
    if (view.isAttachedToWindow()) {
      thread.post(() -> thread.attached = true);
    }
  }

  @Implementation
  protected void setRenderMode(int renderMode) {
    this.renderMode = renderMode;
    requestRender();
  }

  @Implementation
  protected int getRenderMode() {
    return renderMode;
  }

  @Implementation
  protected void requestRender() {
    if (thread != null) {
      thread.post(() -> thread.dirty = true);
    }
  }

  @Implementation
  protected void queueEvent(Runnable r) {
    if (thread != null) {
      thread.post(r);
    }
  }

  /**
   * Does nothing in this stub, whereas Android's onPause pauses the GL thread and releases its
   * surface; frames and events keep running here while paused, and onResume is likewise empty.
   */
  @Implementation
  protected void onPause() {
  }

  @Implementation
  protected void onResume() {
  }

  private final class GLThread extends Thread {
    private final GLSurfaceView.Renderer renderer;
    private final Queue<Runnable> events = new ArrayDeque<>();
    boolean attached, dirty = true, created;
    int width, height, drawnWidth, drawnHeight;

    GLThread(GLSurfaceView.Renderer renderer) {
      super("GLThread");
      this.renderer = renderer;
      setDaemon(true);
    }

    synchronized void post(Runnable r) {
      events.add(r);
      notifyAll();
    }

    @Override
    public void run() {
      while (true) {
        Runnable event;
        synchronized (this) {
          while (events.isEmpty() && !(ready() && (dirty || !created || drawnWidth != width
              || drawnHeight != height || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY))) {
            try {
              wait(renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY ? 16 : 0);
            } catch (InterruptedException e) {
              return;
            }
          }
          event = events.poll();
        }
        try {
          if (event != null) {
            event.run();
          } else {
            frame();
          }
        } catch (RuntimeException e) {
          // This stub prints the exception and keeps the thread running, whereas Android's GL
          // thread does not catch it and the thread dies.
          e.printStackTrace();
        }
      }
    }

    private boolean ready() {
      return attached && width > 0 && height > 0;
    }

    private void frame() {
      if (!created) {
        created = true;
        // The renderer gets null for GL10 and EGLConfig here and below, whereas Android passes
        // real objects.
        renderer.onSurfaceCreated(null, null);
      }
      if (drawnWidth != width || drawnHeight != height) {
        drawnWidth = width;
        drawnHeight = height;
        renderer.onSurfaceChanged(null, width, height);
      }
      dirty = false;
      renderer.onDrawFrame(null);
    }
  }
}
