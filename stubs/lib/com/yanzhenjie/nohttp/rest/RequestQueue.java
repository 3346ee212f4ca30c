package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for nohttp's RequestQueue: runs requests on its own (daemon) threads through the
 * configured network layer and delivers onStart, then onSucceed or onFailed, then onFinish, on the
 * main thread.
 */
public class RequestQueue {

    private final ExecutorService mExecutor;
    private final Set<Request<?>> mRunning = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mRunning.add(request);
        post(() -> listener.onStart(what));
        mExecutor.execute(() -> {
            Response<T> response = NoHttp.getInitializeConfig().getNetworkExecutor().execute(request);
            post(() -> {
                mRunning.remove(request);
                if (!request.isCanceled()) {
                    if (response.isSucceed()) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                }
                listener.onFinish(what);
            });
        });
    }

    /** Cancels every unfinished request whose cancel sign equals this one. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : mRunning) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
