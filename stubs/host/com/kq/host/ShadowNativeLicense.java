package com.kq.host;

import com.kq.android.validate.NativeLicense;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for NativeLicense's natives (libbaseDefine): a licence check that always refuses. It
 * makes no request code, no key and no licence; a licence file is "not found" (2) when absent and
 * a "file error" (3) otherwise.
 */
@Implements(NativeLicense.class)
public class ShadowNativeLicense {

  @Implementation
  protected String nativeCreateRequestCode() {
    return "";
  }

  @Implementation
  protected String nativeCreateRequestMac() {
    return "";
  }

  @Implementation
  protected String nativeGetLicense(String licenseFile) {
    return null;
  }

  @Implementation
  protected String nativeValidateState(String licenseFile, int mProNo) {
    boolean found = licenseFile != null && new File(licenseFile).isFile();
    return "{\"state\":" + (found ? 3 : 2) + "}";
  }
}
