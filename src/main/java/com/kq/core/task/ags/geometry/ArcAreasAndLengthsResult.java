package com.kq.core.task.ags.geometry;

import java.util.List;

/**
 * Result of ArcGeometryTask.areasAndLengths, one area and one perimeter per polygon.
 */
public class ArcAreasAndLengthsResult {

	private List<Double> areas;
	private List<Double> lengths;

	public List<Double> getAreas() {
		return areas;
	}

	public void setAreas(List<Double> areas) {
		this.areas = areas;
	}

	public List<Double> getLengths() {
		return lengths;
	}

	public void setLengths(List<Double> lengths) {
		this.lengths = lengths;
	}
}
