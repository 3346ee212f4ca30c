/*
 * Immutable value object for a three-shift XYZ transform. toParameters returns a new array each
 * call, clone builds an equal instance, and toJson writes the three shifts by name under type
 * three.
 */
package com.kq.core.coord;

import com.google.gson.JsonObject;

/**
 * 三参数: XYZ 平移 (米). toParameters gives {offsetX, offsetY, offsetZ}.
 */
public class ThreeParameters implements ConvertParameters {

	private static final long serialVersionUID = 1L;

	private double offsetX;
	private double offsetY;
	private double offsetZ;

	public ThreeParameters(double offsetX, double offsetY, double offsetZ) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
	}

	@Override
	public double[] toParameters() {
		// A fresh array, so changing it does not touch this object.
		return new double[] {offsetX, offsetY, offsetZ};
	}

	@Override
	public Object clone() {
		return new ThreeParameters(offsetX, offsetY, offsetZ);
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "three");
		json.addProperty("offsetX", offsetX);
		json.addProperty("offsetY", offsetY);
		json.addProperty("offsetZ", offsetZ);
		return json;
	}
}
