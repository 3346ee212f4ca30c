/*
 * A message's m_title and pid together with its list of HfBean replies; the list is null when the
 * JSON has no hfList.
 */
package com.kq.app.oa.entity;

import java.util.List;

/**
 * 留言及追问
 */
public class MsgDetail {
    private String m_title;
    private String pid;
    private List<HfBean> hfList;

    public String getM_title() {
        return m_title;
    }

    public String getPid() {
        return pid;
    }

    public List<HfBean> getHfList() {
        return hfList;
    }
}
