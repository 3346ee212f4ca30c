/*
 * Mutable message form with ten String fields: userid, username, phone, phone_by, ssq, ssjd, pid,
 * xxdz, m_title and m_content. Callers fill it through its setters before use.
 */
package com.kq.app.oa.entity;

/**
 * 我要留言
 */
public class LeaveMsgBean {
    /**
     * Values are stored exactly as given; nothing here checks that userid, username or phone are
     * non-empty or well formed.
     */
    private String userid;
    private String username;
    private String phone;
    private String phone_by;
    private String ssq;
    private String ssjd;
    private String pid;
    private String xxdz;
    /**
     * Names with underscores such as m_title are kept because Gson maps fields by their exact
     * names unless told otherwise.
     */
    private String m_title;
    private String m_content;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getSsq() {
        return ssq;
    }

    public void setSsq(String ssq) {
        this.ssq = ssq;
    }

    public String getSsjd() {
        return ssjd;
    }

    public void setSsjd(String ssjd) {
        this.ssjd = ssjd;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getM_title() {
        return m_title;
    }

    public void setM_title(String m_title) {
        this.m_title = m_title;
    }

    public String getM_content() {
        return m_content;
    }
}
