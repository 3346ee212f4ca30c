/*
 * Read-only summary of one message: id, m_title, m_content and submitdate, with the date left as
 * an unparsed string.
 */
package com.kq.app.oa.entity;

/**
 * 我的留言
 */
public class LyhfBean {
    private String id;
    private String m_title;
    private String m_content;
    private String submitdate;

    public String getId() {
        return id;
    }

    public String getM_title() {
        return m_title;
    }

    public String getM_content() {
        return m_content;
    }

    public String getSubmitdate() {
        return submitdate;
    }
}
