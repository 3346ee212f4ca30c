package com.kq.app.common.base;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kq.app.common.nohttp.AjaxResponse;
import com.kq.app.common.nohttp.NoHttpUtil;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.common.nohttp.RequestOptions;
import com.yanzhenjie.nohttp.Binary;

import java.util.Map;

/**
 * 这个类中提供大量的Http获取相关方法
 *
 */
public class BaseLoader {
    protected Context mContext;
    private RequestOptions mRequestOptions;
    /**
     * One tag per loader. Only doGetAjax, doPostAjax and doJsonAjaxResponse pass it, so cancel()
     * reaches only requests started by those three.
     */
    private final Object requestTag = new Object();
    public BaseLoader(Context context){
        mContext = context;
    }


    /**
     * 获取请求选项
     * @return
     */
    protected RequestOptions getRequestOptions(){
        // Created on first use and then reused. Every request made through getRequestOptions
        // shares this one object, so any change made to it applies to later requests as well.
        if(mRequestOptions == null){
            mRequestOptions = new RequestOptions(false,true);
            mRequestOptions.setWaitingMessage("正在请求...");
            mRequestOptions.setConnectTimeout(20);
            mRequestOptions.setReadTimeout(20);
        }

        return mRequestOptions;
    }

    /**
     * 发送get请求，期望从服务器端返回AjaxResponse对象
     * @param url
     * @param params
     * @param listener
     */
    public void doGetAjax(String url, Map<String,Object> params, OnHttpListener<AjaxResponse> listener){
        // Tagged with requestTag, so cancel() can stop this request.
        NoHttpUtil.doGetAjaxResponse(url, params, getRequestOptions(), mContext, listener, requestTag);
    }

    /**
     * 发送post请求，期望从服务器端返回AjaxResponse对象
     * @param url
     * @param params
     * @param listener
     */
    public void doPostAjax(String url, Map<String,Object> params, OnHttpListener<AjaxResponse> listener){
        NoHttpUtil.doPostAjaxResponse(url, params, getRequestOptions(), mContext, listener,requestTag);
    }

    /**
     * 发送get请求，期望从服务器端返回JsonElement对象
     * @param url
     * @param params
     * @param requestOptions
     * @param listener
     */
    public void getJSON(String url, Map<String,Object> params, RequestOptions requestOptions, OnHttpListener<JsonElement> listener){
        // No tag is passed, so cancel() does not stop this request or the other JSON, String and
        // file calls.
        NoHttpUtil.doGetJSON(url, params, requestOptions, mContext, listener);
    }


    /**
     * 发送get请求，设置请求头，期望从服务器端返回JsonElement对象
     * @param url
     * @param params
     * @param headers
     * @param requestOptions
     * @param listener
     */
    public void getJSON(String url, Map<String,Object> params, Map<String, String> headers, RequestOptions requestOptions, OnHttpListener<JsonElement> listener){
        NoHttpUtil.doGetJSON(url, params, headers, requestOptions, mContext, listener);
    }

    /**
     * 发送get请求，期望从服务器端返回JsonElement对象
     * @param url
     * @param params
     * @param listener
     */
    public void getJSON(String url, Map<String,Object> params, OnHttpListener<JsonElement> listener){
        // This uses getRequestOptions(), so the shared defaults are always present. The same
        // applies to the other overloads that take no requestOptions argument.
        getJSON(url, params, getRequestOptions(), listener);
    }

    /**
     * 发送get请求，期望从服务器端返回JsonElement对象
     * @param url
     * @param params
     * @param headers
     * @param listener
     */
    public void getJSON(String url, Map<String,Object> params, Map<String, String> headers, OnHttpListener<JsonElement> listener){
        getJSON(url, params, headers, getRequestOptions(), listener);
    }



    /**
     * 发送post请求，期望从服务器端返回JsonElement对象
     * @param url
     * @param params
     * @param requestOptions
     * @param listener
     */
    public void postJSON(String url, Map<String,Object> params, RequestOptions requestOptions, OnHttpListener<JsonElement> listener){
        NoHttpUtil.doPostJSON(url, params, requestOptions, mContext, listener);
    }

