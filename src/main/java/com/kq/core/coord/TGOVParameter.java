/*
 * Mutable holder for the TGO vertical fit, built either by the five-argument constructor or by the
 * empty one followed by setters. toParameters and clone read the current fields, and toJson tags
 * the object TGOV with one key per field.
 */
package com.kq.core.coord;

import com.google.gson.JsonObject;

/**
 * TGO 垂直参数: 原点 N0、E0, 北向、东向坡度, 高程平移. toParameters gives
 * {N0, E0, deltH, slopeN, slopeE}, the order of the native fit.
 */
public class TGOVParameter implements ConvertParameters {

	private static final long serialVersionUID = 1L;

	private double N0;
	private double E0;
	private double slopeN;
	private double slopeE;
	private double deltH;

	public TGOVParameter() {
	}

	public TGOVParameter(double N0, double E0, double slopeN, double slopeE, double deltH) {
		this.N0 = N0;
		this.E0 = E0;
		this.slopeN = slopeN;
		this.slopeE = slopeE;
		this.deltH = deltH;
	}

	public void setN0(double N0) {
		this.N0 = N0;
	}

	public void setE0(double E0) {
		this.E0 = E0;
	}

	public void setSlopeN(double slopeN) {
		this.slopeN = slopeN;
	}

	public void setSlopeE(double slopeE) {
		this.slopeE = slopeE;
	}

	public void setDeltH(double deltH) {
		this.deltH = deltH;
	}

	@Override
	public double[] toParameters() {
		// The array order differs from the fields and the constructor, because deltH moves to
		// index 2 ahead of the slopes. For example, new TGOVParameter(N0, E0, 0.1, 0.2, 5) gives
		// {N0, E0, 5, 0.1, 0.2}.
		return new double[] {N0, E0, deltH, slopeN, slopeE};
	}

	@Override
	public Object clone() {
		// Arguments go in constructor order here, not in toParameters order.
		return new TGOVParameter(N0, E0, slopeN, slopeE, deltH);
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "TGOV");
		json.addProperty("N0", N0);
		json.addProperty("E0", E0);
		json.addProperty("slopeN", slopeN);
		json.addProperty("slopeE", slopeE);
		json.addProperty("deltH", deltH);
		return json;
	}
}
