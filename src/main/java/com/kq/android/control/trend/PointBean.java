/*
 * Holds one point as two public text fields, x and y.
 */
package com.kq.android.control.trend;

public class PointBean {

    public String x;

    public String y;
}
