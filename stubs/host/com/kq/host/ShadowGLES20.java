package com.kq.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GLES20 on the host: every call is Robolectric's no-op, and glGetString gives ""
 * (no extensions) rather than null.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

  @Implementation
  protected static String glGetString(int name) {
    return "";
  }
}
