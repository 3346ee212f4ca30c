/*
 * Adapter between NoHttp's response callbacks and the app's OnHttpListener, created by
 * NoHttpUtil.request for each request. onStart may show a progress dialog driven by the request
 * options, and onFinish dismisses it. Completed replies arrive in onSucceed, which forwards only
 * 200 and 304 as success and every other code as a failure, while errors reported through onFailed
 * go straight to the callback's onFailed. The what code is ignored throughout.
 */
package com.kq.app.common.nohttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.kq.app.common.view.ProgressDialogUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 封装的监听接口处理类 当调用CallServer 的 add方法会传入这个类
 */
public class OnHttpResponseListener<T> implements OnResponseListener {
    private Context context;
    private OnHttpListener callback;
    private RequestOptions requestOptions;
    private Request request;

    public OnHttpResponseListener(Context context, Request request, RequestOptions requestOptions,
                                  OnHttpListener callback) {
        this.context = context;
        this.callback = callback;
        this.request = request;
        this.requestOptions = requestOptions;
    }

    @Override
    public void onStart(int what) {
        // A dialog appears only with a context and options that ask for waiting; its title,
        // message and cancellability come from the options.
        if (context != null && requestOptions != null && requestOptions.isWaiting() &&
                requestOptions.isWaiting()) {
            ProgressDialog dialog = ProgressDialogUtil.show(context, requestOptions.getWaitingTitle
                    (), requestOptions.getWaitingMessage(), requestOptions.isCanCancel());
            // Only a cancellable dialog gets a listener, so backing out of it cancels the stored
            // request instead of just hiding the dialog.
            if (requestOptions.isCanCancel()) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        request.cancel();
                    }
                });
            }
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Any completed HTTP exchange lands here, so a 404 or 500 is routed to onFailed; 304 Not
        // Modified counts as success alongside 200.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            if (callback != null) {
                callback.onSucceed(response);
            }
        } else {
            if (callback != null) {
                callback.onFailed(response);
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // With a null callback the outcome is dropped silently.
        if (callback != null) {
            callback.onFailed(response);
        }
    }

    @Override
    public void onFinish(int what) {
        // Dismissal goes through ProgressDialogUtil rather than a kept dialog reference and
        // depends only on the options asking for waiting.
        if (requestOptions != null && requestOptions.isWaiting() && requestOptions.isWaiting()) {
            ProgressDialogUtil.dismiss();
        }
    }
}
