/*
 * Static helpers that build NoHttp requests for GET, POST, file upload, JSON body and AjaxResponse
 * calls, then pass each one through request(), which applies timeouts and UTF-8 parameter encoding
 * and queues it on CallServer. Each request is paired with an OnHttpResponseListener that wraps
 * the caller's OnHttpListener, so progress dialogs and status-code checks happen there. String
 * helpers use NoHttp's string request, JSON helpers GsonRequest and Ajax helpers AjaxRequest;
 * requests given a cancel sign can later be dropped together through cancel.
 */
package com.kq.app.common.nohttp;

import android.content.Context;

import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.android.util.KQLog;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.Map;

public class NoHttpUtil {

    /**
     * Every request is queued with this same what code, and OnHttpResponseListener ignores it, so
     * calls are told apart by their listener, not by this number.
     */
    private static final int WHAT = 0;

    /**
     * Shared final step for all helpers; with null options the request keeps its existing timeouts
     * and no waiting dialog is shown.
     */
    public static void request(Request request, RequestOptions options, Context context,
                               OnHttpListener listener) {
        if (options != null) {
            // The option values are multiplied by 1000, so a read timeout of 30 becomes 30000
            // milliseconds.
            request.setReadTimeout(options.getReadTimeout() * 1000);
            request.setConnectTimeout(options.getConnectTimeout() * 1000);
        }
        if (request != null) {
            // Parameters are encoded as UTF-8 regardless of the platform default.
            request.setParamsEncoding("utf-8");
        }
        // A new listener is built per request so that its dialog cancel handler cancels this exact
        // request.
        CallServer.getInstance().add(WHAT, request, new OnHttpResponseListener(context, request,
                options, listener));
    }

