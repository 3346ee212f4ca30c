/*
 * Receives column chart touches, identified by layer id, graphic id, and column and subcolumn
 * indices.
 */
package com.kq.android.chart.layer;

import lecho.lib.hellocharts.model.SubcolumnValue;

public interface LayerColumnChartValueSelectListener {
	public void onValueSelected(long layerId,long graphicId, int columnValueIndex,
			int subColumnValueIndex, SubcolumnValue subcolumnValue);

	public void onValueDeselected();
}
