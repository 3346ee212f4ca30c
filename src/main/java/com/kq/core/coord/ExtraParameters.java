/*
 * Holds named extra values of any type in insertion order, as a ConvertParameters that has no
 * numeric form. toJson runs the object through Gson, so the extras map appears under the key
 * extras.
 */
package com.kq.core.coord;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExtraParameters implements Serializable,ConvertParameters{
	private static final long serialVersionUID = 1L;

	private Map<String,Object> extras = new LinkedHashMap<>();

	public void addExtra(String name,Object value){
		extras.put(name,value);
	}

	public void removeExtra(String name){
		extras.remove(name);
	}

	@Override
	@Deprecated
	public double[] toParameters() {
		return new double[0];
	}

	@Override
	public Object clone() {
		ExtraParameters copy = null;
		try{
			// Object.clone copies fields shallowly, so the copy shares the same extras map and an
			// addExtra on either is seen by both.
			copy = (ExtraParameters) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return copy;
	}

	@Override
	public JsonObject toJson() {
		String json = new Gson().toJson(this);
		JsonParser jsonParser = new JsonParser();
		return jsonParser.parse(json).getAsJsonObject();
	}

	public static ExtraParameters fromJsonObject(JsonObject obj){
		ExtraParameters pp = new ExtraParameters();

		return pp;
	}

	public Object getExtra(String name){
		return extras.get(name);
	}
}
