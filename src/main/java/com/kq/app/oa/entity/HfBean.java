/*
 * One reply in a MsgDetail's hfList, holding content, hfr and submitdate; the date is kept as an
 * unparsed string.
 */
package com.kq.app.oa.entity;

/**
 * 留言回复
 */
public class HfBean {
    private String content;
    private String hfr;
    private String submitdate;

    public String getContent() {
        return content;
    }

    public String getHfr() {
        return hfr;
    }

    public String getSubmitdate() {
        return submitdate;
    }
}
