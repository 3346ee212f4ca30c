/*
 * Receives column chart touches with the graphic ID and the touched column and subcolumn indices.
 */
package com.kq.android.chart.graphic;

import lecho.lib.hellocharts.model.SubcolumnValue;

public interface ColumnChartValueSelectListener {
    void onValueSelected(
     long graphicID,
     int columnIndex,
     int subcolumnIndex,
     SubcolumnValue value);
    void onValueDeselected();
}
