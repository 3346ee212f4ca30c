/*
 * Request that asks for a JSON reply through the Accept header and turns the decoded body into a
 * JsonObject through GsonUtils. The one-argument constructor delegates with POST, so a bare URL
 * always yields a POST request.
 */
package com.kq.app.common.nohttp;

import com.google.gson.JsonObject;
import com.kq.app.common.util.GsonUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

/**
 * JSON格式的请求
 */

public class JsonRequest extends RestRequest<JsonObject> {

    public JsonRequest(String url) {
        this(url, RequestMethod.POST);
        setAccept("application/json");
    }

    public JsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        setAccept("application/json");
    }

    @Override
    public JsonObject parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String requestData = StringRequest.parseResponseString(responseHeaders, responseBody);
        return GsonUtils.toJsonObject(requestData);
    }
}
