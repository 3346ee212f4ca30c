/*
 * Builds a hellocharts column chart from a graphics layer in one of two ways. drawChart() makes
 * one column per graphic, with one subcolumn per configured field. drawChart(Map) makes one
 * single-subcolumn column per key of precomputed totals, such as those from calculateChartValue.
 * Set axis names, colors, label modes, selection and an optional filter before drawing, because
 * each draw reads them once. Only the per-graphic chart maps touches back to graphic ids, through
 * idList, and forwards them to the LayerColumnChartValueSelectListener.
 */
package com.kq.android.chart.layer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.kq.android.chart.ChartGraphicFilter;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;

public class LayerColumnChart extends LayerChart {
	/**
	 * Attribute names read from each graphic, one subcolumn each. They stay null when the
	 * two-argument constructor is used, and then drawChart() produces a chart with no columns.
	 */
	private String[] fields;
	private String xAxisName;
	private String yAxisName;
	/**
	 * Read only when its length equals the number of fields; otherwise each subcolumn gets a color
	 * from ChartUtils.pickColor().
	 */
	private int[] columnColors;
	private boolean labelForSelected;
	private boolean hasLabels;
	private LayerColumnChartValueSelectListener layerColumnChartValueSelectListener;
	private ChartGraphicFilter chartGraphicFilter;
	private boolean selecting;//只针对ColumnChart
	private long id;
	/**
	 * Graphic ids in column order, rebuilt on every drawChart() call, so entry n is the graphic
	 * shown as column n.
	 */
	private ArrayList<Long> idList;

	public LayerColumnChart(Context context, GraphicsLayer graphicsLayer,String[] fields) {
		super(context, graphicsLayer);
		this.fields = fields;
	}

	public LayerColumnChart(Context context, GraphicsLayer graphicsLayer) {
		super(context, graphicsLayer);
	}

	@Override
	public AbstractChartView drawChart() {
		// fields=>要显示的字段数组
		List<Column> columnList = new ArrayList<Column>(); // 每个图形生成一个column对象
		List<AxisValue> axisValueList = new ArrayList<AxisValue>();//柱子名
		idList = new ArrayList<Long>();
		
		// With no layer or no fields both loops are skipped, and the view is built with empty
		// column and axis lists.
		if (graphicsLayer != null && fields != null) {
			long[] graphcsIDs = graphicsLayer.getGraphcsIDs();
			if(getChartGraphicFilter() == null){
				for (int i = 0; i < graphcsIDs.length; i++) {
					id = graphcsIDs[i];
					Graphic graphic = graphicsLayer.get(id);
					//根据字段数组个数生成subColumnValue对象
					List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
					idList.add(id);
					for (int j = 0; j < fields.length; j++) {
						// A missing attribute counts as 0; any other value goes through
						// String.valueOf and Float.valueOf, so text that is not a number throws
						// NumberFormatException.
						subcolumnValues.add(new SubcolumnValue(Float.valueOf(String.valueOf(graphic.getAttributeValue(fields[j])==null?0:graphic.getAttributeValue(fields[j]))), columnColors != null && columnColors.length == fields.length ? columnColors[j] : ChartUtils.pickColor()));
						String axisValueName = String.valueOf(graphic.getAttributeValue(xAxisName));
						// This label sits at the graphic's layer position i. One label is added
						// for each field, all at that same position.
						axisValueList.add(new AxisValue(i).setLabel(axisValueName));
					}
					// 把多个subcolumn对象存放在column对象里面去
					Column column = new Column(subcolumnValues);
					column.setHasLabels(hasLabels);
					column.setHasLabelsOnlyForSelected(labelForSelected);// 设置为点击后显示点的数值
					columnList.add(column);
				}
			}else{
				for (int i = 0; i < graphcsIDs.length; i++) {
					id = graphcsIDs[i];
					Graphic graphic = graphicsLayer.get(id);
					// The filter receives the graphic's position in the layer and the graphic
					// itself; only graphics it accepts get a column and an id.
					if(getChartGraphicFilter().filter(i, graphic)){
						//根据字段数组个数生成subColumnValue对象
						List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
						
						idList.add(id);
						for (int j = 0; j < fields.length; j++) {
							subcolumnValues.add(new SubcolumnValue(Float.valueOf(String.valueOf(graphic.getAttributeValue(fields[j])==null?0:graphic.getAttributeValue(fields[j]))), columnColors != null && columnColors.length == fields.length ? columnColors[j] : ChartUtils.pickColor()));
							String axisValueName = String.valueOf(graphic.getAttributeValue(xAxisName));
							// Positions here come from idList.size()-1, so accepted graphics are
							// packed together. If only graphics 0 and 3 pass, their labels sit at
							// 0 and 1, matching their column indices.
							axisValueList.add(new AxisValue(idList.size()-1).setLabel(axisValueName));
						}
						// 把多个subcolumn对象存放在column对象里面去
						Column column = new Column(subcolumnValues);
						column.setHasLabels(hasLabels);
						column.setHasLabelsOnlyForSelected(labelForSelected);// 设置为点击后显示点的数值
						columnList.add(column);
					}
				}
			}
			
		}
		// x轴
		ColumnChartData data = new ColumnChartData(columnList);
		data.setAxisXBottom(new Axis(axisValueList).setHasLines(true)
				.setTextColor(Color.BLACK).setName(xAxisName).setHasTiltedLabels(true).setMaxLabelChars(8));
		// y轴
		data.setAxisYLeft(new Axis().setHasLines(true).setTextColor(Color.BLACK)
				.setName(yAxisName+"\n\n"+"\r"+"\r").setMaxLabelChars(5));
		

		ColumnChartView columnChartView = new ColumnChartView(context);
		columnChartView.setColumnChartData(data);
		columnChartView.setValueSelectionEnabled(selecting);
		// Keeps a final reference to the list this call built, so a later drawChart() that
		// replaces idList does not change which ids this view reports.
		final ArrayList<Long> viewIdList = idList;

		columnChartView.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int columnIndex, int arg1,
					SubcolumnValue subcolumnValue) {
				
				// columnIndex indexes viewIdList directly, because each column was added together
				// with exactly one id.
				long id = viewIdList.get(columnIndex);
				
				if (getLayerColumnChartValueSelectListener() != null) {
					getLayerColumnChartValueSelectListener().onValueSelected(graphicsLayer.getId(), id, columnIndex, arg1, subcolumnValue);
				}
			}

