/*
 * Plain bean of a distance request between two geometries, with a spatial reference number and a
 * unit; the setters store values as given and check nothing.
 */
package com.kq.core.task.ags.geometry;

import com.kq.core.geometry.Geometry;

/**
 * Input for ArcGeometryTask.distance.
 */
public class ArcDistanceParameter {

	private Geometry geometry1;
	private Geometry geometry2;
	/**
	 * 0 until set.
	 */
	private int spatialReference;
	private String unit;

	public Geometry getGeometry1() {
		return geometry1;
	}
	public void setGeometry1(Geometry geometry1) {
		this.geometry1 = geometry1;
	}
	public Geometry getGeometry2() {
		return geometry2;
	}
	public void setGeometry2(Geometry geometry2) {
		this.geometry2 = geometry2;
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
