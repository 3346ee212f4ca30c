/*
 * Sets up process-wide state when the app starts: a shared AppData holder, preferences, logging,
 * optional Bugly crash reporting, the UI locale and NoHttp networking with a database cookie
 * store. A static block registers default refresh header and footer factories before any
 * SmartRefreshLayout is built. Activities reach the shared state through getAppData and can call
 * toExit to confirm quitting. onCreate fixes the order: preferences load before setLanguage reads
 * them, and NoHttp is initialized before any request.
 */
package com.kq.app.oa.global;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;

import com.kq.android.util.KQLog;
import com.kq.android.util.SimulationGPSController;
import com.kq.app.common.base.BaseApplication;
import com.kq.app.common.util.DPreference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.tools.HeaderUtils;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Locale;

public class KQApplication extends BaseApplication {

    private static final String TAG = "KQApplication";
    /**
     * Created in onCreate, so getAppData returns null if called before the application has been
     * created.
     */
    private AppData appData;
    /**
     * 是否打印 debug
     */
    public static boolean isDebug = false;
    /**
     * Loaded in onCreate before setLanguage, which reads the stored language code from it.
     */
    protected DPreference dPreference;
    public SimulationGPSController sGPSController;

    static {
        // Runs once when the class loads, so every refresh layout in the process gets
        // ClassicsHeader and ClassicsFooter unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                //设置全局的Header构建器
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //设置全局的Footer构建器
                return new ClassicsFooter(context);
            }
        });
    }

    public AppData getAppData() {
        return appData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appData = new AppData();
        dPreference = DPreference.getInstance(this);
        // isDebug is read here, so it must be set before onCreate runs; when true, log output is
        // on and Bugly is not started.
        KQLog.debug = isDebug;//Debug输出时关闭Bugly
        if (!isDebug) {
            initBugly();
        }
        KQLog.debugFile = true;//true 日志写入文件
        setLanguage();//设置语言类型
        initNohttp();
        initAppFiles();
    }

    /**
     * 初始化Bugly
     */
    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), AppData.BUGLY_APP_ID, false);
    }

    private void initNohttp() {
        // Cookie 持久化安装
        final DBCookieStore dbCookieStore = new DBCookieStore(this);
        // Before a cookie named JSESSIONID is saved, its max age is raised to
        // HeaderUtils.getMaxExpiryMillis(); other cookies are stored as received, and removals
        // need no handling.
        dbCookieStore.setCookieStoreListener(new DBCookieStore.CookieStoreListener() {
            @Override
            public void onSaveCookie(URI uri, HttpCookie cookie) {
                if ("JSESSIONID".equals(cookie.getName())) {
                    cookie.setMaxAge(HeaderUtils.getMaxExpiryMillis());
                }
            }

            @Override
            public void onRemoveCookie(URI uri, HttpCookie cookie) {
            }
        });

        // Connections give up after 5000 ms and responses after 30000 ms; requests go through
        // OkHttp and keep cookies in the store above.
        InitializationConfig config = InitializationConfig.newBuilder(this)
                // 全局连接超时时间，单位毫秒。
                .connectionTimeout(5000)
                // 全局服务器响应超时时间，单位毫秒。
                .readTimeout(30000)
                // 配置Cookie，默认保存数据库DBCookieStore，开发者可以自己实现CookieStore接口。
                .cookieStore(dbCookieStore)
                // 配置网络层，默认URLConnectionNetworkExecutor，如果想用OkHttp：OkHttpNetworkExecutor。
                .networkExecutor(new OkHttpNetworkExecutor())
                .build();

        NoHttp.initialize(config);
    }

    /**
     * 提示是否退出APP
     */
    public boolean toExit(final Activity context) {
        // The dialog does not block, so true is returned at once whatever the user picks; only the
        // confirm button ends the app, by killing the current process, while cancel just closes
        // the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定要退出吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        return true;
    }

    /**
     * 初始化语言类型
     */
    public void setLanguage() {
        // Stored code 1 selects simplified Chinese, 2 English, and any other value, including the
        // default 0 when nothing is stored, the device default locale; e.g. a stored 2 sets
        // Locale.ENGLISH.
        int language = dPreference.get("language", 0);
        Resources resources = getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (language == 1) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language == 2) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.getDefault();
        }
        // Applies the chosen locale with the current display metrics, so later resource lookups
        // through this context use that language.
        resources.updateConfiguration(config, dm);
    }

    private void initAppFiles() {
    }


}
