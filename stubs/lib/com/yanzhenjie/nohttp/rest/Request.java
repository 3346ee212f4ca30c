package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for nohttp's Request: url, method, parameters (text and file parts), headers, an
 * optional JSON body, timeouts (milliseconds; -1 keeps the global ones) and cancelling. Subclasses
 * turn the received body into T on the queue's thread.
 */
public abstract class Request<T> {

    private final String mUrl;
    private final RequestMethod mMethod;
    private final List<Map.Entry<String, Object>> mParams = new ArrayList<>();
    private final List<Map.Entry<String, String>> mHeaders = new ArrayList<>();
    private String mParamsEncoding = "utf-8";
    private String mJsonBody;
    private int mConnectTimeout = -1;
    private int mReadTimeout = -1;
    private Object mCancelSign;
    private volatile boolean mCanceled;
    private volatile Call mCall;

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /** Each entry is one parameter; a null value is sent as "", a Binary as a file part. */
    public void add(Map<String, Object> params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            mParams.add(new AbstractMap.SimpleEntry<>(param.getKey(), value == null ? "" : value));
        }
    }

    public void add(String key, Binary binary) {
        mParams.add(new AbstractMap.SimpleEntry<String, Object>(key, binary));
    }

    public void addHeader(String name, String value) {
        mHeaders.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void setAccept(String accept) {
        addHeader("Accept", accept);
    }

    /** Sends the text as the body, typed application/json. */
    public void setDefineRequestBodyForJson(String jsonBody) {
        mJsonBody = jsonBody;
    }

    public void setParamsEncoding(String encoding) {
        mParamsEncoding = encoding;
    }

    public void setConnectTimeout(int millis) {
        mConnectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        mReadTimeout = millis;
    }

    public void setCancelSign(Object sign) {
        mCancelSign = sign;
    }

    /** Stops the request; its listener hears no result (onFinish still comes). */
    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    public List<Map.Entry<String, Object>> getParams() {
        return mParams;
    }

    public List<Map.Entry<String, String>> getHeaders() {
        return mHeaders;
    }

    public String getParamsEncoding() {
        return mParamsEncoding;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public Object getCancelSign() {
        return mCancelSign;
    }

    /** The network layer hands over the call in flight, so that cancel() can stop it. */
    public void setCall(Call call) {
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
    }
}
