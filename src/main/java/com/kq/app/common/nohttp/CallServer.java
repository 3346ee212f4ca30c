/*
 * Keeps one lazily created NoHttp request queue for the whole process and passes requests and
 * sign-based cancellation straight to it; callers reach it only through getInstance.
 */
package com.kq.app.common.nohttp;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 全局唯一的请求队列
 */
public class CallServer {

    private static CallServer instance;

    private final RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized so that two threads calling this for the first time at once cannot each build
     * their own queue; every later call returns the same instance.
     */
    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
