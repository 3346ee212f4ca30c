/*
 * Mutable sign-up form holding us_name, us_code, us_pword, nickname, phonenum, ssxq, ssjd, zjhm,
 * address, tjbld and img, each a String with a getter and a setter. Nothing here trims or
 * validates the values, so checks for empty or malformed input must happen before the setters are
 * called.
 */
package com.kq.app.oa.entity;

/**
 * 注册信息
 */
public class RegisteredBean {
    private String us_name;
    private String us_code;
    /**
     * us_code and us_pword share their names with the parameters that LoginActivity sends at
     * login.
     */
    private String us_pword;
    private String nickname;
    private String phonenum;
    private String ssxq;
    private String ssjd;
    private String zjhm;
    private String address;
    private String tjbld;
    /**
     * img is a String, so any picture has to be given as text.
     */
    private String img;

    public String getUs_name() {
        return us_name;
    }

    public void setUs_name(String us_name) {
        this.us_name = us_name;
    }

    public String getUs_code() {
        return us_code;
    }

    public void setUs_code(String us_code) {
        this.us_code = us_code;
    }

    public String getUs_pword() {
        return us_pword;
    }

    public void setUs_pword(String us_pword) {
        this.us_pword = us_pword;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getSsxq() {
        return ssxq;
    }

    public void setSsxq(String ssxq) {
        this.ssxq = ssxq;
    }

    public String getSsjd() {
        return ssjd;
    }

    public void setSsjd(String ssjd) {
        this.ssjd = ssjd;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTjbld() {
        return tjbld;
    }

    public void setTjbld(String tjbld) {
        this.tjbld = tjbld;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
