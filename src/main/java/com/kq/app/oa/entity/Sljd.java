/*
 * Read-only progress record of prjName, acceptTime and tipMessage, with acceptTime kept as an
 * unparsed string.
 */
package com.kq.app.oa.entity;

/**
 * 受理进度
 */
public class Sljd {
    private String prjName;
    private String acceptTime;
    private String tipMessage;

    public String getPrjName() {
        return prjName;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getTipMessage() {
        return tipMessage;
    }
}
