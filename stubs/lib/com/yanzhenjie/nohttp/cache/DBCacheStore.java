package com.yanzhenjie.nohttp.cache;

import android.content.Context;

/**
 * Stand-in for nohttp's DBCacheStore. The app sends no request in a cache mode, so nothing is
 * ever read from or written to this store; it only keeps its switch.
 */
public class DBCacheStore {

    private boolean mEnable = true;

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }
}
