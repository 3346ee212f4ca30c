/*
 * Plain bean of a buffer request: the input geometries, the buffer distances, whether to union the
 * results, three spatial reference ids and a unit. Nothing is checked or defaulted here, so the
 * int ids are 0 and the unit null until set.
 */
package com.kq.core.task.ags.geometry;

import com.kq.core.geometry.Geometry;

import java.util.List;

/**
 * Input for ArcGeometryTask.buffer. The spatial references are wkids, sent as they are; a null
 * unit is left out of the request.
 */
public class ArcBufferParameter {

	private List<Geometry> geometries;
	/**
	 * The array is stored as given, not copied, so later changes to it show through here.
	 */
	private double[] distances;
	private boolean unionResults;
	private int inSR;
	private int outSR;
	private int bufferSR;
	private String unit;

	public List<Geometry> getGeometries() {
		return geometries;
	}
	public void setGeometries(List<Geometry> geometries) {
		this.geometries = geometries;
	}
	public double[] getDistances() {
		return distances;
	}
	public void setDistances(double[] distances) {
		this.distances = distances;
	}
	public boolean isUnionResults() {
		return unionResults;
	}
	public void setUnionResults(boolean unionResults) {
		this.unionResults = unionResults;
	}
	public int getInSR() {
		return inSR;
	}
	public void setInSR(int inSR) {
		this.inSR = inSR;
	}
	public int getOutSR() {
		return outSR;
	}
	public void setOutSR(int outSR) {
		this.outSR = outSR;
	}
	public int getBufferSR() {
		return bufferSR;
	}
	public void setBufferSR(int bufferSR) {
		this.bufferSR = bufferSR;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
