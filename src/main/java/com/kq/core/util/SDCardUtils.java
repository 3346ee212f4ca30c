/*
 * Returns the external storage root path, or an empty string when storage is not mounted for
 * reading and writing.
 */
package com.kq.core.util;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtils {

    /**
     * SD卡根目录，没有SD卡时返回 ""
     */
    public static String getSDCardPath() {
        // A read-only mount counts as no card.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
