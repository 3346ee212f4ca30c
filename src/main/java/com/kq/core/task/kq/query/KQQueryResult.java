/*
 * Reply of a KQ feature query: a result code, the elapsed time, a message and the matching
 * features as graphics. The SQL query and geometry overlap results extend this class and reuse its
 * shape.
 */
package com.kq.core.task.kq.query;

import com.kq.android.map.Graphic;

import java.util.List;

/**
 * 要素查询结果
 */
public class KQQueryResult {

    private String resultcode;
    /**
     * A double here, while the analysis results keep their time as a string.
     */
    private double time;
    private String message;
    private List<Graphic> result;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Graphic> getResult() {
        return result;
    }

    public void setResult(List<Graphic> result) {
        this.result = result;
    }
}
