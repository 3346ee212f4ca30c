package com.kq.app.common.nohttp;

/**
 * 服务器返回的 Ajax 结果：{ "status": 0, "msg": "...", "data": ... }，data 由 AjaxRequest 放入 result。
 */
public class AjaxResponse<T> {
    private int status;
    private String msg;
    private transient T result;

    public void setResult(T result) {
        this.result = result;
    }
}
