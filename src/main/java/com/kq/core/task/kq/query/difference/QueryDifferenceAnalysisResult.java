/*
 * Reply of a difference analysis: a result code, the time as text and one geometry, each null
 * until set.
 */
package com.kq.core.task.kq.query.difference;

import com.kq.core.geometry.Geometry;

/**
 * 差异分析结果
 */
public class QueryDifferenceAnalysisResult {

    private String resultcode;
    private String time;
    private Geometry geometry;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
