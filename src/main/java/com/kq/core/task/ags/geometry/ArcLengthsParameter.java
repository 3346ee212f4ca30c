/*
 * Plain bean of a lengths request: the polylines, a spatial reference number and a unit, stored as
 * given. The list is kept by reference, so later changes to it show here.
 */
package com.kq.core.task.ags.geometry;

import com.kq.core.geometry.Polyline;

import java.util.List;

/**
 * Input for ArcGeometryTask.lengths.
 */
public class ArcLengthsParameter {

	private List<Polyline> polylines;
	private int spatialReference;
	private String unit;

	public List<Polyline> getPolylines() {
		return polylines;
	}
	public void setPolylines(List<Polyline> polylines) {
		this.polylines = polylines;
	}
	public int getSpatialReference() {
		return spatialReference;
	}
	public void setSpatialReference(int spatialReference) {
		this.spatialReference = spatialReference;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
