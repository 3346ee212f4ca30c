/*
 * Callback pair that receives the NoHttp Response on success or failure.
 */
package com.kq.app.common.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

public interface OnHttpListener<T> {
    void onSucceed(Response<T> response);

    void onFailed(Response<T> response);
}
