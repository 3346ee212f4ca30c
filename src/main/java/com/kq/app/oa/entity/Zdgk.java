/*
 * Mutable record of the pfwh, pzrq, xmmc and zdwz strings, each with a getter and a setter, so it
 * can be built by hand or by JSON mapping. pzrq is kept as a string, not a parsed date.
 */
package com.kq.app.oa.entity;

/**
 * 征地公开
 */
public class Zdgk {
    private String pfwh;
    private String pzrq;
    private String xmmc;
    private String zdwz;

    public String getPfwh() {
        return pfwh;
    }

    public void setPfwh(String pfwh) {
        this.pfwh = pfwh;
    }

    public String getPzrq() {
        return pzrq;
    }

    public void setPzrq(String pzrq) {
        this.pzrq = pzrq;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getZdwz() {
        return zdwz;
    }

    public void setZdwz(String zdwz) {
        this.zdwz = zdwz;
    }
}
