/*
 * Receives line chart touches with the graphic ID, line index and point index.
 */
package com.kq.android.chart.graphic;

import lecho.lib.hellocharts.model.PointValue;

public interface LineChartValueSelectListener {
    void onValueSelected(long graphicID, int lineIndex, int pointIndex, PointValue value);
    void onValueDeselected();
}
