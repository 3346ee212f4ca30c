package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.net.CookieStore;

/**
 * Stand-in for nohttp's InitializationConfig: timeouts (milliseconds), cookie store, cache store
 * and network layer for every request.
 */
public class InitializationConfig {

    private final Context mContext;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final CookieStore mCookieStore;
    private final DBCacheStore mCacheStore;
    private final OkHttpNetworkExecutor mNetworkExecutor;

    private InitializationConfig(Builder builder) {
        mContext = builder.mContext;
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        mCookieStore = builder.mCookieStore != null ? builder.mCookieStore : new DBCookieStore(mContext);
        mCacheStore = builder.mCacheStore;
        // The default network layer is this stub's OkHttp one, whereas nohttp falls back to its
        // URLConnection executor when none is set, with OkHttp kept in a separate module.
        mNetworkExecutor = builder.mNetworkExecutor != null ? builder.mNetworkExecutor : new OkHttpNetworkExecutor();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public CookieStore getCookieStore() {
        return mCookieStore;
    }

    public OkHttpNetworkExecutor getNetworkExecutor() {
        return mNetworkExecutor;
    }

    public static class Builder {
        private final Context mContext;
        private int mConnectTimeout = 10 * 1000;
        private int mReadTimeout = 10 * 1000;
        private CookieStore mCookieStore;
        private DBCacheStore mCacheStore;
        private OkHttpNetworkExecutor mNetworkExecutor;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder connectionTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        public Builder cookieStore(CookieStore cookieStore) {
            mCookieStore = cookieStore;
            return this;
        }

        public Builder cacheStore(DBCacheStore cacheStore) {
            mCacheStore = cacheStore;
            return this;
        }

        public Builder networkExecutor(OkHttpNetworkExecutor executor) {
            mNetworkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
