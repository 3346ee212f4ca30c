/*
 * Holds the inputs of one areas-and-lengths request: the polygons to measure, the spatial
 * reference number sent as sr, and area and length units that ArcGeometryTask adds only when they
 * are non-null.
 */
package com.kq.core.task.ags.geometry;

import com.kq.core.geometry.Polygon;

import java.util.List;

public class ArcAreasAndLengthsParameter {

	private List<Polygon> polygons;
	/**
	 * Defaults to 0 when never set, and that 0 is still sent as sr.
	 */
	private int spatialReference;
	private String areaUnit;
	private String lengthUnit;
	
	public List<Polygon> getPolygons() {
		return polygons;
	}
	public void setPolygons(List<Polygon> polygons) {
		this.polygons = polygons;
	}
	public String getLengthUnit() {
		return lengthUnit;
	}
	public void setLengthUnit(String lengthUnit) {
		this.lengthUnit = lengthUnit;
	}
	public String getAreaUnit() {
		return areaUnit;
	}
	public void setAreaUnit(String areaUnit) {
		this.areaUnit = areaUnit;
	}
	public int getSpatialReference() {
		return spatialReference;
	}
	public void setSpatialReference(int spatialReference) {
		this.spatialReference = spatialReference;
	}
	
}
