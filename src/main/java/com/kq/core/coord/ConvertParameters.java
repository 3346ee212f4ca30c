/*
 * Common contract for conversion parameter sets: numeric array, copy, JSON form.
 */
package com.kq.core.coord;

import com.google.gson.JsonObject;

import java.io.Serializable;

public interface ConvertParameters extends Serializable,Cloneable{

	double[] toParameters();

	Object clone();

	JsonObject toJson();
}
