/*
 * Draws a pie chart for one graphic. Each adapter field becomes a slice whose size is that
 * attribute's share of the total, in percent rounded to two decimals. Colors, label options and
 * the touch listener come from the adapter, and the view fills this frame at the adapter's size
 * before the chart is shown.
 */
package com.kq.android.chart.graphic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class PieChart extends GraphicChart {
    public PieChart(Context context, MapView mapView, PieChartAdapter adapter,
                    Graphic graphic) {
        super(context, mapView, adapter, graphic);
    }

    @Override
    protected void drawChart() {
        final PieChartAdapter adapter = (PieChartAdapter) mAdapter;
        String[] strFieldList = adapter.getFields();
        //属性字段数量
        int columnNum = strFieldList.length;

        //图表初始化数据
        float[] values = new float[adapter.getFields().length];
        for (int i = 0; i < adapter.getFields().length; i++) {
            String field = adapter.getFields()[i];
            if (mGraphic.containsAttribute(field)) {
                Object value = mGraphic.getAttributeValue(field);
                if (value != null) {
                    String strval = value.toString();
                    if (!TextUtils.isEmpty(strval)) {
                        // Non-numeric text makes Float.valueOf throw NumberFormatException;
                        // missing, null or empty attributes count as 0.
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

        //sum and cal the percent
        float total = 0;
        // If every value is 0, total is 0 and each share below is taken as 0.
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }

        // Locale.US makes the decimal mark a dot, which Float.parseFloat below requires; a comma
        // locale would give text like "33,33" that it cannot parse.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);//定义一个数字格式化对象
        nf.setMaximumFractionDigits(2);//设置最多保留两个小数位

        List<SliceValue> sliceValues = new ArrayList<SliceValue>();
        for (int i = 0; i < columnNum; ++i) {
            // E.g. values 1 and 2 give a total of 3 and shares of 33.333… and 66.666…, formatted
            // as "33.33" and "66.67".
            String percentNum = nf.format(total == 0 ? 0 : (values[i] / total) * 100);
            SliceValue sliceValue = new SliceValue();
            sliceValue.setValue(Float.parseFloat(percentNum));
            // colors needs at least one entry per field, indexed by slice.
            sliceValue.setColor(adapter.getColors()[i]);
            if (adapter.isHasLabels()) {//显示Label
                // The label shows the raw attribute value, e.g. "30.0", not the percentage.
                sliceValue.setLabel("" + values[i]);
            }
            sliceValues.add(sliceValue);
        }

        PieChartData data = new PieChartData(sliceValues);
        data.setHasLabels(adapter.isHasLabels());
        data.setHasLabelsOnlyForSelected(adapter.isHasLabelsOnlyForSelected());
        data.setHasLabelsOutside(adapter.isHasLabelsOutside());
        data.setHasCenterCircle(adapter.isHasCenterCircle());

        //绘制PieChartView部分
        PieChartView chartView = new PieChartView(mContext);
        chartView.setPieChartData(data);

        //添加点击事件
        if (adapter.getPieChartValueSelectListener() != null) {
            chartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {
                @Override
                public void onValueDeselected() {
                    adapter.getPieChartValueSelectListener().onValueDeselected();
                }

                @Override
                public void onValueSelected(int arcIndex, SliceValue value) {
                    // Adds the graphic ID to the touched slice index and value.
                    adapter.getPieChartValueSelectListener()
                            .onValueSelected(mGraphic.getId(), arcIndex, value);
                }
            });
        }
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(adapter.getChartWidth(), adapter.getChartHeight());
        setLayoutParams(parms);
        addView(chartView);
        // Positions the chart over the graphic's centre and makes it visible.
        show();
    }
}
