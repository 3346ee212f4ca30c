/*
 * Builds a hellocharts line chart from a graphics layer. drawChart() turns each graphic,
 * optionally screened by a ChartGraphicFilter, into one line whose points are the configured
 * fields at x = 0, 1, 2 and so on. It labels those x positions from xPointName and reports touches
 * as layer and graphic ids through idList and the LayerLineChartValueSelectListener.
 * drawChart(Map) instead draws one yellow line through precomputed totals, with no touch handling.
 * Fields and style setters must be set before drawing, and each axis appears only when its name is
 * set.
 */
package com.kq.android.chart.layer;

import android.content.Context;
import android.graphics.Color;

import com.kq.android.chart.ChartGraphicFilter;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class LayerLineChart extends LayerChart {
	private String[] fields;
	private int[] lineColors;
	private boolean hasLabels;
	private boolean hasPoints;
	/**
	 * Labels for the x positions, where entry j names field j. It must hold at least as many
	 * entries as fields; null entries show as empty labels.
	 */
	private String[] xPointName;
	private boolean isFilled;
	private boolean isCubic;
	private String XAxisName;
	private String YAxisName;
	/**
	 * Starts true, so both drawChart variants animate unless this is turned off.
	 */
	private boolean startAnimation = true;
	private LayerLineChartValueSelectListener layerLineChartValueSelectListener;
	private ChartGraphicFilter chartGraphicFilter;

	public LayerLineChart(Context context, GraphicsLayer layerLine,
			String[] fields) {
		super(context, layerLine);
		this.fields = fields;
	}

	public LayerLineChart(Context context, GraphicsLayer layerLine) {
		super(context, layerLine);
	}

	@Override
	public AbstractChartView drawChart() {
		// 每个图形生成一条折线，fields中的每个字段对应X轴上的一个点
		List<Line> lineList = new ArrayList<Line>();
		List<PointValue> pointValueList = null;
		List<AxisValue> axisValueList = new ArrayList<AxisValue>();
		// Both loops read fields.length and xPointName[j] for each graphic, so both arrays must be
		// set whenever the layer holds graphics.
		long[] ids = graphicsLayer.getGraphcsIDs();
		// The ids of the graphics that get a line, in line order.
		final List<Long> idList = new ArrayList<Long>();

		if(getChartGraphicFilter() != null){
			for (int i=0;i<ids.length;i++) {
				long id = ids[i];
				Graphic graphic = graphicsLayer.get(id);
				pointValueList = new ArrayList<PointValue>();
				// Graphics the filter rejects get no line and no id, which keeps line indices and
				// idList aligned.
				if(getChartGraphicFilter().filter(i,graphic)){
					for (int j = 0; j < fields.length; j++) {
						// Field j becomes the point at x=j. A missing attribute becomes 0, and
						// non-numeric text makes Float.valueOf throw.
						float xValue = Float.valueOf(String.valueOf(j));
						float yValue = Float.valueOf(String.valueOf(graphic.getAttributeValue(fields[j])==null?0:graphic.getAttributeValue(fields[j])));
						pointValueList.add(new PointValue(xValue, yValue));
						int axisXTopValue = j;
						// One axis label is added per field for every accepted graphic, each at
						// position j.
						axisValueList.add(new AxisValue(axisXTopValue)
								.setLabel(xPointName[j] == null ? ""
										: xPointName[j]));
					}
					// 把pointValues对象存放在line对象里面，并设置线的各种样式
					Line line = new Line(pointValueList)
							.setColor(lineColors == null || lineColors.length == 0 ? ChartUtils.pickColor() : pickColor(i));
					// The line's color comes from pickColor with the graphic's layer position i,
					// not the line index. With a filter and colors {red, blue}, graphics at
					// positions 0 and 3 are drawn red and blue, since 3%2=1. With no colors set,
					// ChartUtils picks one.
					line.setHasLabels(hasLabels);
					line.setHasPoints(hasPoints);
					line.setCubic(isCubic);
					line.setFilled(isFilled);
					lineList.add(line);
					idList.add(id);
				}
			}
		}else{
			// Without a filter every graphic gets a line, so line n is graphic n of the layer.
			for (int i=0;i<ids.length;i++) {
				long id = ids[i];
				Graphic graphic = graphicsLayer.get(id);
				pointValueList = new ArrayList<PointValue>();
				for (int j = 0; j < fields.length; j++) {
					float xValue = Float.valueOf(String.valueOf(j));
					float yValue = Float.valueOf(String.valueOf(graphic.getAttributeValue(fields[j])==null?0:graphic.getAttributeValue(fields[j])));
					pointValueList.add(new PointValue(xValue, yValue));
					int axisXTopValue = j;
					axisValueList.add(new AxisValue(axisXTopValue)
							.setLabel(xPointName[j] == null ? ""
									: xPointName[j]));
				}
				// 把pointValues对象存放在line对象里面，并设置线的各种样式
				Line line = new Line(pointValueList)
						.setColor(lineColors == null || lineColors.length == 0 ? ChartUtils.pickColor() : pickColor(i));
				line.setHasLabels(hasLabels);
				line.setHasPoints(hasPoints);
				line.setCubic(isCubic);
				line.setFilled(isFilled);
				lineList.add(line);
				idList.add(id);
			}
		}
		LineChartData data = new LineChartData(lineList);
		// Each axis is added only when its name is set; leaving a name null leaves that axis out.
		if (XAxisName != null) {
			data.setAxisXBottom(new Axis(axisValueList).setHasLines(true)
					.setTextColor(Color.BLACK).setName(XAxisName).setHasTiltedLabels(true).setMaxLabelChars(1));
		}
		if (YAxisName != null) {
			data.setAxisYLeft(new Axis().setHasLines(true)
					.setTextColor(Color.BLACK).setName(YAxisName).setMaxLabelChars(8));
		}

		LineChartView lineChartView = new LineChartView(context);
		lineChartView.setLineChartData(data);
		lineChartView.setValueSelectionEnabled(false);
		if (startAnimation) {
			lineChartView.startDataAnimation(); // 绘制折线时显示动画
		}
		lineChartView
				.setOnValueTouchListener(new LineChartOnValueSelectListener() {
					@Override
					public void onValueSelected(int lineValueIndex,
							int pointValueIndex, PointValue pointValue) {
						// lineValueIndex indexes idList directly, because each line was added
						// together with exactly one id.
						long id = idList.get(lineValueIndex);
						if (getLayerLineChartValueSelectListener() != null) {
							getLayerLineChartValueSelectListener()
									.onValueSelected(graphicsLayer.getId(), id, lineValueIndex,
											pointValueIndex, pointValue);
						}
					}

					@Override
					public void onValueDeselected() {
						if (getLayerLineChartValueSelectListener() != null) {
							getLayerLineChartValueSelectListener()
									.onValueDeselected();
						}
					}
				});
		return lineChartView;
	}

	/**
	 * 根据提供的数据绘制动态图表
	 * @param resultMap
	 * @return
	 */
	public AbstractChartView drawChart(Map<String, Float> resultMap) {
		List<Line> lineList = new ArrayList<Line>();
		List<PointValue> pointValueList = null;
		List<AxisValue> axisValueList = new ArrayList<AxisValue>();
		pointValueList = new ArrayList<PointValue>();
		// A fixed (0,0) point starts the line, so totals begin at x=1. {A=5, B=1} gives points
		// (0,0), (1,5) and (2,1), with label A at 1, B at 2 and no label at 0.
		pointValueList.add(new PointValue(0,0));
		int count = 1;
		for (String key : resultMap.keySet()) {
			float value = resultMap.get(key);
			float xValue = Float.valueOf(String.valueOf(count));
			float yValue = Float.valueOf(String.valueOf(value));
			pointValueList.add(new PointValue(xValue, yValue));
			axisValueList.add(new AxisValue(count).setLabel(key));
			count++;
		}
		// All totals share this one line in a fixed yellow; lineColors and isCubic are not read in
		// this overload.
		Line line = new Line(pointValueList).setColor(Color.YELLOW);
		line.setFormatter(new SimpleLineChartValueFormatter(2));//指定点标签显示小数点位数
		line.setHasLabels(hasLabels);
		line.setHasPoints(hasPoints);
		line.setFilled(isFilled);
		lineList.add(line);

		LineChartData data = new LineChartData(lineList);
		if (XAxisName != null) {
			data.setAxisXBottom(new Axis(axisValueList).setHasLines(false)
					.setTextColor(Color.BLACK).setName(XAxisName).setHasTiltedLabels(true).setMaxLabelChars(5));
		}
		if (YAxisName != null) {
			data.setAxisYLeft(new Axis().setHasLines(true)
					.setTextColor(Color.BLACK).setName(YAxisName).setMaxLabelChars(8));
		}
		LineChartView lineChartView = new LineChartView(context);
		lineChartView.setLineChartData(data);
		// No touch listener is set here, so the LayerLineChartValueSelectListener gets no calls
		// from this view.
		lineChartView.setValueSelectionEnabled(false);
		if (startAnimation) {
			lineChartView.startDataAnimation();
		}
		return lineChartView;
	}

	public void setxPointName(String[] xPointName) {
		this.xPointName = xPointName;
	}

	public void setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
	}

	public void setCubic(boolean isCubic) {
		this.isCubic = isCubic;
	}

	public void setHasPoints(boolean hasPoints) {
		this.hasPoints = hasPoints;
	}

	public int[] getLineColors() {
		return lineColors;
	}

	public void setLineColors(int[] lineColors) {
		this.lineColors = lineColors;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public void setXAxisName(String xAxisName) {
		XAxisName = xAxisName;
	}

	public void setYAxisName(String yAxisName) {
		YAxisName = yAxisName;
	}

	public void setStartAnimation(boolean startAnimation) {
		this.startAnimation = startAnimation;
	}

	public LayerLineChartValueSelectListener getLayerLineChartValueSelectListener() {
		return layerLineChartValueSelectListener;
	}

	public void setLayerLineChartValueSelectListener(
			LayerLineChartValueSelectListener layerLineChartValueSelectListener) {
		this.layerLineChartValueSelectListener = layerLineChartValueSelectListener;
	}

	private ChartGraphicFilter getChartGraphicFilter() {
		return chartGraphicFilter;
	}

	public void setChartGraphicFilter(ChartGraphicFilter chartGraphicFilter) {
		this.chartGraphicFilter = chartGraphicFilter;
	}

	/**
	 * Maps a line position to a color. With 3 colors, i=0, i=1 and i=2 return colors[0], colors[1]
	 * and colors[2]. i=3 returns colors[0], because 3 > 3 fails and 3%3 = 0. An empty
	 * array gives 0.
	 */
	private int pickColor(int i) {
		if (getLineColors().length > 0) {
			if (getLineColors().length > i) {
				return getLineColors()[i];
			} else {
				int k = i % getLineColors().length;
				return getLineColors()[k];
			}
		} else {
			return 0;
		}
	}
}
