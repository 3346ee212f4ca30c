package com.kq.core.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 路径: one path of a MultiPath, an ordered list of points.
 */
public class Line implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * WGS84 长半轴, used by getLength for lon/lat points
	 */
	private static final double EARTH_RADIUS = 6378137;

	private List<Point> points = new ArrayList<Point>();

	public Line() {
	}

	public List<Point> getPoints() {
		return points;
	}

	public int getPointCount() {
		return points.size();
	}

	public Point getPoint(int index) {
		return points.get(index);
	}

	public void setPoint(int index, Point point) {
		points.set(index, point);
	}

	public void insertPoint(int index, Point point) {
		points.add(index, point);
	}

	public void removePoint(int index) {
		points.remove(index);
	}

	/**
	 * 追加点
	 */
	public void lineTo(Point point) {
		points.add(point);
	}

	/**
	 * @return true when there are at least two points and the last equals the first
	 */
	public boolean isClosed() {
		return points.size() > 1 && points.get(0).equals(points.get(points.size() - 1));
	}

	/**
	 * @return 平面长度 (坐标单位)
	 */
	double getPlaneLength() {
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += Math.hypot(points.get(i).getX() - points.get(i - 1).getX(),
					points.get(i).getY() - points.get(i - 1).getY());
		}
		return length;
	}

	/**
	 * 经纬度路径的球面长度 (米): x 为经度, y 为纬度.
	 */
	public double getLength() {
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			Point p1 = points.get(i - 1);
			Point p2 = points.get(i);
			double b1 = Math.toRadians(p1.getY());
			double b2 = Math.toRadians(p2.getY());
			double sinB = Math.sin((b2 - b1) / 2);
			double sinL = Math.sin(Math.toRadians(p2.getX() - p1.getX()) / 2);
			double h = sinB * sinB + Math.cos(b1) * Math.cos(b2) * sinL * sinL;
			length += 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
		}
		return length;
	}

	/**
	 * @return 路径中点 {x, y}: the point halfway along the path
	 */
	public double[] getCenter() {
		double half = getPlaneLength() / 2;
		for (int i = 1; i < points.size(); i++) {
			Point p1 = points.get(i - 1);
			Point p2 = points.get(i);
			double segment = Math.hypot(p2.getX() - p1.getX(), p2.getY() - p1.getY());
			if (segment >= half && segment > 0) {
				double t = half / segment;
				return new double[] {p1.getX() + (p2.getX() - p1.getX()) * t,
						p1.getY() + (p2.getY() - p1.getY()) * t};
			}
			half -= segment;
		}
		return points.isEmpty() ? new double[] {Double.NaN, Double.NaN}
				: new double[] {points.get(0).getX(), points.get(0).getY()};
	}

	@Override
	public Object clone() {
		Line line = new Line();
		for (Point point : points) {
			line.lineTo(point.clone());
		}
		return line;
	}
}
