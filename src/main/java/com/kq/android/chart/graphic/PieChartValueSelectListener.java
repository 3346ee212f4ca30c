/*
 * Receives pie slice touches with the graphic ID, slice index and slice value.
 */
package com.kq.android.chart.graphic;

import lecho.lib.hellocharts.model.SliceValue;

public interface PieChartValueSelectListener {
    void onValueSelected(long graphicID, int arcIndex, SliceValue value);
    void onValueDeselected();
}
