/*
 * A text label at one point. As a Geometry its extent is the zero-size box at (x, y), which move
 * shifts and clone copies. toJsonObject holds the text and coordinates, and toJSON wraps them with
 * the annotation type name in the engine form.
 */
package com.kq.core.geometry;

import com.google.gson.JsonObject;

/**
 * 注记: a text placed at a point. Engine form
 * {"geometryType":"annotation","geometry":{"context":text,"x":..,"y":..}}.
 */
public class Annotation extends Geometry {

	private static final long serialVersionUID = 1L;

	private String context;
	private double x;
	private double y;

	/**
	 * Text only: x and y stay 0 until set, and validate still passes for non-null text.
	 */
	public Annotation(String context) {
		this.context = context;
	}

	public Annotation(String context, double x, double y) {
		this.context = context;
		this.x = x;
		this.y = y;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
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

	public String getXtoString(int scale) {
		return Point.toString(x, scale);
	}

	public String getYtoString(int scale) {
		return Point.toString(y, scale);
	}

	@Override
	public Type getType() {
		return Type.ANNOTATION;
	}

	@Override
	public String toJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("geometryType", getType().getName());
		json.add("geometry", toJsonObject());
		return json.toString();
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		json.addProperty("context", context);
		json.addProperty("x", x);
		json.addProperty("y", y);
		return json;
	}

	@Override
	public Extent getExtent() {
		// Minimum and maximum coincide, so getCenter on this extent returns (x, y) itself.
		return new Extent(x, y, x, y);
	}

	@Override
	public void move(double dx, double dy) {
		x += dx;
		y += dy;
	}

	@Override
	public boolean validate() {
		// Empty text passes; only null text or a NaN coordinate fails.
		return context != null && !Double.isNaN(x) && !Double.isNaN(y);
	}

	@Override
	public Annotation clone() {
		return new Annotation(context, x, y);
	}
}
