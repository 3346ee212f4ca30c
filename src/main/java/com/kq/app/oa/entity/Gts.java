/*
 * Read-only name plus the bgdz, bgsj and bgdh strings; RUser nests one of these in its gts field.
 */
package com.kq.app.oa.entity;

/**
 * 用户所属国土所
 */
public class Gts {
    private String name;
    private String bgdz;
    private String bgsj;
    private String bgdh;

    public String getName() {
        return name;
    }

    public String getBgdz() {
        return bgdz;
    }

    public String getBgsj() {
        return bgsj;
    }

    public String getBgdh() {
        return bgdh;
    }
}