    /**
     * 发送post请求，期望从服务器端返回JsonElement对象
     * @param url
     * @param params
     * @param listener
     */
    public void postJSON(String url, Map<String,Object> params, OnHttpListener<JsonElement> listener){
        postJSON(url, params, getRequestOptions(), listener);
    }

    /**
     * 发送post请求，期望从服务器端返回String对象
     * @param url
     * @param params
     * @param requestOptions
     * @param listener
     */
    public void postString(String url, Map<String,Object> params, RequestOptions requestOptions, OnHttpListener<String> listener){
        NoHttpUtil.doPostString(url,params,requestOptions,mContext,listener);
    }

    /**
     * 发送post请求，期望从服务器端返回String对象
     * @param url
     * @param params
     */
    public void postString(String url,Map<String,Object> params,Map<String, String> headers, RequestOptions requestOptions,OnHttpListener<String> listener){
        NoHttpUtil.doPostString(url,params,headers,requestOptions,mContext,listener);
    }

    /**
     * 上传文件
     * @param url
     * @param params
     */
    public void postFile(String url,Map<String,Object> params,String fileName,Binary binary,RequestOptions requestOptions,OnHttpListener<String> listener){
        NoHttpUtil.postFile(url,params,fileName,binary,requestOptions,mContext,listener);
    }

    /**
     * 上传文件
     * @param url
     * @param params
     */
    public void postFile(String url,Map<String,Object> params,Map<String, String> headers, String fileName,Binary binary, OnHttpListener<String> listener){
        // Like the other postFile overload without a requestOptions argument, this one uses
        // getRequestOptions(), so the shared defaults are always present.
        NoHttpUtil.postFile(url,params,headers,fileName,binary,getRequestOptions(),mContext,listener);
    }


    /**
     * 发送post请求，期望从服务器端返回String对象
     * @param url
     * @param params
     */
    public void postString(String url,Map<String,Object> params,OnHttpListener<String> listener){
        postString(url, params,getRequestOptions(),listener);
    }

    /**
     *
     * @param url
     * @param params
     * @param headers
     * @param listener
     */
    public void postString(String url,Map<String,Object> params,Map<String, String> headers, OnHttpListener<String> listener){
        postString(url, params, headers, getRequestOptions(), listener);
    }

    /**
     * 上传文件
     * @param url
     * @param params
     */
    public void postFile(String url,Map<String,Object> params,String fileName,Binary requestBody,OnHttpListener<String> onHttpListener){
        postFile(url, params, fileName, requestBody, getRequestOptions(), onHttpListener);
    }

    public void getString(String url, Map<String,Object> params, RequestOptions requestOptions, OnHttpListener<String> listener){
        NoHttpUtil.doGetString(url, params, requestOptions, mContext, listener);
    }

    /**
     * 发送get请求，期望从服务器端返回String对象
     * @param url
     * @param params
     * @param listener
     */
    public void getString(String url, Map<String,Object> params, OnHttpListener<String> listener){
        getString(url, params,getRequestOptions(),listener);
    }

    /**
     * 发送get请求，期望从服务器端返回String对象
     * @param url
     * @param params
     */
    public void getString(final String url, final Map<String,Object> params, final Map<String, String> headers, final RequestOptions requestOptions,final OnHttpListener<String> listener){
        NoHttpUtil.doGetString(url, params, headers, requestOptions, mContext, listener);
    }

    /**
     * 发送get请求，期望从服务器端返回String对象
     * @param url
     * @param params
     * @param listener
     */
    public void getString(String url, Map<String,Object> params, Map<String, String> headers, OnHttpListener<String> listener){
        getString(url, params, headers, getRequestOptions(), listener);
    }


    /**
     * 发送JSON Ajax请求
     * @param url
     * @param uploadJson
     * @param onHttpListener
     */
    public void doJsonAjaxResponse(String url, String uploadJson, OnHttpListener<JsonObject> onHttpListener){
        NoHttpUtil.doJsonAjaxResponse(url, uploadJson, getRequestOptions(), mContext, onHttpListener, requestTag);
    }

    /**
     * 取消请求
     */
    public void cancel(){
        // Cancels only the requests tagged with this loader's requestTag.
        NoHttpUtil.cancel(requestTag);
    }
}
