/*
 * Base for charts built from a graphics layer: it holds the Android context and layer that
 * subclasses draw from. It also sums one attribute for each distinct value of another attribute,
 * across every graphic in the layer.
 */
package com.kq.android.chart.layer;

import android.content.Context;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;

import java.util.LinkedHashMap;
import java.util.Map;

import lecho.lib.hellocharts.view.AbstractChartView;

public abstract class LayerChart {

	protected Context context;
	protected GraphicsLayer graphicsLayer;
	
	public LayerChart(Context context,GraphicsLayer graphicsLayer){
		this.context = context;
		this.graphicsLayer = graphicsLayer;
	}
	/**
	 * 
	 * @param keyName 作为key的字段名
	 * @param valueName 作为value的字段名，相同key的值累加
	 * @return
	 * Map集合形式<br>
	 * key:存放字段名中的属性<br>
	 * value:存放值value
	 */
	public Map<String,Float> calculateChartValue(String keyName,String valueName){
		long[] grahcsIDs = graphicsLayer.getGraphcsIDs();
		Map<String, Float> resultMap = new LinkedHashMap<String, Float>();
		
		for(int i=0;i<grahcsIDs.length;i++){
			long id = grahcsIDs[i];
			Graphic graphic = graphicsLayer.get(id);
			String key = graphic.getAttributeValue(keyName) == null ? null : graphic.getAttributeValue(keyName).toString();
			// The value is parsed before the key is checked, so every graphic needs a numeric
			// value attribute, even one with no key; otherwise this line throws.
			float value = Float.parseFloat(graphic.getAttributeValue(valueName).toString());
			// Null and empty keys are dropped and repeated keys add up: keys A=2, A=3, B=1 give
			// {A=5.0, B=1.0}. The LinkedHashMap keeps keys in the order they are first seen.
			if(!"".equals(key) && key != null){
				if(resultMap.containsKey(key)){
					float firstValue = resultMap.get(key);
					float secondValue = value;
					resultMap.put(key, firstValue+secondValue);
				}else{
					resultMap.put(key, value);
				}
			}
		}
		
		return resultMap;
	}
	/**
	 * 根据图层绘制图表
	 * @return
	 */
	public abstract AbstractChartView drawChart();
}
