/*
 * Decodes the body to text using the response headers and parses it with one parser shared by all
 * instances. The caller gets the JSON tree as it is, whether object, array, primitive or null,
 * without binding it to a class.
 */
package com.kq.app.common.nohttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

/**
 * 使用gson解析返回的字符串，组成JsonElement返回
 */

public class GsonRequest extends RestRequest<JsonElement> {

    private static final JsonParser jsonParser = new JsonParser();

    public GsonRequest(String url) {
        super(url);
    }

    public GsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public JsonElement parseResponse(Headers responseHeaders, byte[] responseBody) {
        String json = StringRequest.parseResponseString(responseHeaders, responseBody);
        return jsonParser.parse(json);
    }
}
