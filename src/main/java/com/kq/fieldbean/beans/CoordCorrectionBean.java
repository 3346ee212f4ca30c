/*
 * Groups the inputs and outputs of a coordinate correction: a known point's name, north, east and
 * up values and Ant_know, a current B/L/H reading with its format code, and result N, E and U
 * values. Every field is public and also reachable through plain getters and setters, so both
 * paths change the same state. Nothing here computes the results; they hold whatever a caller
 * stores.
 */
package com.kq.fieldbean.beans;

public class CoordCorrectionBean {
	public String PtName_know = "";
	public double N_know = 0;
	public double E_know = 0;
	public double U_know = 0;
	public double Ant_know = 0;

	/**
	 * Format code describing how B_current and L_current are written; no value is interpreted
	 * here, so producer and reader must agree on it.
	 */
	public int BLFormat = 0;
	public double B_current = 0;
	public double L_current = 0;
	public double H_current = 0;

	/**
	 * Zero until a caller sets them; they are never derived from the known or current fields.
	 */
	public double N_result = 0;
	public double E_result = 0;
	public double U_result = 0;

	public String getPtName_know() {
		return PtName_know;
	}

	public void setPtName_know(String ptName_know) {
		PtName_know = ptName_know;
	}

	public double getN_know() {
		return N_know;
	}

	public void setN_know(double n_know) {
		N_know = n_know;
	}

	public double getE_know() {
		return E_know;
	}

	public void setE_know(double e_know) {
		E_know = e_know;
	}

	public double getU_know() {
		return U_know;
	}

	public void setU_know(double u_know) {
		U_know = u_know;
	}

	public double getAnt_know() {
		return Ant_know;
	}

	public void setAnt_know(double ant_know) {
		Ant_know = ant_know;
	}

	public int getBLFormat() {
		return BLFormat;
	}

	public void setBLFormat(int bLFormat) {
		BLFormat = bLFormat;
	}

	public double getB_current() {
		return B_current;
	}

	public void setB_current(double b_current) {
		B_current = b_current;
	}

	public double getL_current() {
		return L_current;
	}

	public void setL_current(double l_current) {
		L_current = l_current;
	}

	public double getH_current() {
		return H_current;
	}

	public void setH_current(double h_current) {
		H_current = h_current;
	}

	public double getN_result() {
		return N_result;
	}

	public void setN_result(double n_result) {
		N_result = n_result;
	}

	public double getE_result() {
		return E_result;
	}

	public void setE_result(double e_result) {
		E_result = e_result;
	}

	public double getU_result() {
		return U_result;
	}

	public void setU_result(double u_result) {
		U_result = u_result;
	}

}
