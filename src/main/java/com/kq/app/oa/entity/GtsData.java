/*
 * Pairs a display name with its GtsInfo detail object, which is null if the JSON omits it.
 */
package com.kq.app.oa.entity;

/**
 * 国土所
 */
public class GtsData {
    private String name;
    private GtsInfo gtsInfo;

    public String getName() {
        return name;
    }

    public GtsInfo getGtsInfo() {
        return gtsInfo;
    }
}
