/*
 * Read-only pair of an id and an m_title, used to list a message.
 */
package com.kq.app.oa.entity;

/**
 * 留言
 */
public class RmlyBean {
    private String id;
    private String m_title;

    public String getId() {
        return id;
    }

    public String getM_title() {
        return m_title;
    }
}
