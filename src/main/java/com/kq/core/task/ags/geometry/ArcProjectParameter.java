/*
 * Plain bean of a project request: one geometry with its input and output spatial reference
 * numbers, both 0 until set.
 */
package com.kq.core.task.ags.geometry;

import com.kq.core.geometry.Geometry;

/**
 * Input for ArcGeometryTask.project.
 */
public class ArcProjectParameter {

	private Geometry geometry;
	private int inSR;
	private int outSR;

	public Geometry getGeometry() {
		return geometry;
	}
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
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
}
