package com.kq.core.coord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 四参数 (+高程拟合): 平面 N、E 平移, 旋转, 尺度, then the height fit of the elevate mode:
 * 0 none, 1 one constant, 2 a plane (3 values), 3 a quadric surface (6 values). toParameters gives
 * the constructor's order, 4, 5, 7 or 10 values.
 */
public class FourParameters implements ConvertParameters {

	private static final long serialVersionUID = 1L;

	private double[] parameters;

	public FourParameters(double offsetN, double offsetE, double rotate, double scale) {
		this.parameters = new double[] {offsetN, offsetE, rotate, scale};
	}

	public FourParameters(double offsetN, double offsetE, double rotate, double scale, double h0) {
		this.parameters = new double[] {offsetN, offsetE, rotate, scale, h0};
	}

	public FourParameters(double offsetN, double offsetE, double rotate, double scale, double a0,
			double a1, double a2) {
		this.parameters = new double[] {offsetN, offsetE, rotate, scale, a0, a1, a2};
	}

	public FourParameters(double offsetN, double offsetE, double rotate, double scale, double a0,
			double a1, double a2, double a3, double a4, double a5) {
		this.parameters = new double[] {offsetN, offsetE, rotate, scale, a0, a1, a2, a3, a4, a5};
	}

	/**
	 * @param json toJson's form
	 */
	public FourParameters(JsonObject json) {
		JsonArray array = json.getAsJsonArray("parameters");
		parameters = new double[array.size()];
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = array.get(i).getAsDouble();
		}
	}

	/**
	 * @return 0, 1, 2 or 3 for 4, 5, 7 or 10 parameters
	 */
	public int getElevateMode() {
		switch (parameters.length) {
			case 5:
				return 1;
			case 7:
				return 2;
			case 10:
				return 3;
			default:
				return 0;
		}
	}

	@Override
	public double[] toParameters() {
		return parameters.clone();
	}

	@Override
	public Object clone() {
		FourParameters copy = new FourParameters(0, 0, 0, 0);
		copy.parameters = toParameters();
		return copy;
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "four");
		JsonArray array = new JsonArray();
		for (double value : parameters) {
			array.add(value);
		}
		json.add("parameters", array);
		return json;
	}
}
