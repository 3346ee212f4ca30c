/*
 * Read-only detail record made of a name plus the jj, yw, jg, zz, gxqy, bgsj, bgdh and bgdz
 * strings. It is reached through GtsData.getGtsInfo, and every field is a plain String that this
 * class neither converts nor checks.
 */
package com.kq.app.oa.entity;

/**
 * 国土所介绍
 */
public class GtsInfo {
    private String name;
    private String jj;
    private String yw;
    private String jg;
    private String zz;
    private String gxqy;
    private String bgsj;
    private String bgdh;
    private String bgdz;

    public String getName() {
        return name;
    }

    public String getJj() {
        return jj;
    }

    public String getYw() {
        return yw;
    }

    public String getJg() {
        return jg;
    }

    public String getZz() {
        return zz;
    }

    public String getGxqy() {
        return gxqy;
    }

    public String getBgsj() {
        return bgsj;
    }

    public String getBgdh() {
        return bgdh;
    }

    public String getBgdz() {
        return bgdz;
    }
}
