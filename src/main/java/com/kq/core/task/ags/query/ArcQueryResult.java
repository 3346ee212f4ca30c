/*
 * Holder of a query reply: the display field name, the geometry type as text, a map from field
 * name to alias, and the features as graphics. Every field is null until set, and each setter
 * keeps the very object it is given.
 */
package com.kq.core.task.ags.query;

import com.kq.android.map.Graphic;

import java.util.List;
import java.util.Map;

/**
 * ArcGIS 查询结果. features stays null for a reply without features.
 */
public class ArcQueryResult {

	private String displayFieldName;
	private String geometryType;
	private Map<String, String> fieldAliases;
	private List<Graphic> features;

	public String getDisplayFieldName() {
		return displayFieldName;
	}

	public void setDisplayFieldName(String displayFieldName) {
		this.displayFieldName = displayFieldName;
	}

	public String getGeometryType() {
		return geometryType;
	}

	public void setGeometryType(String geometryType) {
		this.geometryType = geometryType;
	}

	public Map<String, String> getFieldAliases() {
		return fieldAliases;
	}

	public void setFieldAliases(Map<String, String> fieldAliases) {
		this.fieldAliases = fieldAliases;
	}

	public List<Graphic> getFeatures() {
		return features;
	}

	public void setFeatures(List<Graphic> features) {
		this.features = features;
	}
}
