/*
 * Read-only profile nested in AppUser, made of the id, nickname, phonenum, address, zjhm, ssxq and
 * ssjd strings plus a Gts. Gson builds the nested object from the declared field type, so gts
 * becomes a Gts when the JSON holds an object under that key.
 */
package com.kq.app.oa.entity;

/**
 * 用户信息
 */
public class RUser {
    private String id;
    private String nickname;
    private String phonenum;
    private String address;
    private String zjhm;
    private String ssxq;
    private String ssjd;
    private Gts gts;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getAddress() {
        return address;
    }

    public String getZjhm() {
        return zjhm;
    }

    public String getSsxq() {
        return ssxq;
    }

    public String getSsjd() {
        return ssjd;
    }

    public Gts getGts() {
        return gts;
    }
}
