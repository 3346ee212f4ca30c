/*
 * Mutable report form with ten String fields, each with a getter and a setter: id, jbr, rtitle,
 * rcontent, phone, phone_by, jbq, jbjd, xxdz and token. It carries a token field alongside the
 * report content.
 */
package com.kq.app.oa.entity;

/**
 * 违法举报
 */
public class WfjbBean {
    private String id;
    private String jbr;
    private String rtitle;
    /**
     * No length or emptiness checks happen here; rtitle and rcontent are stored exactly as given.
     */
    private String rcontent;
    private String phone;
    private String phone_by;
    private String jbq;
    private String jbjd;
    private String xxdz;
    /**
     * The token lives inside the form object, so whatever serializes this bean sends it along with
     * the other fields.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJbr() {
        return jbr;
    }

    public void setJbr(String jbr) {
        this.jbr = jbr;
    }

    public String getRtitle() {
        return rtitle;
    }

    public void setRtitle(String rtitle) {
        this.rtitle = rtitle;
    }

    public String getRcontent() {
        return rcontent;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_by() {
        return phone_by;
    }

    public void setPhone_by(String phone_by) {
        this.phone_by = phone_by;
    }

    public String getJbq() {
        return jbq;
    }

    public void setJbq(String jbq) {
        this.jbq = jbq;
    }

    public String getJbjd() {
        return jbjd;
    }

    public void setJbjd(String jbjd) {
        this.jbjd = jbjd;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
