/*
 * Reply of an overlap analysis: result code and time as text, the message as raw JSON text, and
 * the graphics parsed from the reply. It does no parsing itself; callers fill each field through
 * its setter.
 */
package com.kq.core.task.kq.query.overlap;

import com.kq.android.map.Graphic;

import java.util.List;

/**
 * 压盖分析结果. message holds the service's message object as JSON text.
 */
public class QueryOverlapAnalysisResult {

    private String resultcode;
    private String time;
    private String message;
    private List<Graphic> parseGraphics;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Graphic> getParseGraphics() {
        return parseGraphics;
    }

    public void setParseGraphics(List<Graphic> parseGraphics) {
        this.parseGraphics = parseGraphics;
    }
}
