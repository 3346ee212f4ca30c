package com.kq.core.geometry;

import java.io.Serializable;

/**
 * 矩形范围
 * <p>
 * Left/right are xmin/xmax, bottom/top are ymin/ymax. The field names are the ArcGIS extent keys,
 * as Gson writes them into service information.
 */
public class Extent implements Serializable {

	private static final long serialVersionUID = 1L;

	private double xmin;
	private double ymin;
	private double xmax;
	private double ymax;

	public Extent(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}

	/**
	 * @param extent {xmin, ymin, xmax, ymax}
	 */
	public Extent(double[] extent) {
		this(extent[0], extent[1], extent[2], extent[3]);
	}

	public double getLeft() {
		return xmin;
	}

	public void setLeft(double left) {
		xmin = left;
	}

	public double getRight() {
		return xmax;
	}

	public void setRight(double right) {
		xmax = right;
	}

	public double getTop() {
		return ymax;
	}

	public void setTop(double top) {
		ymax = top;
	}

	public double getBottom() {
		return ymin;
	}

	public void setBottom(double bottom) {
		ymin = bottom;
	}

	/**
	 * @return {x, y}
	 */
	public double[] getCenter() {
		return new double[] {(xmin + xmax) / 2, (ymin + ymax) / 2};
	}

	/**
	 * @return 四边各外扩 distance 的新范围
	 */
	public Extent buffer(double distance) {
		return new Extent(xmin - distance, ymin - distance, xmax + distance, ymax + distance);
	}

	/**
	 * @return 以中心缩放 scale 倍的新范围
	 */
	public Extent bufferScale(float scale) {
		double[] center = getCenter();
		double dx = (xmax - xmin) * scale / 2;
		double dy = (ymax - ymin) * scale / 2;
		return new Extent(center[0] - dx, center[1] - dy, center[0] + dx, center[1] + dy);
	}

	/**
	 * 范围是否包含点 (边界上也算包含)
	 */
	public boolean contain(Point point) {
		return point.getX() >= xmin && point.getX() <= xmax && point.getY() >= ymin
				&& point.getY() <= ymax;
	}
}
