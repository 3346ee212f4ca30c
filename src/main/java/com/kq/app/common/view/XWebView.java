/*
 * A WebView that copies the cookies held in NoHttp's cookie store into the WebView cookie manager
 * before each loadUrl call, so the page request carries the cookies NoHttp has for that URL. Both
 * loadUrl overloads run syncCookie first. syncCookie also reapplies fixed settings: JavaScript,
 * file access, DOM storage and databases are on, and the cache is bypassed.
 */
package com.kq.app.common.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yanzhenjie.nohttp.NoHttp;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XWebView extends WebView {

	public XWebView(Context context) {
		super(context);
	}

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public XWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	@Override
	public void loadUrl(String url) {
		syncCookie(url, null);
		super.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		syncCookie(url, additionalHttpHeaders);
		super.loadUrl(url, additionalHttpHeaders);
	}

	private void syncCookie(String url, Map<String, String> additionalHttpHeaders) {
		//配置WebView并将NoHttp的cookie同步到WebView
		WebSettings webSetting = getSettings();
		//设置可以访问文件
		webSetting.setAllowFileAccess(true);
		//设置支持javaScript代码
		webSetting.setJavaScriptEnabled(true);
		//设置缓存模式 
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置可以访问文件 
		webSetting.setAllowFileAccess(true);
		//设置应用程序的缓存是否可用 
		webSetting.setAppCacheEnabled(false);
		//开启 DOM storage
		webSetting.setDomStorageEnabled(true);
		//开启数据库
		webSetting.setDatabaseEnabled(true);
		// The replacement map exists only inside this method; the caller still passes its
		// original, possibly null, map to super.loadUrl.
		if (additionalHttpHeaders == null) {
			additionalHttpHeaders = new HashMap<>();
		}
		URI uri = null;
		// A URL that fails to parse only prints the stack trace; cookie copying is then skipped,
		// but the page still loads.
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (uri != null) {
			List<HttpCookie> cookies = NoHttp.getInitializeConfig().getCookieStore().get(uri);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for (HttpCookie cookie : cookies) {
				// Each cookie is written as name, value, path and domain and is keyed by its
				// domain. For example, a cookie sid=abc with path / becomes "sid=abc; path=/;
				// domain=" followed by its domain.
				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; " +
						"path=" + cookie.getPath() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(cookie.getDomain(), cookieString);
			}
			// From API 21, flush() persists the cookies; older versions need a CookieSyncManager,
			// created here with NoHttp's context.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.createInstance(NoHttp.getContext()).sync();
			}

		}
	}
}
