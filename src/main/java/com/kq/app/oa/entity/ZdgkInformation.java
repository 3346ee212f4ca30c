/*
 * Mutable record of the xxnr, bt, fbrq and fbdw strings, each with a getter and a setter. fbrq is
 * stored as text, and no field is checked or trimmed here.
 */
package com.kq.app.oa.entity;

/**
 * 征地信息
 */
public class ZdgkInformation {
    private String xxnr;
    private String bt;
    private String fbrq;
    private String fbdw;

    public String getXxnr() {
        return xxnr;
    }

    public void setXxnr(String xxnr) {
        this.xxnr = xxnr;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getFbrq() {
        return fbrq;
    }

    public void setFbrq(String fbrq) {
        this.fbrq = fbrq;
    }

    public String getFbdw() {
        return fbdw;
    }

    public void setFbdw(String fbdw) {
        this.fbdw = fbdw;
    }
}
