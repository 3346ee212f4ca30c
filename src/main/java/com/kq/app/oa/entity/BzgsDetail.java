/*
 * Read-only row of ssqy, xqmc, kfqy, mx and bz strings; a JSON key that is absent leaves its
 * getter returning null.
 */
package com.kq.app.oa.entity;

/**
 * 可办证幢明细
 */
public class BzgsDetail {
    private String ssqy;
    private String xqmc;
    private String kfqy;
    private String mx;
    private String bz;

    public String getSsqy() {
        return ssqy;
    }

    public String getXqmc() {
        return xqmc;
    }

    public String getKfqy() {
        return kfqy;
    }

    public String getMx() {
        return mx;
    }

    public String getBz() {
        return bz;
    }
}