			@Override
			public void onValueDeselected() {
				if (getLayerColumnChartValueSelectListener() != null) {
					getLayerColumnChartValueSelectListener().onValueDeselected();
				}
			}
		});

		return columnChartView;
	}
	
	/**
	 * 根据提供的数据绘制动态图表
	 * @param resultMap
	 * @return
	 */
	public AbstractChartView drawChart(Map<String,Float> resultMap) {
		List<Column> columnList = new ArrayList<Column>(); // 每个key生成一个column对象
		List<AxisValue> axisValueList = new ArrayList<AxisValue>();
		int count = 0;
		for (String key : resultMap.keySet()) {
			float value = resultMap.get(key);
			List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
			// A color from columnColors is used only when fields is set, columnColors has as many
			// entries as fields, and count is in range. With 3 fields and 3 colors, keys 0 to 2
			// take those colors and a fourth key gets a picked one.
			subcolumnValues.add(new SubcolumnValue(value, columnColors != null && fields != null && columnColors.length == fields.length && count < columnColors.length ? columnColors[count] : ChartUtils.pickColor()));
			// Columns and labels share the running count, so the nth key in the map's iteration
			// order sits at x position n.
			axisValueList.add(new AxisValue(count).setLabel(key));
			// 把多个subcolumn对象存放在column对象里面去
			Column column = new Column(subcolumnValues);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(labelForSelected);// 设置为点击后显示点的数值
			columnList.add(column);
			count++;
		}
		// x轴
		ColumnChartData data = new ColumnChartData(columnList);
		data.setAxisXBottom(new Axis(axisValueList).setHasLines(true)
				.setTextColor(Color.BLACK).setName(xAxisName).setHasTiltedLabels(true).setMaxLabelChars(5).setTypeface(Typeface.MONOSPACE));
		// y轴
		data.setAxisYLeft(new Axis().setHasLines(true).setTextColor(Color.BLACK)
				.setName(yAxisName+"\n\n"+"\r"+"\r").setMaxLabelChars(5));
		
		ColumnChartView columnChartView = new ColumnChartView(context);
		columnChartView.setColumnChartData(data);
		// No touch listener is set on this view, so selections made here reach no
		// LayerColumnChartValueSelectListener.
		columnChartView.setValueSelectionEnabled(selecting);

		return columnChartView;
	}
	
	public void setxAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public void setyAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}

	public void setLabelForSelected(boolean labelForSelected) {
		this.labelForSelected = labelForSelected;
	}

	public void setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
	}

	public void setColumnColors(int[] columnColors) {
		this.columnColors = columnColors;
	}

	public LayerColumnChartValueSelectListener getLayerColumnChartValueSelectListener() {
		return layerColumnChartValueSelectListener;
	}
	
	/**
	 * 设置第项是否点击
	 * @param selecting
	 */
	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	public void setLayerColumnChartValueSelectListener(
			LayerColumnChartValueSelectListener layerColumnChartValueSelectListener) {
		this.layerColumnChartValueSelectListener = layerColumnChartValueSelectListener;
	}
	private ChartGraphicFilter getChartGraphicFilter() {
		return chartGraphicFilter;
	}

	public void setChartGraphicFilter(ChartGraphicFilter chartGraphicFilter) {
		this.chartGraphicFilter = chartGraphicFilter;
	}
}
