/*
 * Read-only notice record with id, title, pdate, content and fbr strings. There are no setters, so
 * fields come from reflection-based JSON mapping and stay null when a key is absent.
 */
package com.kq.app.oa.entity;

/**
 * 可办证小区公示
 */
public class Bzgs {
    private String id;
    private String title;
    private String pdate;
    private String content;
    private String fbr;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPdate() {
        return pdate;
    }

    public String getContent() {
        return content;
    }

    public String getFbr() {
        return fbr;
    }
}
