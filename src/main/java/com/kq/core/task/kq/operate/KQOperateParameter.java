/*
 * Collects the inputs of a save or update request that KQOperateTask turns into form parameters.
 * setGraphic is the only way to fill fields, fieldValues and id, since their setters are private.
 * It copies a graphic's non-empty attribute pairs into two parallel arrays, along with its
 * geometry and id.
 */
package com.kq.core.task.kq.operate;

import android.text.TextUtils;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: KQOperateParameter.java
 * Description: 专题要素保存更新参数类
 */
public class KQOperateParameter {
	/**
	 * 专题图id
	 */
	private String layers;
	/**
	 * 图层id
	 */
	private String layerId;
	/**
	 * 添加方式
	 */
	private String addType;
	/**
	 * 字段数组
	 */
	private String[] fields;
	/**
	 * 字段值，多个值用“^”分隔
	 */
	private String[] fieldValues;
	/**
	 * 几何范围
	 */
	private Geometry geometry;
	/**
	 * where语句
	 */
	private String where;
	/**
	 * 空间参考系
	 */
	private String sr;
	/**
	 * 要素ID
	 */
	private String id;
	
	public String getLayers() {
		return layers;
	}
	public void setLayers(String layers) {
		this.layers = layers;
	}
	public String getLayerId() {
		return layerId;
	}
	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}
	public String getAddType() {
		return addType;
	}
	public void setAddType(String addType) {
		this.addType = addType;
	}
	public String[] getFields() {
		return fields;
	}
	private void setFields(String[] fields) {
		this.fields = fields;
	}
	public String[] getFieldValues() {
		return fieldValues;
	}
	private void setFieldValues(String[] fieldValues) {
		this.fieldValues = fieldValues;
	}
	public Geometry getGeometry() {
		return geometry;
	}
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
	public String getWhere() {
		return where;
	}
	public void setWhere(String where) {
		this.where = where;
	}
	public String getSr() {
		return sr;
	}
	public void setSr(String sr) {
		this.sr = sr;
	}
	private void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	
	//用graphic设置属性和Geometry
	public void setGraphic(Graphic graphic){
		// Each attribute value is cast to String, so every attribute whose name is non-empty must
		// hold a String or null.
		String[] fildNames = graphic.getAttributeNames();
		List<String> fields = new ArrayList<String>();
		List<String> fieldValues = new ArrayList<String>();
		for(int i = 0 ;  i<fildNames.length; i++){
			String key = fildNames[i];
			// A pair is kept only when both name and value are non-empty, so fields[i] always
			// matches fieldValues[i]. For example, attributes {name:"A", code:""} give fields
			// ["name"] and values ["A"].
			if(!TextUtils.isEmpty(key)){
				String fieldValue = (String) graphic.getAttributeValue(key);
				if(!TextUtils.isEmpty(fieldValue)){
					fields.add(key);
					fieldValues.add(fieldValue);
				}
			}
		}
		// When no pair is kept, the arrays keep their previous values, which are null on a new
		// object.
		if(fields.size()>0){
			this.setFields(fields.toArray(new String[fields.size()]));
		}
		if(fieldValues.size()>0){
			this.setFieldValues(fieldValues.toArray(new String[fieldValues.size()]));
		}
		// A null geometry leaves any geometry set earlier in place.
		if(graphic.getGeometry() != null){
			this.setGeometry(graphic.getGeometry());
		}
		// Negative ids count as unset and leave id unchanged; id 0 is sent as "0".
		if(graphic.getId() > -1){
			this.setId(String.valueOf(graphic.getId()));
		}
	}
}
