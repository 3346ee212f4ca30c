/*
 * Read-only pair of the ywlx and ywlxid strings; Bszn holds a list of these.
 */
package com.kq.app.oa.entity;

/**
 * 业务类型
 */
public class Yw {
    private String ywlx;
    private String ywlxid;

    public String getYwlx() {
        return ywlx;
    }

    public String getYwlxid() {
        return ywlxid;
    }
}
