/*
 * Carries per-request settings for a waiting dialog and for timeouts. The two flags are fixed at
 * construction, while the message and both timeouts can be changed afterwards.
 */
package com.kq.app.common.nohttp;

/**
 * 请求选项：是否显示等待框、能否取消，超时时间（秒）。
 */
public class RequestOptions {
    private boolean waiting;
    private boolean canCancel;
    /**
     * There is no setter for the title, so it stays the empty string it starts with.
     */
    private String waitingTitle = "";
    private String waitingMessage = "";
    /**
     * Seconds, per the class comment: 5 to connect and 30 to read unless a setter changes them.
     */
    private int connectTimeout = 5;
    private int readTimeout = 30;

    public RequestOptions(boolean waiting, boolean canCancel) {
        this.waiting = waiting;
        this.canCancel = canCancel;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public String getWaitingTitle() {
        return waitingTitle;
    }

    public String getWaitingMessage() {
        return waitingMessage;
    }

    public void setWaitingMessage(String waitingMessage) {
        this.waitingMessage = waitingMessage;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
