/*
 * Only the title is read: HomeFrag shows it next to a fixed local image.
 */
package com.kq.app.oa.entity;

/**
 * 首页轮播图
 */
public class LbtBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
