/*
 * Read-only holder of the ywmc and clqd strings. With no setters, their values come from JSON
 * mapping.
 */
package com.kq.app.oa.entity;

/**
 * 业务办理指南
 */
public class BsznDetails {
    private String ywmc;
    private String clqd;

    public String getYwmc() {
        return ywmc;
    }

    public String getClqd() {
        return clqd;
    }
}
