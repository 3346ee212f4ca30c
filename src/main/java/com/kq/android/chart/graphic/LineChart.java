/*
 * Draws a line chart for one graphic from its numeric attributes. drawChart converts each adapter
 * field's attribute to a float and plots the values as points at x = 0, 1, 2 … in field order. It
 * builds as many lines as there are sub fields, or one line without them. Line and point colors,
 * labels, axes and the touch listener come from the adapter. The finished view fills this frame at
 * the adapter's size before the chart is shown.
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

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

public class LineChart extends GraphicChart {
    public LineChart(Context context, MapView mapView, LineChartAdapter adapter,
                     Graphic graphic) {
        super(context, mapView, adapter, graphic);
    }

    @Override
    protected void drawChart() {
        // LineChart's constructor takes only a LineChartAdapter, so this cast holds.
        final LineChartAdapter adapter = (LineChartAdapter) mAdapter;

        //属性字段数量
        int columnNum = adapter.getFields().length;
        //子属性字段数量
        int subColumnNum = 1;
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
                        // Non-numeric attribute text makes Float.valueOf throw
                        // NumberFormatException; missing, null or empty attributes become 0.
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

        List<AxisValue> xAxisValues = new ArrayList<>();
        List<AxisValue> yAxisValues = new ArrayList<>();

        List<Line> lines = new ArrayList<Line>();
        // The sub field count sets how many lines are built; every line plots values[j] for j over
        // the fields.
        for (int i = 0; i < subColumnNum; ++i) {

            List<PointValue> pointValues = new ArrayList<PointValue>();
            for (int j = 0; j < columnNum; ++j) {
                pointValues.add(new PointValue(j, values[j]));
                // Added once per line, so with n lines each field label is added n times at the
                // same x.
                xAxisValues.add(new AxisValue(j).setLabel(adapter.getFields()[j]));
            }

            Line line = new Line(pointValues);
            // When the line color count equals the field count, every line is blue; otherwise
            // adapter.pickColor chooses from lineColors by line index.
            boolean onlySimpleColor = adapter.getLineColors().length == adapter.getFields().length;
            if (onlySimpleColor) {
                line.setColor(Color.BLUE);
            } else {
                line.setColor(adapter.pickColor(adapter.getLineColors(), i));
            }
            line.setShape(ValueShape.CIRCLE);
            line.setHasLabels(adapter.isHasLabels());
            line.setHasLabelsOnlyForSelected(adapter.isHasLabelsOnlyForSelected());
            line.setHasLines(adapter.isHasLines());
            line.setHasPoints(adapter.isHasPoints());
            // Point colors are also chosen by line index, from pointColors.
            line.setPointColor(adapter.pickColor(adapter.getPointColors(), i));
            lines.add(line);
        }
        LineChartData data = new LineChartData(lines);
        if (adapter.isHasAxis()) {//生成坐标轴
            Axis axisX = new Axis(xAxisValues).setHasLines(true).setTextColor(adapter.getAxisTextColor());
            axisX.setName(adapter.getxAxisName());
            axisX.setHasTiltedLabels(true);
            axisX.setMaxLabelChars(0);
            data.setAxisXBottom(axisX);
            Axis axisY = new Axis(yAxisValues).setHasLines(true);
            axisY.setName(adapter.getyAxisName());
            axisY.setTextColor(adapter.getAxisTextColor());
            axisY.setMaxLabelChars(0);
            data.setAxisYLeft(axisY);
        } else {//不需要坐标轴
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        LineChartView chartView = new LineChartView(mContext);
        chartView.setLineChartData(data);
        //锁住图表不缩放
        chartView.setZoomEnabled(false);
        //添加点击事件
        if (adapter.getLineChartValueListener() != null) {
            chartView.setOnValueTouchListener(new LineChartOnValueSelectListener() {
                @Override
                public void onValueDeselected() {
                    adapter.getLineChartValueListener().onValueDeselected();
                }

                @Override
                public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                    // The graphic ID is added so the caller knows which map feature was touched.
                    adapter.getLineChartValueListener()
                            .onValueSelected(mGraphic.getId(), lineIndex, pointIndex, value);
                }
            });
        }

        // This is the same size GraphicChart.refresh uses to centre the frame on the graphic.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(adapter.getChartWidth(), adapter.getChartHeight());
        setLayoutParams(parms);

        addView(chartView);
        // Places the chart over the graphic and makes it visible.
        show();
    }
}
