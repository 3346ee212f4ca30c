/*
 * Converts between this JSON layout and Graphic and Geometry objects. parse dispatches on "type"
 * like the GeoJSON parser, but it passes parsed JsonObjects straight to parseGeometry and also
 * accepts a bare geometry carrying only "geometryType". The JsonObject overloads of parseGraphic
 * and parseGraphics work on trees that are already parsed, while the String overloads parse text
 * first. Writing emits "type" and "rings" for each geometry, which parseGeometry reads back
 * through its "type" fallback.
 */
package com.kq.core.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Same layout as GeoJSONParser, but geometries use "geometryType" and "rings", and feature
 * attributes come from "attributes", or from "properties" when "attributes" is absent.
 */
public class KQJSONParser extends BaseParser {
	private static String TAG = KQJSONParser.class.getSimpleName();
	/**
	 * Returns a Graphic list, a Graphic, a Geometry list or a Geometry; an object with neither
	 * "type" nor "geometryType" yields null.
	 */
	@Override
	public Object parse(String content) {
		JsonObject jreo = (JsonObject) new JsonParser().parse(content);

		if (jreo == null) return null;
		if(jreo.has("type"))
		{
			String type = jreo.get("type").getAsString();
			if (type.equals("FeatureCollection")) {
				return parseGraphics(content);
			}
			else if (type.equals("Feature")) {
				return parseGraphic(content);
			}
			else if (type.equals("GeometryCollection")) {
				return parseGeometries(content);
			}else{
				return parseGeometry(jreo);
			}
		}
		else if (jreo.has("geometryType")) {
			return parseGeometry(jreo);
		}
		return null;
	}
	
	/**
	 * A null object yields null. Otherwise a Graphic is returned, with null geometry or attributes
	 * where the member is missing or the geometry kind is not built.
	 */
	public Graphic parseGraphic(JsonObject jreo) {
		Graphic graphic = null;
		if (jreo != null) {
			Geometry geometry = null;
			if (jreo.has("geometry")) {
				JsonObject geoJO = jreo.get("geometry").getAsJsonObject();
				geometry = parseGeometry(geoJO);
			}
			Map<String, Object> attributes = null;
			String attrKey = jreo.has("attributes") ? "attributes" : "properties";
			if (jreo.has(attrKey)) {
				String apstr = jreo.get(attrKey).getAsJsonObject().toString();
				attributes = new Gson().fromJson(apstr, new TypeToken<Map<String, Object>>(){}.getType());
			}
			graphic = new Graphic(geometry, attributes);
		}
		return graphic;
	}
	/**
	 * Unlike the String overload, a missing "features" member gives an empty list rather than a
	 * NullPointerException.
	 */
	public List<Graphic> parseGraphics(JsonObject reo) {
		List<Graphic> graphics = new ArrayList<Graphic>();
		if (reo.has("features")) {
			JsonArray features = reo.get("features").getAsJsonArray();
			for (int i = 0; i < features.size(); i++) {
				Graphic graphic = parseGraphic(features.get(i).getAsJsonObject());
				if (graphic != null) {
					graphics.add(graphic);
				}
			}
		}
		return graphics;
	}
	@Override
	public Graphic parseGraphic(String content){
		JsonObject jreo = (JsonObject) new JsonParser().parse(content);
		return parseGraphic(jreo);
	}
	/**
	 * Requires "features"; each feature is re-serialized and parsed from text again through the
	 * String overload of parseGraphic.
	 */
	@Override
	public List<Graphic> parseGraphics(String content){
		JsonObject reo = (JsonObject) new JsonParser().parse(content);
		List<Graphic> graphics = new ArrayList<Graphic>();
		JsonArray features = reo.get("features").getAsJsonArray();
		for (int i = 0; i < features.size(); i++) {
			Graphic graphic = parseGraphic(features.get(i).getAsJsonObject().toString());
			if (graphic != null) {
				graphics.add(graphic);
			}
		}
		return graphics;
	}
	@Override
	public String format(Graphic graphic){
		JsonObject reo = formatGraphic(graphic);
		return reo.toString();
	}
	@Override
	public String format(List<Graphic> graphics){
		JsonObject reo = formatGraphics(graphics);
		return reo.toString();
	}
	public String format(Geometry geometry){
		JsonObject reo = formatGeometry(geometry);
		return reo.toString();
	}
	
