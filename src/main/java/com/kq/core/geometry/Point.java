/*
 * Mutable 2D or 3D point that is also a Geometry: it reports a one-point extent, serves as its own
 * center, moves in place and writes itself as geometry JSON. Coordinates default to 0, and z
 * reaches toJSON only when nonzero. equals and hashCode compare all three coordinates bit by bit,
 * so a point can key a hash map as long as it is not moved while stored.
 */
package com.kq.core.geometry;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * 点
 * <p>
 * x is the easting or longitude, y the northing or latitude, z the height: getE/getL = x,
 * getN/getB = y, getU/getH = z.
 */
public class Point extends Geometry {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;
	private double z;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point(double x, double y, double z) {
		this(x, y);
		this.z = z;
	}

	/**
	 * @param xyz {x, y} or {x, y, z}
	 */
	public Point(double[] xyz) {
		// A two-element array gives z = 0; an array shorter than two throws
		// ArrayIndexOutOfBoundsException.
		this(xyz[0], xyz[1], xyz.length > 2 ? xyz[2] : 0);
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double getN() {
		return y;
	}

	public void setN(double n) {
		y = n;
	}

	public double getE() {
		return x;
	}

	public void setE(double e) {
		x = e;
	}

	public double getU() {
		return z;
	}

	public void setU(double u) {
		z = u;
	}

	/**
	 * 纬度
	 */
	public double getB() {
		return y;
	}

	/**
	 * 经度
	 */
	public double getL() {
		return x;
	}

	public double getH() {
		return z;
	}

	/**
	 * @return {x, y, z}
	 */
	public double[] toArray() {
		return new double[] {x, y, z};
	}

	/**
	 * @return {y, x, z}: N,E,U or B,L,H order
	 */
	public double[] toArrayNE() {
		return new double[] {y, x, z};
	}

	/**
	 * @param scale 保留小数位数, -1 不取舍
	 */
	public String getXtoString(int scale) {
		return toString(x, scale);
	}

	public String getYtoString(int scale) {
		return toString(y, scale);
	}

	static String toString(double value, int scale) {
		// Building from the double's string form keeps its shortest decimal, so 0.1 stays "0.1"
		// instead of the long binary expansion; a NaN or infinite value throws
		// NumberFormatException.
		BigDecimal decimal = new BigDecimal("" + value);
		if (scale >= 0) {
			// Half-up rounding: 2.345 at scale 2 gives "2.35". With scale -1 no digits are
			// dropped, and toPlainString writes 1.0E-5 as "0.00001".
			decimal = decimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
		}
		return decimal.toPlainString();
	}

	@Override
	public Type getType() {
		return Type.POINT;
	}

	@Override
	public String toJSON() {
		JsonObject geometry = new JsonObject();
		geometry.addProperty("x", x);
		geometry.addProperty("y", y);
		// Leaving out a zero z keeps 2D points 2D, so a real height of exactly 0 is written the
		// same as no height.
		if (z != 0) {
			geometry.addProperty("z", z);
		}
		JsonObject json = new JsonObject();
		json.addProperty("geometryType", getType().getName());
		json.add("geometry", geometry);
		return json.toString();
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		json.addProperty("x", x);
		json.addProperty("y", y);
		// Unlike toJSON, z is always written here, even when 0.
		json.addProperty("z", z);
		return json;
	}

	@Override
	public Extent getExtent() {
		// Degenerate extent whose left equals right and whose bottom equals top.
		return new Extent(x, y, x, y);
	}

	@Override
	public double[] getCenter() {
		return new double[] {x, y};
	}

	@Override
	public void move(double dx, double dy) {
		x += dx;
		y += dy;
	}

	@Override
	public boolean validate() {
		// Only NaN fails; infinite coordinates still count as valid.
		return !Double.isNaN(x) && !Double.isNaN(y);
	}

	@Override
	public Point clone() {
		return new Point(x, y, z);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point)) {
			return false;
		}
		Point p = (Point) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, in line with the
		// doubleToLongBits hashing in hashCode.
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0 && Double.compare(z, p.z) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(toArray());
	}
}
