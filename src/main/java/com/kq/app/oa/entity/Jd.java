/*
 * Read-only pair of the xqmc and gtsid strings, filled by JSON mapping.
 */
package com.kq.app.oa.entity;

/**
 * 街道
 */
public class Jd {
    private String xqmc;
    private String gtsid;

    public String getXqmc() {
        return xqmc;
    }

    public String getGtsid() {
        return gtsid;
    }
}