	/**
	 * Returns a bare JSON array of geometry objects rather than a GeometryCollection.
	 */
	public String formatGeometries(List<Geometry> geometries){
		JsonArray reo = new JsonArray();
		for (int i = 0; i < geometries.size(); i++) {
			reo.add(formatGeometry(geometries.get(i)));
		}
		return reo.toString();
	}
	
	
	/**
	 * Writes "type" plus a "rings" member for each kind, copying paths and rings from toJsonObject
	 * unchanged; other Types yield an empty object. On reading back, Point keeps only x and y, and
	 * a polyline with two or more paths is labelled MultiLineString.
	 */
	private JsonObject formatGeometry(Geometry g){
		JsonObject jg = g.toJsonObject();
		JsonObject reo = new JsonObject();
		if (g.getType() == Geometry.Type.POINT) {
			reo.addProperty("type", "Point");
			List<Double> arrayList = new ArrayList<Double>();
			arrayList.add(jg.get("x").getAsDouble());
			arrayList.add(jg.get("y").getAsDouble());
			arrayList.add(jg.get("z").getAsDouble());
			String toJson = new Gson().toJson(arrayList);
			JsonArray coordinates = (JsonArray) new JsonParser().parse(toJson);
			// For a point, "rings" is the flat array [x, y, z], so toJsonObject must supply "z".
			reo.add("rings", coordinates);
		}else if(g.getType() == Geometry.Type.POLYLINE){
			JsonArray paths = jg.get("paths").getAsJsonArray();
			if (paths.size()>1) {//MultiLineString
				reo.addProperty("type", "MultiLineString");
			}else{//linestring
				reo.addProperty("type", "LineString");
			}
			reo.add("rings", paths);
		}else if(g.getType() == Geometry.Type.POLYGON){
			JsonArray rings = jg.get("rings").getAsJsonArray();
			// Any second ring, hole or not, makes the label MultiPolygon; parseGeometry builds
			// PolyGon and MultiPolygon the same way, so both labels read back alike.
			if (rings.size()>1) {//MultiPolygon
				reo.addProperty("type", "MultiPolygon");
			}else{//Polygon
				reo.addProperty("type", "PolyGon");
			}
			reo.add("rings", rings);
		}
		return reo;
	}
	private JsonObject formatGraphic(Graphic graphic){
		JsonObject reo = new JsonObject();
		reo.addProperty("type", "Feature");
		reo.add("geometry", formatGeometry(graphic.getGeometry()));
		String attributesJson = new Gson().toJson(graphic.getAttributes());
		// Attributes are written under "properties", which parseGraphic uses when "attributes" is
		// absent; a null map fails the JsonObject cast.
		reo.add("properties", (JsonObject)new JsonParser().parse(attributesJson));
		return reo;
	}
	private JsonObject formatGraphics(List<Graphic> graphics){
		JsonObject reo = new JsonObject();
		reo.addProperty("type", "FeatureCollection");
		JsonArray jgs = new JsonArray();
		for (int i = 0; i < graphics.size(); i++) {
			jgs.add(formatGraphic(graphics.get(i)));
		}
		reo.add("features", jgs);
		return reo;
	}
	/**
	 * Only x and y are read from each position, so z values are dropped; a missing kind member
	 * fails with NullPointerException.
	 */
	public Geometry parseGeometry(JsonObject jreo) {
		if (jreo != null) {
			// The kind comes from "geometryType", or from "type" when "geometryType" is absent.
			// PolyPoint, Point, LineString, PolyGon and MultiPolygon are built; MultiPoint,
			// MultiLineString and any other kind return null.
			String geometryTypeStr = jreo.has("geometryType") ? jreo.get("geometryType").getAsString() : jreo.get("type").getAsString();
			if (geometryTypeStr.equals("Point")) {
				// Point expects "rings" to be a flat position array such as [x, y, z], not nested
				// arrays.
				JsonArray rings = jreo.get("rings").getAsJsonArray();
				return new Point(rings.get(0).getAsDouble(), rings.get(1).getAsDouble());
			}else if (geometryTypeStr.equals("PolyPoint")) {
				// PolyPoint takes its position from CenterX and CenterY instead of "rings".
				double x = jreo.get("CenterX").getAsDouble();
				double y = jreo.get("CenterY").getAsDouble();
				return new Point(x, y);
			}else if (geometryTypeStr.equals("MultiPoint")) {
				return null;
			}else if (geometryTypeStr.equals("LineString")) {
				JsonArray rings = jreo.get("rings").getAsJsonArray();
				Polyline polyline = new Polyline();
				for (int i = 0; i < rings.size(); i++) {
					JsonArray jas = rings.get(i).getAsJsonArray();
					// Only inner arrays with at least two positions become paths; shorter ones are
					// skipped, so a one-position line disappears.
					if (jas.size()>1) {
						JsonArray tpsh = jas.get(0).getAsJsonArray();
						double x = tpsh.get(0).getAsDouble();
						double y = tpsh.get(1).getAsDouble();
						Point point = new Point(x, y);
						polyline.startPath(point);
						for (int j = 1; j < jas.size(); j++) {
							JsonArray tps = jas.get(j).getAsJsonArray();
							double tx = tps.get(0).getAsDouble();
							double ty = tps.get(1).getAsDouble();
							point = new Point(tx, ty);
							polyline.lineTo(point);
						}
					}
				}
				return polyline;
			}else if (geometryTypeStr.equals("MultiLineString")) {
			}else if (geometryTypeStr.equals("PolyGon")) {
				// Example: rings [[[0,0],[1,0],[1,1]]] starts a path at (0,0), adds (1,0) and
				// (1,1), then closes it; a ring whose last position repeats the first keeps that
				// point twice.
				JsonArray rings = jreo.get("rings").getAsJsonArray();
				Polygon polygon = new Polygon();
				for (int i = 0; i < rings.size(); i++) {
					JsonArray jas = rings.get(i).getAsJsonArray();
					if (jas.size()>1) {
						JsonArray tpsh = jas.get(0).getAsJsonArray();
						double x = tpsh.get(0).getAsDouble();
						double y = tpsh.get(1).getAsDouble();
						Point point = new Point(x, y);
						polygon.startPath(point);
						for (int j = 1; j < jas.size(); j++) {
							JsonArray tps = jas.get(j).getAsJsonArray();
							double tx = tps.get(0).getAsDouble();
							double ty = tps.get(1).getAsDouble();
							point = new Point(tx, ty);
							polygon.lineTo(point);
						}
						polygon.closePath();
					}
				}
				return polygon;
			}else if (geometryTypeStr.equals("MultiPolygon")) {
				// Built exactly like PolyGon: each ring of two or more positions becomes a closed
				// path of one Polygon, with no grouping into member polygons.
				JsonArray rings = jreo.get("rings").getAsJsonArray();
				Polygon polygon = new Polygon();
				for (int i = 0; i < rings.size(); i++) {
					JsonArray jas = rings.get(i).getAsJsonArray();
					if (jas.size()>1) {
						JsonArray tpsh = jas.get(0).getAsJsonArray();
						double x = tpsh.get(0).getAsDouble();
						double y = tpsh.get(1).getAsDouble();
						Point point = new Point(x, y);
						polygon.startPath(point);
						for (int j = 1; j < jas.size(); j++) {
							JsonArray tps = jas.get(j).getAsJsonArray();
							double tx = tps.get(0).getAsDouble();
							double ty = tps.get(1).getAsDouble();
							point = new Point(tx, ty);
							polygon.lineTo(point);
						}
						polygon.closePath();
					}
				}
				return polygon;
			}
		}
		return null;
	}
	
	/**
	 * Unbuilt entries stay in the list as null so indexes match "geometries"; a missing
	 * "geometries" member fails with NullPointerException.
	 */
	public List<Geometry> parseGeometries(String geoString){
		JsonObject reo = (JsonObject) new JsonParser().parse(geoString);
		List<Geometry> geometries = new ArrayList<Geometry>();
		JsonArray jgs = reo.get("geometries").getAsJsonArray();
		for (int i = 0; i < jgs.size(); i++) {
			JsonObject jg = jgs.get(i).getAsJsonObject();
			Geometry geometry = parseGeometry(jg);
			geometries.add(geometry);
		}
		return geometries;
	}
}
