/*
 * Holds the filters and output options for one feature query. ArcQueryTask always sends the three
 * booleans, adds the other members only when they are non-null, and joins the arrays with commas.
 */
package com.kq.core.task.ags.query;

import com.kq.core.geometry.Geometry;

public class ArcQueryParameter {
	
	private String where;
	/**
	 * When set, the query filters to features that intersect this geometry.
	 */
	private Geometry geometry;
	private boolean returnGeometry;
	private String[] outFields;//获取要素中哪些字段
	/**
	 * Sent unchanged as returnIdsOnly; every boolean here defaults to false when never set.
	 */
	private boolean returnIdsOnly;
	private boolean returnDistinctValues;
	/**
	 * Sent as the text parameter only when non-null.
	 */
	private String text;
	private String[] ObjectIds;//将要返回的要素ID的数组
	/**
	 * Kept as text and passed through without parsing.
	 */
	private String maxAllowAbleOffset;
	/**
	 * Each name is joined into one comma-separated value, in array order.
	 */
	private String[] orderByFields;//排序字段
	
	public String getWhere() {
		return where;
	}
	public void setWhere(String where) {
		this.where = where;
	}
	public boolean isReturnGeometry() {
		return returnGeometry;
	}
	
	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}
	public String[] getOutFields() {
		return outFields;
	}
	public void setOutFields(String[] outFields) {
		this.outFields = outFields;
	}
	public boolean isReturnIdsOnly() {
		return returnIdsOnly;
	}
	public void setReturnIdsOnly(boolean returnIdsOnly) {
		this.returnIdsOnly = returnIdsOnly;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String[] getObjectIds() {
		return ObjectIds;
	}
	public void setObjectIds(String[] objectIds) {
		ObjectIds = objectIds;
	}
	public String getMaxAllowAbleOffset() {
		return maxAllowAbleOffset;
	}
	public void setMaxAllowAbleOffset(String maxAllowAbleOffset) {
		this.maxAllowAbleOffset = maxAllowAbleOffset;
	}
	public String[] getOrderByFields() {
		return orderByFields;
	}
	public void setOrderByFields(String[] orderByFields) {
		this.orderByFields = orderByFields;
	}
	public boolean isReturnDistinctValues() {
		return returnDistinctValues;
	}
	public void setReturnDistinctValues(boolean returnDistinctValues) {
		this.returnDistinctValues = returnDistinctValues;
	}
	public Geometry getGeometry() {
		return geometry;
	}
	
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
}
