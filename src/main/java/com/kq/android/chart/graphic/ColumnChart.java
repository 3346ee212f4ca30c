/*
 * Draws a column chart for one graphic from its numeric attributes. drawChart reads the adapter's
 * field names and turns each attribute into a float. It builds one column per field, split into
 * subcolumns when sub fields are set, and adds axes when asked. The hellocharts view is placed
 * inside this frame at the adapter's size. Value touches are forwarded to the adapter's listener
 * together with the graphic ID, and the chart is shown at the end.
 */
package com.kq.android.chart.graphic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class ColumnChart extends GraphicChart {
    public ColumnChart(Context context, MapView mapView, ColumnChartAdapter adapter,
                       Graphic graphic) {
        super(context, mapView, adapter, graphic);
    }

    @Override
    protected void drawChart() {
        // The constructor only accepts a ColumnChartAdapter, so this cast cannot fail.
        final ColumnChartAdapter adapter = (ColumnChartAdapter) mAdapter;
        //属性字段数量
        int columnNum = adapter.getFields().length;
        //子属性字段数量
        int subColumnNum = 1;
        // Without sub fields, each column holds a single subcolumn.
        if (adapter.getSubFields() != null && adapter.getSubFields().length != 0) {
            subColumnNum = adapter.getSubFields().length;
        }

        //图表初始化数据
        float[] values = new float[adapter.getFields().length];
        for (int i = 0; i < adapter.getFields().length; i++) {
            String field = adapter.getFields()[i];
            if (mGraphic.containsAttribute(field)) {
                Object value = mGraphic.getAttributeValue(field);
                if (value != null) {
                    String strval = value.toString();
                    if (!TextUtils.isEmpty(strval)) {
                        // The attribute's text must parse as a float, e.g. "12.5"; text such as
                        // "n/a" makes Float.valueOf throw NumberFormatException.
                        values[i] = Float.valueOf(strval);
                    } else {
                        values[i] = 0;
                    }
                } else {
                    values[i] = 0;
                }
            } else {
                values[i] = 0;
            }
        }

        //子图表初始化数据
        List<float[]> values1 = new ArrayList<>();
        // values1 gets one array per column only when sub fields exist, so values1.get(i) below is
        // read only in that case.
        for (int i = 0; i < columnNum; i++) {
            if (adapter.getSubFields() != null && adapter.getSubFields().length > 0) {
                float[] subVal = new float[subColumnNum];
                for (int j = 0; j < subColumnNum; j++) {
                    String field = adapter.getSubFields()[j];
                    // A missing, null or empty attribute becomes 0, as for the main fields.
                    Object subValue = mGraphic.containsAttribute(field) ? mGraphic.getAttributeValue(field) : null;
                    subVal[j] = subValue != null && !TextUtils.isEmpty(subValue.toString())
                            ? Float.valueOf(subValue.toString()) : 0;
                }
                values1.add(subVal);
            }
        }

        List<Column> columns = new ArrayList<>();
        List<AxisValue> xAxisValues = new ArrayList<>();
        List<AxisValue> yAxisValues = new ArrayList<>();

        for (int i = 0; i < columnNum; i++) {
            List<SubcolumnValue> subcolumnValues = new ArrayList<>();
            if (adapter.getSubFields() != null && adapter.getSubFields().length != 0) {
                for (int j = 0; j < subColumnNum; j++) {
                    // Sub colors are used only when there is exactly one per sub field; otherwise
                    // each subcolumn gets ChartUtils.pickColor().
                    subcolumnValues.add(new SubcolumnValue(values1.get(i)[j],
                            adapter.getSubColumnColors() != null
                                    && adapter.getSubColumnColors().length == adapter.getSubFields().length ? adapter
                                    .getSubColumnColors()[j] : ChartUtils.pickColor()));
                    // This is added inside the subcolumn loop, so each column adds one labelled
                    // x-axis entry per subcolumn, all at x = i.
                    xAxisValues.add(new AxisValue(i).setLabel(adapter.getFields()[i]));
                }
            } else {
                for (int j = 0; j < subColumnNum; j++) {
                    // Column colors apply only when there is one per field, indexed by column;
                    // e.g. 3 fields with 2 colors fall back to pickColor().
                    subcolumnValues.add(new SubcolumnValue(values[i], adapter.getColumnColors().length == adapter
                            .getFields().length ? adapter.getColumnColors()[i] : ChartUtils.pickColor()));
                    xAxisValues.add(new AxisValue(i).setLabel(adapter.getFields()[i]));
                }
            }

            Column column = new Column(subcolumnValues);
            column.setHasLabels(adapter.isHasLabels());
            column.setHasLabelsOnlyForSelected(adapter.isHasLabelsOnlyForSelected());
            columns.add(column);
        }
        ColumnChartData data = new ColumnChartData(columns);
        data.setValueLabelBackgroundAuto(false);
        data.setValueLabelTextSize(10);
        data.setValueLabelsTextColor(Color.WHITE);
        if (adapter.isHasAxis()) {//生成坐标轴
            Axis axisX = new Axis(xAxisValues).setHasLines(true).setTextColor(adapter.getAxisTextColor());
            axisX.setName(adapter.getxAxisName());
            axisX.setHasTiltedLabels(true);
            axisX.setMaxLabelChars(0);
            data.setAxisXBottom(axisX);
            // yAxisValues is never filled, unlike the x list.
            Axis axisY = new Axis(yAxisValues).setHasLines(true);
            axisY.setName(adapter.getyAxisName());
            axisY.setTextColor(adapter.getAxisTextColor());
            axisY.setMaxLabelChars(0);
            data.setAxisYLeft(axisY);
        } else {//不需要坐标轴
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        ColumnChartView chartView = new ColumnChartView(mContext);

        chartView.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
            @Override
            public void onValueDeselected() {
                // The adapter's listener is read at touch time, so one set after drawing still
                // receives events; while it is null, touches are ignored.
                if (adapter.getColumnChartValueSelectListener() != null) {
                    adapter.getColumnChartValueSelectListener().onValueDeselected();
                }
            }

            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
                if (adapter.getColumnChartValueSelectListener() != null) {
                    // Adds the graphic ID so one listener can serve the charts of many graphics.
                    adapter.getColumnChartValueSelectListener().onValueSelected(mGraphic.getId(), columnIndex, subcolumnIndex, value);
                }
            }
        });
        chartView.setColumnChartData(data);
        chartView.setZoomEnabled(false);
        // The frame takes the adapter's size; GraphicChart.refresh uses the same size to centre
        // the chart on its point.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(adapter.getChartWidth(), adapter.getChartHeight());
        setLayoutParams(parms);

        addView(chartView);
        // Positions the chart on the map and makes it visible.
        show();
    }
}