    /**
     * 获取String
     */
    public static void doGetString(String url, Map<String, Object> params,
                                   RequestOptions options, Context context, OnHttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url.trim(), RequestMethod.GET);
        // A null params map is replaced by an empty one, so add always receives a map.
        request.add(params == null ? Maps.<String, Object>newHashMap() : params);
        request(request, options, context, listener);
    }

    /**
     * 获取String
     */
    public static void doGetString(String url, Map<String, Object> params,
                                   Map<String, String> headers, RequestOptions options,
                                   Context context, OnHttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url.trim(), RequestMethod.GET);
        // Headers are copied one by one with addHeader, and a null headers map adds none; params
        // are added after the headers.
        if (params == null) {
            params = Maps.newHashMap();
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
        request.add(params);
        request(request, options, context, listener);
    }

    public static void doGetJSON(String url, Map<String, Object> params,
                                 RequestOptions options, Context context, OnHttpListener<JsonElement> listener) {
        // GsonRequest parses the body into a JsonElement, so the listener receives the raw JSON
        // tree.
        GsonRequest request = new GsonRequest(url.trim(), RequestMethod.GET);
        request.add(params == null ? Maps.<String, Object>newHashMap() : params);
        request(request, options, context, listener);
    }

    public static void doGetJSON(String url, Map<String, Object> params,
                                 Map<String, String> headers, RequestOptions options, Context context,
                                 OnHttpListener<JsonElement> listener) {
        GsonRequest request = new GsonRequest(url.trim(), RequestMethod.GET);
        request.add(params == null ? Maps.<String, Object>newHashMap() : params);
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
        request(request, options, context, listener);
    }

    public static void doPostString(String url, Map<String, Object> params,
                                    RequestOptions options, Context context, final OnHttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url.trim(), RequestMethod.POST);
        request.add(params == null ? Maps.<String, Object>newHashMap() : params);
        request(request, options, context, listener);
    }

    public static void doPostString(String url, Map<String, Object> params,
                                    Map<String, String> headers, RequestOptions options,
                                    Context context, final OnHttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url.trim(), RequestMethod.POST);
        if (params == null) {
            params = Maps.newHashMap();
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
        request.add(params);
        request(request, options, context, listener);
    }

    public static void doPostJSON(String url, Map<String, Object> params,
                                  RequestOptions options, Context context, OnHttpListener<JsonElement> listener) {
        GsonRequest request = new GsonRequest(url.trim(), RequestMethod.POST);
        // Unlike the GET and string helpers, a null params map is skipped rather than replaced, so
        // the request carries no parameters.
        if (params != null) {
            request.add(params);
        }
        request(request, options, context, listener);
    }

    public static void postFile(String url, Map<String, Object> params, String fileKey, Binary binary,
                                RequestOptions options, Context context, final OnHttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url.trim(), RequestMethod.POST);
        if (params != null) {
            request.add(params);
        }
        // The binary is added as one more parameter named fileKey, after any ordinary params.
        request.add(fileKey, binary);
        request(request, options, context, listener);
    }

    public static void postFile(String url, Map<String, Object> params, Map<String, String> headers,
                                String fileKey, Binary binary, RequestOptions options, Context context,
                                final OnHttpListener<String> listener) {
        Request<String> request = NoHttp.createStringRequest(url.trim(), RequestMethod.POST);
        if (params != null) {
            request.add(params);
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
        request.add(fileKey, binary);
        request(request, options, context, listener);
    }

    /**
     * Typed variant: AjaxRequest deserializes the data member into clazz, so the listener's
     * AjaxResponse carries a K as its result.
     */
    public static <K> void doPostAjaxResponse(String url, Map<String, Object> params,
                                              RequestOptions options, Context context, Class<K> clazz,
                                              OnHttpListener<AjaxResponse<K>> listener) {
        AjaxRequest request = new AjaxRequest(url.trim(), clazz, RequestMethod.POST);
        if (params != null) {
            request.add(params);
        }
        request(request, options, context, listener);
    }

    public static void doPostAjaxResponse(String url, Map<String, Object> params,
                                          RequestOptions options, Context context, OnHttpListener<AjaxResponse> listener) {
        // Without a class, the data member is kept as a string, boolean or JsonElement depending
        // on its JSON shape.
        AjaxRequest request = new AjaxRequest(url.trim(), RequestMethod.POST);
        if (params != null) {
            request.add(params);
        }
        request(request, options, context, listener);
    }

    public static void doGetAjaxResponse(String url, Map<String, Object> params,
                                         RequestOptions options, Context context, OnHttpListener<AjaxResponse> listener) {
        // The one-argument constructor uses NoHttp's default method, GET, and also logs the URL.
        AjaxRequest request = new AjaxRequest(url.trim());
        if (params != null) {
            request.add(params);
        }
        request(request, options, context, listener);
    }

    public static void doPostAjaxResponse(String url, Map<String, Object> params,
                                          RequestOptions options, Context context, OnHttpListener<AjaxResponse> listener, Object cancelSign) {
        AjaxRequest request = new AjaxRequest(url.trim(), RequestMethod.POST);
        // The sign tags the request so cancel(cancelSign) can stop it together with any others
        // tagged with the same object.
        request.setCancelSign(cancelSign);
        if (params != null) {
            // Each parameter is logged as key = value before being added, for example "page = 1".
            for (String key : params.keySet()) {
                KQLog.d(key + " = " + params.get(key));
            }
            request.add(params);
        }
        request(request, options, context, listener);
    }

    public static void doGetAjaxResponse(String url, Map<String, Object> params,
                                         RequestOptions options, Context context, OnHttpListener<AjaxResponse> listener, Object cancelSign) {
        AjaxRequest request = new AjaxRequest(url.trim());
        request.setCancelSign(cancelSign);
        if (params != null) {
            request.add(params);
        }
        request(request, options, context, listener);
    }

    public static void doJsonAjaxResponse(String url, String params, RequestOptions options,
                                          Context context, OnHttpListener<JsonObject> listener, Object cancelSign) {
        JsonRequest request = new JsonRequest(url.trim());
        request.setCancelSign(cancelSign);
        // params is a JSON string sent as the request body rather than as form fields, under
        // JsonRequest's POST method and JSON Accept header.
        request.setDefineRequestBodyForJson(params);
        request(request, options, context, listener);
    }

    /**
     * 关联取消请求
     */
    public static void cancel(Object cancelSign) {
        // Passes the sign to CallServer; only the overloads that call setCancelSign tag their
        // requests, so requests from the other helpers carry no sign to match.
        CallServer.getInstance().cancelBySign(cancelSign);
    }
}
