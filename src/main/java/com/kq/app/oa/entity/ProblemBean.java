/*
 * Read-only pair of the ques and answ strings, filled from JSON.
 */
package com.kq.app.oa.entity;

/**
 * 常见问题
 */
public class ProblemBean {
    private String ques;
    private String answ;

    public String getQues() {
        return ques;
    }

    public String getAnsw() {
        return answ;
    }
}
