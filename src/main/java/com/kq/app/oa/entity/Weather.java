/*
 * One day read from the daily_forecast array; HomeFrag joins date, cond_txt_d and tmp_min~tmp_max
 * into one line of text.
 */
package com.kq.app.oa.entity;

/**
 * 天气预报（一天）
 */
public class Weather {
    private String date;
    private String cond_txt_d;
    private String tmp_min;
    private String tmp_max;

    public String getDate() {
        return date;
    }

    public String getCond_txt_d() {
        return cond_txt_d;
    }

    public String getTmp_min() {
        return tmp_min;
    }

    public String getTmp_max() {
        return tmp_max;
    }
}
