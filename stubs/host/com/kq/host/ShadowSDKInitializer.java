package com.kq.host;

import com.kq.core.internal.SDKInitializer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SDKInitializer's library loading: the engine libraries (gnustl_shared,
 * baseDefine) are the shadows of this package, so nothing is loaded.
 */
@Implements(SDKInitializer.class)
public class ShadowSDKInitializer {

  @Implementation
  protected static void __staticInitializer__() {
  }
}
