/*
 * Holds a list of Yw entries; getYwList returns null when the JSON lacks the key.
 */
package com.kq.app.oa.entity;

import java.util.List;

/**
 * 办事指南分类
 */
public class Bszn {
    private List<Yw> ywList;

    public List<Yw> getYwList() {
        return ywList;
    }
}
