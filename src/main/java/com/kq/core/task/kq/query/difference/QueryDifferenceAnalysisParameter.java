/*
 * Holds the inputs for a difference analysis request. QueryDifferenceAnalysisTask reads each
 * getter to build the form: layerId and startIndex are sent when greater than -1, reqCJount when
 * positive, geometry when non-null, and the four strings only when non-empty, so strings left at
 * their null default are omitted.
 */
package com.kq.core.task.kq.query.difference;

import com.kq.core.geometry.Geometry;

public class QueryDifferenceAnalysisParameter {
	private int startIndex;
	private int reqCJount;
	private int layerId;
	private Geometry geometry;
	private String where;
	private String geoSRS;
	private String outSRS;
	private String tolerance;
	
	
	
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getReqCJount() {
		return reqCJount;
	}

	public void setReqCJount(int reqCJount) {
		this.reqCJount = reqCJount;
	}

	public int getLayerId() {
		return layerId;
	}

	public void setLayerId(int layerId) {
		this.layerId = layerId;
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

	public String getGeoSRS() {
		return geoSRS;
	}

	public void setGeoSRS(String geoSRS) {
		this.geoSRS = geoSRS;
	}

	public String getOutSRS() {
		return outSRS;
	}

	public void setOutSRS(String outSRS) {
		this.outSRS = outSRS;
	}

	public String getTolerance() {
		return tolerance;
	}

	public void setTolerance(String tolerance) {
		this.tolerance = tolerance;
	}

	

}
