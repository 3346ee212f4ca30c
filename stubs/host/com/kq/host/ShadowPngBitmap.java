package com.kq.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

import java.io.OutputStream;

/**
 * Stand-in for the device's PNG encoder: Robolectric's bitmap takes the quality as the PNG
 * compression (100 stores the pixels unpacked, larger than raw RGBA), where Android ignores the
 * quality of a lossless PNG and always deflates; the map's image layers size their buffers on that.
 * Legacy graphics mode only: in native mode (StartApp) Robolectric's native bitmap encodes as Android does.
 */
@Implements(value = Bitmap.class, shadowPicker = ShadowPngBitmap.Picker.class)
public class ShadowPngBitmap extends ShadowLegacyBitmap {

  @Implementation
  @Override
  protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
    return super.compress(format, format == Bitmap.CompressFormat.PNG ? 0 : quality, stream);
  }

  /** This shadow in legacy graphics mode, Robolectric's native bitmap in native mode. */
  public static final class Picker extends GraphicsShadowPicker<Object> {
    public Picker() {
      super(ShadowPngBitmap.class, ShadowNativeBitmap.class);
    }
  }
}
