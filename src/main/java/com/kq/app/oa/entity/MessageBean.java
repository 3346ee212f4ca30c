/*
 * Read-only question-and-answer record with problem, details, time and answer strings; time is not
 * parsed here.
 */
package com.kq.app.oa.entity;

/**
 * 留言答疑
 */
public class MessageBean {
    private String problem;
    private String details;
    private String time;
    private String answer;

    public String getProblem() {
        return problem;
    }

    public String getDetails() {
        return details;
    }

    public String getTime() {
        return time;
    }

    public String getAnswer() {
        return answer;
    }
}
