/*
 * Declares what a map feature exposes: a long id, a geometry with its symbol and spatial
 * reference, and a set of named attributes. The attributes can be read as a map, as a name array
 * or one field at a time. setAttributeValue writes a single field and returns an Object.
 */
package com.kq.core.map;

import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.symbol.Symbol;

import java.util.Map;

public interface Feature {
	/**
	 * 获取要素ID
	 */
	public long getId();

	/** 
	 * 获取图形
	 */
	public Geometry getGeometry();

	/**
	 * 获取图形样式
	 */

	public Symbol getSymbol();

	/**
	 * 判断要素是否包含属性字段
	 */

	public boolean containsAttribute(String attrName);

	/**
	 * 获取属性列表
	 */

	public Map<String, Object> getAttributes();

	/**
	 * 获取属性名称
	 */

	public String[] getAttributeNames();

	/**
	 * 获取属性值
	 */
	public Object getAttributeValue(String field);

	/**
	 * 设置属性值
	 */
	public Object setAttributeValue(String field, Object value);

	/**
	 * 获取数据空间参考
	 */

	public SpatialReference getSpatialReference();

}
