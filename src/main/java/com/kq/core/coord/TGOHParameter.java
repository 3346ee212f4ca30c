/*
 * Mutable holder for the TGO horizontal fit. It is filled either by the six-argument constructor
 * or by the empty one plus setters. toParameters and clone read the field values current at call
 * time, and toJson tags the object TGOH with one key per field.
 */
package com.kq.core.coord;

import com.google.gson.JsonObject;

/**
 * TGO 水平参数: 原点 N0、E0, 平移 dN、dE, 旋转 r, 尺度 s. toParameters gives
 * {N0, E0, dN, dE, r, s}, the order of the native fit.
 */
public class TGOHParameter implements ConvertParameters {

	private static final long serialVersionUID = 1L;

	private double N0;
	private double E0;
	private double dN;
	private double dE;
	private double r;
	private double s;

	public TGOHParameter() {
	}

	public TGOHParameter(double N0, double E0, double dN, double dE, double r, double s) {
		this.N0 = N0;
		this.E0 = E0;
		this.dN = dN;
		this.dE = dE;
		this.r = r;
		this.s = s;
	}

	public void setN0(double N0) {
		this.N0 = N0;
	}

	public void setE0(double E0) {
		this.E0 = E0;
	}

	public void setdN(double dN) {
		this.dN = dN;
	}

	public void setdE(double dE) {
		this.dE = dE;
	}

	public void setR(double r) {
		this.r = r;
	}

	public void setS(double s) {
		this.s = s;
	}

	@Override
	public double[] toParameters() {
		// Index 0 is N0, 1 E0, 2 dN, 3 dE, 4 r and 5 s. A default-constructed object with no
		// setters called gives six zeros.
		return new double[] {N0, E0, dN, dE, r, s};
	}

	@Override
	public Object clone() {
		return new TGOHParameter(N0, E0, dN, dE, r, s);
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "TGOH");
		json.addProperty("N0", N0);
		json.addProperty("E0", E0);
		json.addProperty("dN", dN);
		json.addProperty("dE", dE);
		json.addProperty("r", r);
		json.addProperty("s", s);
		return json;
	}
}
