/*
 * Receives line chart touches, identified by layer id, graphic id, line index and point index.
 */
package com.kq.android.chart.layer;

import lecho.lib.hellocharts.model.PointValue;

public interface LayerLineChartValueSelectListener {
	public void onValueSelected(long layerId,long graphicId, int lineIndex,
			int pointIndex, PointValue pointValue);

	public void onValueDeselected();
}
