package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/**
 * Stand-in for nohttp's Response: what one request got back. get() is the parsed body, null when
 * the request failed (no connection, or the body could not be parsed).
 */
public class Response<T> {

    private final int mResponseCode;
    private final Headers mHeaders;
    private final T mResult;
    private final Exception mException;

    public Response(int responseCode, Headers headers, T result, Exception exception) {
        mResponseCode = responseCode;
        mHeaders = headers;
        mResult = result;
        mException = exception;
    }

    /** The HTTP status, or 0 when nothing was received. */
    public int responseCode() {
        return mResponseCode;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public T get() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public boolean isSucceed() {
        return mException == null;
    }
}
