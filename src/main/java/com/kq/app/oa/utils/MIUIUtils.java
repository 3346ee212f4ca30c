package com.kq.app.oa.utils;

import android.os.Build;

/**
 * 判断是否为小米 MIUI 系统（选图时 MIUI 使用 ACTION_PICK）
 */
public class MIUIUtils {

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
