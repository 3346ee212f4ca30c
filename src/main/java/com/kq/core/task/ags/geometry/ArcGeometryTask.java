/*
 * Sends geometry operations (buffer, areas and lengths, lengths, distance and project) to a
 * geometry service, each as an f=json request to the base url plus an operation path. Each public
 * method fills a string map from its parameter object, using private helpers that turn geometries
 * into JSON text. It then passes an anonymous TaskListener whose parse turns the reply text into
 * the callback's type. Every parse first throws an Exception carrying the reply's error member
 * when one is present. Units are added only when non-null, while spatial references are always
 * sent as decimal text.
 */
package com.kq.core.task.ags.geometry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.util.GeometryUtil;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArcGeometryTask extends BaseTask{

	private static final long serialVersionUID = 1L;
	
	public ArcGeometryTask(String url) {
		super(url);
	}
	
	/**
	 * Buffers the parameter's geometries by its distances; the callback receives one polygon per
	 * element of the reply's geometries array.
	 */
	public void buffer(final ArcBufferParameter bufferParameter,final CallbackListener<List<Polygon>> callback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		// geometries is a wrapper object holding both the array and a geometryType, not a bare
		// array.
		params.put("geometries", geometryToParame(bufferParameter));
		// Distances go as one comma-joined list, e.g. {100.0, 250.5} becomes "100.0,250.5".
		params.put("distances", toString(bufferParameter.getDistances()));
		params.put("unionResults", String.valueOf(bufferParameter.isUnionResults()));
		params.put("inSR", String.valueOf(bufferParameter.getInSR()));
		params.put("outSR", String.valueOf(bufferParameter.getOutSR()));
		params.put("bufferSR", String.valueOf(bufferParameter.getBufferSR()));
		String unit = bufferParameter.getUnit();
		if (unit != null)
			params.put("unit", unit);
		
		send(url+"/buffer", params, new TaskListener<List<Polygon>>(callback) {
			@Override
			public List<Polygon> parse(String json) throws Throwable {
				List<Polygon> polygons = new ArrayList<Polygon>();
				JsonParser parser = new JsonParser();
				JsonObject object = (JsonObject) parser.parse(json);
				if (object.has("error"))
					throw new Exception(object.get("error").toString());
				JsonArray geometriesJson = (JsonArray) object.get("geometries");
				for (int i = 0;i<geometriesJson.size() ;i++ ) {
					// Every element is converted with the polygon type and cast to Polygon,
					// whatever geometry type was sent in.
					polygons.add((Polygon)GeometryUtil.toGeometry("esriGeometryPolygon",geometriesJson.get(i).getAsJsonObject()));
				}
				return polygons;
			}
		});
	}
	
	/**
	 * Joins with commas and no trailing separator; an empty array gives "". Each value uses Java's
	 * double text, so 5 becomes "5.0".
	 */
	private String toString(double[] distances) {
		String d = "";
		for(int i=0;i<distances.length;i++){
			if (i==0)
				d += distances[i];
			else 
				d += "," + distances[i];
		}
		return d;
	}
	
	/**
	 * Builds {"geometries":[...],"geometryType":"..."} for buffer. Each geometry in turn
	 * overwrites the type, so it reflects the last recognised one. An empty list yields an empty
	 * array with type "".
	 */
	private String geometryToParame(ArcBufferParameter arcBufferParameter){
		List<Geometry> list = arcBufferParameter.getGeometries();
		JsonArray jsonArray = new JsonArray();
		String type = "";
		for(int i=0;i<list.size();i++){
			Geometry g = list.get(i);
			jsonArray.add(g.toJsonObject());
			if(g instanceof Point){
				type = "esriGeometryPoint";
			}else if(g instanceof Polyline) {
				type = "esriGeometryPolyline";
			}else if(g instanceof Polygon) {
				type = "esriGeometryPolygon";
			}
		}
		
		String s = "{\"geometries\":" + jsonArray.toString() + 
				",\"geometryType\":\"" + type + "\"}";
		return s;
	}
	
	public void areasAndLengths(ArcAreasAndLengthsParameter param,final CallbackListener<ArcAreasAndLengthsResult> callback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		// Unlike buffer, polygons is sent as a bare JSON array with no geometryType wrapper.
		params.put("polygons", this.geometryToParame(param));
		if(param.getAreaUnit() != null)
			params.put("areaUnit", param.getAreaUnit());
		if(param.getLengthUnit() != null)
			params.put("lengthUnit", param.getLengthUnit());
		// sr is always sent, so an unset spatial reference goes as "0".
		params.put("sr", String.valueOf(param.getSpatialReference()));
		
		send(url+"/areasAndLengths", params, new TaskListener<ArcAreasAndLengthsResult>(callback) {
			@Override
			public ArcAreasAndLengthsResult parse(String json) throws Throwable {
				ArcAreasAndLengthsResult r = new ArcAreasAndLengthsResult();
				JsonParser parser = new JsonParser();
				JsonObject object = (JsonObject) parser.parse(json);
				if (object.has("error"))
					throw new Exception(object.get("error").toString());
				// Both arrays must be present; if one is missing, get returns null and
				// getAsJsonArray throws.
				JsonArray areasJson = object.get("areas").getAsJsonArray();
				JsonArray lengthsJson = object.get("lengths").getAsJsonArray();
				
				List<Double> areas = new ArrayList<Double>();
				List<Double> lengths = new ArrayList<Double>();
				
				for(JsonElement atemp : areasJson) {
					areas.add(atemp.getAsDouble());
				}
				
				for(JsonElement ltemp : lengthsJson) {
					lengths.add(ltemp.getAsDouble());
				}
				
				r.setAreas(areas);
				r.setLengths(lengths);
				
				return r;
			}
		});
	}
	
	/**
	 * Overload chosen by the parameter's static type. It serialises each polygon with toJsonObject
	 * into a plain array, and an empty list gives "[]".
	 */
	private String geometryToParame(ArcAreasAndLengthsParameter param){
		List<Polygon> list = param.getPolygons();
		JsonArray jsonArray = new JsonArray();
		for(int i=0;i<list.size();i++){
			Geometry g = list.get(i);
			jsonArray.add(g.toJsonObject());
		}
		
		return jsonArray.toString();
	}
	
	/**
	 * Measures polylines; the callback gets one length per element of the reply's lengths array,
	 * in the reply's order.
	 */
	public void lengths(ArcLengthsParameter param,final CallbackListener<List<Double>> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		params.put("polylines", this.geometryToParame(param));
		String unit = param.getUnit();
		if(unit != null)
			params.put("unit", unit);
		params.put("sr", String.valueOf(param.getSpatialReference()));
		
		send(url+"/lengths", params, new TaskListener<List<Double>>(callback) {
			@Override
			public List<Double> parse(String json) throws Throwable {
				JsonParser parser = new JsonParser();
				JsonObject object = (JsonObject) parser.parse(json);
				if (object.has("error"))
					throw new Exception(object.get("error").toString());
				JsonArray lengthsJson = object.get("lengths").getAsJsonArray();
				List<Double> lengths = new ArrayList<Double>();
				
				for(JsonElement ltemp : lengthsJson) {
					lengths.add(ltemp.getAsDouble());
				}
				
				return lengths;
			}
		});
	}
	
	/**
	 * Same plain-array form as the polygon overload, used for the polylines parameter.
	 */
	private String geometryToParame(ArcLengthsParameter param){
		List<Polyline> list = param.getPolylines();
		JsonArray jsonArray = new JsonArray();
		for(int i=0;i<list.size();i++){
			Geometry g = list.get(i);
			jsonArray.add(g.toJsonObject());
		}
		
		return jsonArray.toString();
	}
	
	/**
	 * Measures between two geometries; the callback gets the reply's single distance value.
	 */
	public void distance(ArcDistanceParameter param,final CallbackListener<Double> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		// Each geometry goes in its own {"geometry":...,"geometryType":"..."} wrapper, and a null
		// geometry is sent as an empty string.
		params.put("geometry1", this.geometryToParamter(param.getGeometry1()));
		params.put("geometry2", this.geometryToParamter(param.getGeometry2()));
		String unit = param.getUnit();
		if(unit != null)
			params.put("unit", unit);
		params.put("sr", String.valueOf(param.getSpatialReference()));
		
		send(url+"/distance", params, new TaskListener<Double>(callback) {
			@Override
			public Double parse(String json) throws Throwable {
				JsonParser parser = new JsonParser();
				JsonObject object = (JsonObject) parser.parse(json);
				if (object.has("error"))
					throw new Exception(object.get("error").toString());
				return object.get("distance").getAsDouble();
			}
		});
	}

	/**
	 * Projects one geometry from inSR to outSR and hands back a single geometry.
	 */
	public void project(ArcProjectParameter param,final CallbackListener<Geometry> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		// The geometries parameter carries the single-geometry wrapper built by
		// geometryToParamter, not an array.
		params.put("geometries", this.geometryToParamter(param.getGeometry()));
		// Concatenating with "" gives the same decimal text as String.valueOf does elsewhere.
		params.put("inSR", ""+param.getInSR());
		params.put("outSR", ""+param.getOutSR());
		
		send(url+"/project", params, new TaskListener<Geometry>(callback) {
			@Override
			public Geometry parse(String json) throws Throwable {
				Geometry g = null;
				
				JsonParser parser = new JsonParser();
				JsonObject object = (JsonObject) parser.parse(json);
				if (object.has("error"))
					throw new Exception(object.get("error").toString());
				
				// The reply-level geometryType decides how every element is rebuilt.
				String geometryType = object.get("geometryType").getAsString();
				JsonArray geometries = (JsonArray) object.get("geometries");
				// g is reassigned on each pass, so the callback gets the last geometry; an empty
				// geometries array yields null.
				for(int i=0;i<geometries.size();i++){
					g = GeometryUtil.toGeometry(geometryType, geometries.get(i).getAsJsonObject());
				}
				return g;
			}
		});
	}
	
	/**
	 * Wraps one geometry using type strings from instanceof checks; a geometry that is none of
	 * point, polyline or polygon gets an empty type.
	 */
	private String geometryToParamter(Geometry g){
		if(g == null)
			return "";
		String type = "";
		
		if(g instanceof Point){
			type = "esriGeometryPoint";
		}else if(g instanceof Polyline) {
			type = "esriGeometryPolyline";
		}else if(g instanceof Polygon) {
			type = "esriGeometryPolygon";
		}
		
		String s = "{\"geometry\":" + g.toJsonObject().toString() + 
				",\"geometryType\":\"" + type + "\"}";
		return s;
	}
}
