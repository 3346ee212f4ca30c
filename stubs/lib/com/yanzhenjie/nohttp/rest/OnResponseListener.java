package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for nohttp's OnResponseListener. Every call comes on the main thread. onSucceed gets
 * any response the server sent and the request could parse, whatever its HTTP status; onFailed
 * gets transport and parse errors.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
