package com.kq.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.OutputStream;

/**
 * Stand-in for the device's PNG encoder: Robolectric's bitmap takes the quality as the PNG
 * compression (100 stores the pixels unpacked, larger than raw RGBA), where Android ignores the
 * quality of a lossless PNG and always deflates; the map's image layers size their buffers on that.
 */
@Implements(Bitmap.class)
public class ShadowPngBitmap extends ShadowLegacyBitmap {

  @Implementation
  @Override
  protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
    return super.compress(format, format == Bitmap.CompressFormat.PNG ? 0 : quality, stream);
  }
}
