/*
 * Request that decodes the body to text, parses it as a JSON object and maps it onto AjaxResponse
 * with Gson, then stores the "data" member as the response's result. With a target class the data
 * is deserialized into that class; otherwise primitives become strings or booleans, and objects,
 * arrays or JSON null stay as JsonElements.
 */
package com.kq.app.common.nohttp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.kq.android.util.KQLog;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class AjaxRequest extends RestRequest<AjaxResponse> {

    private static final JsonParser jsonParser = new JsonParser();
    private static final Gson gson = new Gson();
    /**
     * Null for the constructors without a class, which selects the untyped handling of data in
     * parseResponse.
     */
    private Class<?> clazz;

    public AjaxRequest(String url) {
        super(url);
        KQLog.d(url);
    }

    public AjaxRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        KQLog.d(url);
    }

    private AjaxRequest(String url, Class<?> clazz) {
        super(url);
        this.clazz = clazz;
    }

    public AjaxRequest(String url, Class<?> clazz, RequestMethod requestMethod) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public AjaxResponse parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String json = StringRequest.parseResponseString(responseHeaders, responseBody);
        KQLog.d(json);
        // getAsJsonObject throws if the body is not a JSON object, such as a top-level array, and
        // the exception leaves parseResponse.
        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
        AjaxResponse result = gson.fromJson(jsonObject, AjaxResponse.class);
        if (clazz != null) {
            // Data is read here even when the key is absent; get then returns null and Gson maps
            // that to a null result.
            result.setResult(gson.fromJson(jsonObject.get("data"), clazz));
        } else if (jsonObject.has("data")) {
            if (jsonObject.get("data") instanceof JsonPrimitive) {
                JsonPrimitive nestedJo = jsonObject.get("data").getAsJsonPrimitive();
                if (nestedJo.isString()) {
                    result.setResult(nestedJo.getAsString());
                } else if (nestedJo.isNumber()) {
                    // Numbers keep their text, so 42 is stored as the string "42".
                    result.setResult(nestedJo.getAsString());
                } else if (nestedJo.isBoolean()) {
                    result.setResult(nestedJo.getAsBoolean());
                } else {
                    result.setResult(nestedJo.getAsString());
                }
            } else {
                result.setResult(jsonObject.get("data"));
            }
        }
        return result;
    }

}
