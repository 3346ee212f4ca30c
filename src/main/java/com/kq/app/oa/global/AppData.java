package com.kq.app.oa.global;

import com.kq.app.oa.entity.AppUser;
import com.kq.app.oa.entity.Permissions;

import java.util.List;

/**
 * App显示数据(全局数据，需在Application初始化)
 */
public final class AppData {
    /**
     * Bugly AppID
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Bugly AppKey
     */
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
    /**
     * 当前登录用户
     */
    public AppUser appUser;
    /**
     * 用户权限
     */
    public List<Permissions> permissionsList;
}
