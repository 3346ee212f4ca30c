/*
 * Decides, for each graphic and its index, whether a chart is drawn.
 */
package com.kq.android.chart;

import com.kq.android.map.Graphic;

public interface ChartGraphicFilter {
    /**
     *  是否绘制此图表
     * @return
     */
   boolean filter(int index, Graphic graphic);
}
