package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

/**
 * Stand-in for nohttp's RestRequest: the base the app's own request types extend (GET unless a
 * method is given).
 */
public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }
}
