/*
 * Read-only pair of an id and a display name, filled from JSON.
 */
package com.kq.app.oa.entity;

/**
 * 辖区
 */
public class Qy {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
