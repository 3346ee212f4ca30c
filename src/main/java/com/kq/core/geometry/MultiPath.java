package com.kq.core.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 多路径几何: the base of Polyline and Polygon. Points are addressed either by path and index
 * within the path, or by a flat index over all paths in order.
 */
public abstract class MultiPath extends Geometry {

	private static final long serialVersionUID = 1L;

	protected List<Line> paths = new ArrayList<Line>();

	/**
	 * @return the path array [[[x,y(,z)],...],...] of toJSON
	 */
	protected abstract String toGeometryStr();

	/**
	 * 开始新路径
	 */
	public void startPath(Point point) {
		Line line = new Line();
		line.lineTo(point);
		paths.add(line);
	}

	/**
	 * 在最后一条路径末尾追加点
	 */
	public void lineTo(Point point) {
		paths.get(paths.size() - 1).lineTo(point);
	}

	public void addPath(Line line) {
		paths.add(line);
	}

	public int getPathCount() {
		return paths.size();
	}

	public Line getPath(int pathIndex) {
		return paths.get(pathIndex);
	}

	/**
	 * @return 全部路径的点数
	 */
	public int getPointCount() {
		int count = 0;
		for (Line line : paths) {
			count += line.getPointCount();
		}
		return count;
	}

	/**
	 * @return 路径第一个点的全局序号
	 */
	public int getPathStart(int pathIndex) {
		int start = 0;
		for (int i = 0; i < pathIndex; i++) {
			start += paths.get(i).getPointCount();
		}
		return start;
	}

	/**
	 * @return 全局序号所在路径, -1 if beyond the last point
	 */
	public int getPathIndexFromPointIndex(int pointIndex) {
		int start = 0;
		for (int i = 0; i < paths.size(); i++) {
			start += paths.get(i).getPointCount();
			if (pointIndex < start) {
				return i;
			}
		}
		return -1;
	}

	public Point getPoint(int pointIndex) {
		int pathIndex = getPathIndexFromPointIndex(pointIndex);
		return paths.get(pathIndex).getPoint(pointIndex - getPathStart(pathIndex));
	}

	public void setPoint(int pointIndex, Point point) {
		int pathIndex = getPathIndexFromPointIndex(pointIndex);
		setPoint(pathIndex, pointIndex - getPathStart(pathIndex), point);
	}

	public void setPoint(int pathIndex, int pointIndex, Point point) {
		paths.get(pathIndex).setPoint(pointIndex, point);
	}

	public void insertPoint(int pathIndex, int pointIndex, Point point) {
		paths.get(pathIndex).insertPoint(pointIndex, point);
	}

	public void removePoint(int pathIndex, int pointIndex) {
		paths.get(pathIndex).removePoint(pointIndex);
	}

	public void removePoint(int pointIndex) {
		int pathIndex = getPathIndexFromPointIndex(pointIndex);
		removePoint(pathIndex, pointIndex - getPathStart(pathIndex));
	}

	/**
	 * @return 平面长度 (坐标单位)
	 */
	public double getLength() {
		double length = 0;
		for (Line line : paths) {
			length += line.getPlaneLength();
		}
		return length;
	}

	@Override
	public Extent getExtent() {
		Extent extent = null;
		for (Line line : paths) {
			for (Point p : line.getPoints()) {
				if (extent == null) {
					extent = p.getExtent();
				} else {
					extent.setLeft(Math.min(extent.getLeft(), p.getX()));
					extent.setRight(Math.max(extent.getRight(), p.getX()));
					extent.setBottom(Math.min(extent.getBottom(), p.getY()));
					extent.setTop(Math.max(extent.getTop(), p.getY()));
				}
			}
		}
		return extent;
	}

	/**
	 * Each vertex is replaced by a moved copy, so a Point object standing twice in a ring (as
	 * closePath leaves it) is moved once.
	 */
	@Override
	public void move(double dx, double dy) {
		for (Line line : paths) {
			for (int i = 0; i < line.getPointCount(); i++) {
				Point p = line.getPoint(i).clone();
				p.move(dx, dy);
				line.setPoint(i, p);
			}
		}
	}

	/**
	 * @return true when there is a path and no path is empty
	 */
	@Override
	public boolean validate() {
		for (Line line : paths) {
			if (line.getPointCount() == 0) {
				return false;
			}
		}
		return !paths.isEmpty();
	}
}
