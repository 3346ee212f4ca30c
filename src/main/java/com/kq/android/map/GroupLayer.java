/*
 * Subclass of Layer whose property conversion and JSON export both return null.
 */
package com.kq.android.map;

import com.google.gson.JsonObject;

/**
 * 组图层
 */
class GroupLayer extends Layer{

	@Override
	protected String convertProperties() {
		return null;
	}

	@Override
	public JsonObject toJsonObject() {
		return null;
	}

}
