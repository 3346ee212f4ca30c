/*
 * Runs attribute and spatial queries against a query endpoint in three ways: blocking,
 * asynchronously with a callback, or asynchronously for a count only. Each way builds the same
 * request map in setParams from an ArcQueryParameter. The full-result ways share jsonToResult,
 * which turns the reply into an ArcQueryResult of display field, geometry type, field aliases and
 * Graphic features. The constructor already appends /query to the base url, so every send targets
 * it unchanged.
 */
package com.kq.core.task.ags.query;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.android.util.GeometryUtil;
import com.kq.core.geometry.Geometry;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class ArcQueryTask extends BaseTask {

	private static final long serialVersionUID = 1L;

	public ArcQueryTask(String url) {
		// Because /query is appended here, the constructor argument is the layer address and no
		// method adds a path later.
		super(url + "/query");
	}
	
	/**
	 * Blocking variant: the two-argument send returns reply text, which is parsed on the calling
	 * thread, and error replies are thrown to the caller.
	 */
	public ArcQueryResult execute(ArcQueryParameter arcQueryParameter) throws Throwable {
		String json = send(url,setParams(arcQueryParameter));
		return jsonToResult(json);
	}
	
	/**
	 * Same request as execute, but parsing happens inside the TaskListener, and the returned
	 * Future tracks the pending call.
	 */
	public Future<ArcQueryResult> executeAsync(ArcQueryParameter arcQueryParameter,
			CallbackListener<ArcQueryResult> callback) {
		return send(url,setParams(arcQueryParameter) , new TaskListener<ArcQueryResult>(callback) {
			@Override
			public ArcQueryResult parse(String json) throws Throwable {
				return jsonToResult(json);
			}
		});
	}
	
	public Future<Integer> executeForCountAsync(ArcQueryParameter arcQueryParameter,
			CallbackListener<Integer> callback) {
		Map<String, String> params = setParams(arcQueryParameter);
		// Added after setParams, so the count flag uses the same filters; the reply's count member
		// is read instead of features.
		params.put("returnCountOnly", "true");
		return send(url, params, new TaskListener<Integer>(callback) {
			@Override
			public Integer parse(String json) {
				JsonParser parser = new JsonParser();
				JsonObject object = (JsonObject) parser.parse(json);
				// A missing or null count becomes "" through getJsonObjectData, and
				// Integer.valueOf("") then throws NumberFormatException.
				return Integer.valueOf(getJsonObjectData(object, "count"));
			}
		});
	}
	
	/**
	 * f and the three return flags are always sent. Every other member is added only when
	 * non-null, and arrays only when they also hold at least one element.
	 */
	private Map<String, String> setParams(ArcQueryParameter arcQueryParameter){
		String where = arcQueryParameter.getWhere();
		String[] outfields = arcQueryParameter.getOutFields();
		String text = arcQueryParameter.getText();
		String[] objectIds =arcQueryParameter.getObjectIds();
		String maxAllowAbleOffset = arcQueryParameter.getMaxAllowAbleOffset();
		String[] orderByFields = arcQueryParameter.getOrderByFields();
		Geometry geometry = arcQueryParameter.getGeometry();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		params.put("returnGeometry", String.valueOf(arcQueryParameter.isReturnGeometry()));
		params.put("returnIdsOnly", String.valueOf(arcQueryParameter.isReturnIdsOnly()));
		params.put("returnDistinctValues", String.valueOf(arcQueryParameter.isReturnDistinctValues()));
		
		if (geometry != null) {
			// A geometry filter always uses the intersects relation; no other spatial relation can
			// be requested.
			params.put("spatialRel", "esriSpatialRelIntersects");
			// A type other than point, polyline or polygon sends the geometry without a
			// geometryType.
			if(geometry.getType() == Geometry.Type.POINT){
				params.put("geometryType", "esriGeometryPoint");
			}else if(geometry.getType() == Geometry.Type.POLYLINE) {
				params.put("geometryType", "esriGeometryPolyline");
			}else if(geometry.getType() == Geometry.Type.POLYGON) {
				params.put("geometryType", "esriGeometryPolygon");
			}
			String geo = geometry.toJsonObject().toString();
			params.put("geometry", geo);
		}
		if (where != null) {
			params.put("where", arcQueryParameter.getWhere());
		}
		if (text != null) {
			params.put("text", text);
		}
		if (maxAllowAbleOffset != null) {
			params.put("maxAllowAbleOffset", maxAllowAbleOffset);
		}
		// Arrays are comma-joined with no spaces, e.g. {"NAME","POP"} becomes "NAME,POP"; the same
		// loop shape repeats for objectIds and orderByFields.
		if(outfields != null && outfields.length > 0){
			String outfieldsString = "";
			for (int i = 0; i < outfields.length; i++) {
				if (i == 0)
					outfieldsString += outfields[i] ;
				else
					outfieldsString += ("," + outfields[i]);
			}
			params.put("outFields", outfieldsString);
		}
		if(objectIds != null && objectIds.length > 0){
			String objectsString = "";
			for (int i = 0; i < objectIds.length; i++) {
				if (i == 0)
					objectsString += objectIds[i] ;
				else
					objectsString += ("," + objectIds[i]);
			}
			params.put("objectIds", objectsString);
		}
		if(orderByFields != null && orderByFields.length > 0){
			String str = "";
			for (int i = 0; i < orderByFields.length; i++) {
				if (i == 0)
					str += orderByFields[i] ;
				else
					str += ("," + orderByFields[i]);
			}
			params.put("orderByFields", str);
		}
		return params;
	}
	
	/**
	 * Parses a full query reply; an error member is thrown as an Exception before any other member
	 * is read.
	 */
	private ArcQueryResult jsonToResult(String json) throws Throwable {
		JsonParser parser = new JsonParser();
		JsonObject object = (JsonObject) parser.parse(json);
		if (object.has("error"))
			throw new Exception(object.get("error").toString());
		
		ArcQueryResult arcQueryResult = new ArcQueryResult();
		// Absent or null top-level strings become "" rather than null.
		arcQueryResult.setDisplayFieldName(getJsonObjectData(object, "displayFieldName"));
		arcQueryResult.setGeometryType(getJsonObjectData(object, "geometryType"));
		Map<String,String> alias = new HashMap<String,String>();
		// fieldAliases may be absent, as in ids-only replies. Each alias is read as a string.
		JsonObject jo = (JsonObject) object.getAsJsonObject().get("fieldAliases");
		if (jo != null) {
			for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
				alias.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		arcQueryResult.setFieldAliases(alias);
		JsonElement featuresJson = object.get("features");
		// A reply without features returns the result with display field, geometry type and
		// aliases filled and features left unset.
		if(featuresJson == null){
			return arcQueryResult;
		}
		JsonArray features = object.get("features").getAsJsonArray();
		List<Graphic> graphics = new ArrayList<Graphic>();
		for (JsonElement temp : features) {
			// LinkedHashMap keeps attributes in the order the reply lists them.
			Map<String,Object> arttributes = new LinkedHashMap<String,Object>();
			JsonObject feature = temp.getAsJsonObject();
			//获取图形属性
			JsonObject attributesObject = (JsonObject) feature.get("attributes");
			for (Map.Entry<String, JsonElement> entry : attributesObject.entrySet()) {
				// Null attributes are left out of the map, and other values are stored as strings,
				// so a number 42 arrives as "42".
				if(!entry.getValue().isJsonNull()){
					arttributes.put(entry.getKey(), entry.getValue().getAsString());
				}
			}
			
			//获取图形
			JsonObject geometryObject = (JsonObject) feature.get("geometry");
			
			// Every feature is parsed with the reply-level geometryType; one without geometry has none.
			com.kq.core.geometry.Geometry geo = geometryObject == null ? null : GeometryUtil.toGeometry(arcQueryResult.getGeometryType(), geometryObject);
			Graphic g = new Graphic(geo,arttributes);
			graphics.add(g);
		}
		arcQueryResult.setFeatures(graphics);
		return arcQueryResult;
	}
	
	/**
	 * Returns "" for a JSON null or a missing member.
	 */
	private String getJsonObjectData(JsonObject jsonObject,String field){
		// A present value is read with getAsString, so numbers come back as their JSON text.
		if(jsonObject.has(field) && !jsonObject.get(field).isJsonNull())
			return jsonObject.get(field).getAsString();
		return "";
	}
}
