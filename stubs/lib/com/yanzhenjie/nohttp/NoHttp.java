package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

/**
 * Stand-in for the nohttp library (not served by any registry): the global settings and the
 * factories the app calls. The network is handed on to OkHttp.
 */
public class NoHttp {

    private static InitializationConfig sConfig;

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    public static InitializationConfig getInitializeConfig() {
        if (sConfig == null) {
            throw new IllegalStateException("NoHttp.initialize() has not been called");
        }
        return sConfig;
    }

    public static Context getContext() {
        return getInitializeConfig().getContext();
    }

    /**
     * A queue that runs its requests on its own threads and answers on the main thread.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }
}
