package com.kq.core.map;

import java.io.Serializable;

/**
 * <p>
 * Description:地图屏幕显示的点对象，物理像素点，实在的像素点(事物的本质)
 * </p>
 */
public class Pixel implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * x坐标
	 */
	private float x = 0;
	/**
	 * y坐标
	 */
	private float y = 0;

	/**
	 * 构造像素点
	 * 
	 * @param x
	 *            像素X
	 * @param y
	 *            像素Y
	 */
	public Pixel(float x, float y) {
		this.x = x;
		this.y = y;

	}

	/**
	 * 构造像素点
	 * 
	 * @param point
	 *            点数组
	 */
	public Pixel(float[] point) {
		// The array needs at least two elements; any beyond the second are ignored.
		this.x = point[0];
		this.y = point[1];
	}

	/**
	 * 无参构造点
	 */
	public Pixel() {

	}

	/**
	 * 不为空,计算两点间距离
	 * @param p
	 * @return
	 */
	public double distance(Pixel p) {
		// A null pixel gives a distance of 0.0 instead of throwing.
		if (p != null) {
			return distance(this, p);
		}
		return 0.0;
	}

	/**
	 * 计算两点间距离
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static double distance(float x1, float y1, float x2, float y2) {
		// Differences are taken in float before widening to double; e.g. (0,0) to (3,4) gives 5.0.
		double x = x2 - x1;
		double y = y2 - y1;
		return Math.sqrt(x * x + y * y);
	}

	public double distance(float x1, float y1) {
		return distance(this.x, this.y, x1, y1);
	}

	/**
	 * 计算两点间距离
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static double distance(Pixel p1, Pixel p2) {
		// Neither argument may be null.
		return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/**
	 * 两点是否相等
	 * 
	 * @param p1
	 * @return
	 */
	public boolean equals(Pixel p1) {
		if (p1 != null) {
			// Exact float comparison; a null argument gives false.
			if (p1.getX() == this.x && p1.getY() == this.y) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return this.x + "," + this.y;
	}

	/**
	 * 获得x像素点值
	 */
	public float getX() {
		return x;
	}

	/**
	 * 设置x像素点值
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * 获得y像素点值
	 */
	public float getY() {
		return y;
	}

	/**
	 * 设置y像素点值
	 */
	public void setY(float y) {
		this.y = y;
	}
}
