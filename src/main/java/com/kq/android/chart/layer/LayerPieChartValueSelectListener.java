/*
 * Receives slice touches from LayerPieChart: layer id, graphic id, slice index and slice.
 */
package com.kq.android.chart.layer;

import lecho.lib.hellocharts.model.SliceValue;

public interface LayerPieChartValueSelectListener {

    void onValueSelected(long layerID,long id,int index,SliceValue value);

    void onValueDeselected();

}
