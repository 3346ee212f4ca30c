/*
 * Named group that holds a list of GtsData, and each GtsData carries a GtsInfo.
 */
package com.kq.app.oa.entity;

import java.util.List;

/**
 * 国土所分组
 */
public class GtsBean {
    private String name;
    private List<GtsData> gtsList;

    public String getName() {
        return name;
    }

    public List<GtsData> getGtsList() {
        return gtsList;
    }
}
