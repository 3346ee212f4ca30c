/*
 * Holds the inputs of a feature import request: the target layer id, a force-import flag kept as a
 * string, the spatial reference and the graphics to import. KQFeatureImportTask reads these values
 * and leaves out empty strings.
 */
package com.kq.core.task.kq.operate;

import com.kq.android.map.Graphic;

import java.util.List;

/**
 * Title: KQFeatureImportParameter.java
 * Description: 专题导入参数
 */
public class KQFeatureImportParameter {
	/**
	 * 图层ID
	 */
	private String layerId;
	/**
	 * 是否强制导入
	 */
	private String forceImport;
	/**
	 * 空间参考系
	 */
	private String geoSRS;
	/**
	 * data数据
	 */
	private List<Graphic> graphicList;
	public String getLayerId() {
		return layerId;
	}
	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}
	public String getForceImport() {
		return forceImport;
	}
	public void setForceImport(String forceImport) {
		this.forceImport = forceImport;
	}
	public String getGeoSRS() {
		return geoSRS;
	}
	public void setGeoSRS(String geoSRS) {
		this.geoSRS = geoSRS;
	}
	/**
	 * KQFeatureImportTask calls size() on this list, so it must be set, though it may be empty.
	 */
	public List<Graphic> getGraphicList() {
		return graphicList;
	}
	public void setGraphicList(List<Graphic> graphicList) {
		this.graphicList = graphicList;
	}
}
