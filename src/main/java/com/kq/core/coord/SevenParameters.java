/*
 * Value object for a seven-parameter 3D transform, with all seven values fixed at construction.
 * toParameters builds a fresh array on each call, so callers may change it freely. clone copies
 * the fields into a new instance, and toJson writes each field by name with type seven.
 */
package com.kq.core.coord;

import com.google.gson.JsonObject;

/**
 * 七参数: XYZ 平移 (米), 旋转 (秒), 尺度 (ppm). toParameters gives the constructor's order.
 */
public class SevenParameters implements ConvertParameters {

	private static final long serialVersionUID = 1L;

	private double offsetX;
	private double offsetY;
	private double offsetZ;
	private double rotateX;
	private double rotateY;
	private double rotateZ;
	private double scale;

	public SevenParameters(double offsetX, double offsetY, double offsetZ, double rotateX,
			double rotateY, double rotateZ, double scale) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.rotateX = rotateX;
		this.rotateY = rotateY;
		this.rotateZ = rotateZ;
		this.scale = scale;
	}

	@Override
	public double[] toParameters() {
		// Three shifts, then three rotations, then scale. Array-based consumers read these by
		// index, so the order must not change.
		return new double[] {offsetX, offsetY, offsetZ, rotateX, rotateY, rotateZ, scale};
	}

	@Override
	public Object clone() {
		return new SevenParameters(offsetX, offsetY, offsetZ, rotateX, rotateY, rotateZ, scale);
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "seven");
		json.addProperty("offsetX", offsetX);
		json.addProperty("offsetY", offsetY);
		json.addProperty("offsetZ", offsetZ);
		json.addProperty("rotateX", rotateX);
		json.addProperty("rotateY", rotateY);
		json.addProperty("rotateZ", rotateZ);
		json.addProperty("scale", scale);
		return json;
	}
}
