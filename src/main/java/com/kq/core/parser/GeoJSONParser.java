/*
 * Converts between GeoJSON text and Graphic and Geometry objects. Reading enters at parse, which
 * dispatches on the top-level "type"; nested geometry and feature objects are re-serialized to
 * strings and parsed again by the method for their level. Writing wraps formatGeometry in Feature
 * and FeatureCollection objects, and formatGeometry picks the GeoJSON type from path and ring
 * counts and regroups polygon rings by containment. No state is kept besides the log tag.
 */
package com.kq.core.parser;

import android.util.Log;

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

public class GeoJSONParser extends BaseParser {
	private static String TAG = GeoJSONParser.class.getSimpleName();
	/**
	 * Returns a List<Graphic>, a Graphic, a List<Geometry> or a Geometry depending on "type", and
	 * null when "type" is absent. Content whose top level is not a JSON object fails the cast with
	 * ClassCastException.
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
				return parseGeometry(content);
			}
		}
		return null;
	}
	/**
	 * Geometry or attributes stay null when their member is absent; a member holding JSON null
	 * fails getAsJsonObject with IllegalStateException. Gson reads properties into Map<String,
	 * Object>, turning JSON numbers into Double.
	 */
	@Override
	public Graphic parseGraphic(String content){
		JsonObject jreo = (JsonObject) new JsonParser().parse(content);
		Graphic graphic = null;
		if (jreo != null) {
			Geometry geometry = null;
			if (jreo.has("geometry")) {
				String gstr = jreo.get("geometry").getAsJsonObject().toString();
				geometry = parseGeometry(gstr);
			}
			
			Map<String, Object> attributes = null;
			if (jreo.has("properties")) {
				String apstr = jreo.get("properties").getAsJsonObject().toString();
				attributes = new Gson().fromJson(apstr, new TypeToken<Map<String, Object>>(){}.getType());
				Log.d(TAG, attributes.toString());
			}
			
			
			graphic = new Graphic(geometry, null, attributes);
		}
		return graphic;
	}
	/**
	 * Without a "features" member, get returns null and the loop fails with NullPointerException.
	 * Null graphics are dropped, so the list can be shorter than the array.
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
	 * Returns a bare JSON array of geometry objects, not a GeometryCollection object with a
	 * "geometries" member.
	 */
	public String formatGeometries(List<Geometry> geometries){
		JsonArray reo = new JsonArray();
		for (int i = 0; i < geometries.size(); i++) {
			reo.add(formatGeometry(geometries.get(i)));
		}
		return reo.toString();
	}
	
	
	/**
	 * Rewrites the geometry's own JSON from toJsonObject in GeoJSON layout; a Type other than
	 * POINT, POLYLINE or POLYGON yields an empty object.
	 */
	private JsonObject formatGeometry(Geometry g){
		JsonObject jg = g.toJsonObject();
		JsonObject reo = new JsonObject();
		if (g.getType() == Geometry.Type.POINT) {
			reo.addProperty("type", "Point");
			// A point always gets three coordinates, so toJsonObject must supply "z" as well as
			// "x" and "y".
			List<Double> arrayList = new ArrayList<Double>();
			arrayList.add(jg.get("x").getAsDouble());
			arrayList.add(jg.get("y").getAsDouble());
			arrayList.add(jg.get("z").getAsDouble());
			String toJson = new Gson().toJson(arrayList);
			JsonArray coordinates = (JsonArray) new JsonParser().parse(toJson);
			reo.add("coordinates", coordinates);
		}else if(g.getType() == Geometry.Type.POLYLINE){
			JsonArray paths = jg.get("paths").getAsJsonArray();
			// Only the number of paths decides the type label. A single path is written as the
			// LineString's own position array.
			if (paths.size()>1) {//MultiLineString
				reo.addProperty("type", "MultiLineString");
				reo.add("coordinates", paths);
			}else{//linestring
				reo.addProperty("type", "LineString");
				reo.add("coordinates", paths.get(0));
			}
		}else if(g.getType() == Geometry.Type.POLYGON){
			JsonArray coordinates = jg.get("rings").getAsJsonArray();
			// A ring inside an odd number of rings is a hole of the ring right around it; every
			// other ring starts a polygon of its own. Two or more polygons are labelled MultiPolygon.
			int[] depth = new int[coordinates.size()];
			// depth[i] counts the other rings that contain ring i, using n*n containment tests.
			// Example: outer ring A, hole B inside A and island C inside B get depths 0, 1 and 2.
			for (int i = 0; i < coordinates.size(); i++) {
				for (int j = 0; j < coordinates.size(); j++) {
					depth[i] += (j != i && ring(g, j).contains(ring(g, i))) ? 1 : 0;
				}
			}
			// Each even-depth ring opens a polygon array stored at its own index in parts, so
			// holes can be appended to it below; for A, B, C this opens [A] and [C].
			JsonArray[] parts = new JsonArray[coordinates.size()];
			JsonArray polygons = new JsonArray();
			for (int i = 0; i < coordinates.size(); i++) {
				if (depth[i] % 2 == 0) {
					parts[i] = new JsonArray();
					parts[i].add(coordinates.get(i));
					polygons.add(parts[i]);
				}
			}
			// An odd-depth ring joins the containing ring exactly one level shallower; in the
			// example B joins A, giving [[A, B], [C]] and so a MultiPolygon.
			for (int i = 0; i < coordinates.size(); i++) {
				for (int j = 0; j < coordinates.size() && depth[i] % 2 == 1; j++) {
					if (depth[j] == depth[i] - 1 && ring(g, j).contains(ring(g, i))) {
						parts[j].add(coordinates.get(i));
					}
				}
			}
			if (polygons.size()>1) {//MultiPolygon
				reo.addProperty("type", "MultiPolygon");
				coordinates = polygons;
			}else{//Polygon
				reo.addProperty("type", "Polygon");
				// One polygon is unwrapped to its own ring list; when no ring has even depth,
				// including when there are no rings, the original rings array is written.
				coordinates = polygons.size() == 1 ? polygons.get(0).getAsJsonArray() : coordinates;
			}
			reo.add("coordinates", coordinates);
		}
		return reo;
	}
	/**
	 * Wraps one path as a single-ring Polygon so contains compares rings on their own; the
	 * geometry must be a Polygon or the cast throws ClassCastException.
	 */
	private static Polygon ring(Geometry polygon, int index) {
		Polygon ring = new Polygon();
		ring.addPath(((Polygon) polygon).getPath(index));
		return ring;
	}
	/**
	 * The attribute map must serialize to a JSON object because the parsed result is cast to
	 * JsonObject; a null map becomes JSON null and the cast fails.
	 */
	private JsonObject formatGraphic(Graphic graphic){
		JsonObject reo = new JsonObject();
		reo.addProperty("type", "Feature");
		reo.add("geometry", formatGeometry(graphic.getGeometry()));
		String attributesJson = new Gson().toJson(graphic.getAttributes());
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
	 * MultiPoint and unknown types return null, and a missing "type" fails with
	 * NullPointerException. Each position gives x and y, with z read only when a third value
	 * exists and 0 otherwise.
	 */
	public Geometry parseGeometry(String content) {
		JsonObject jreo = (JsonObject) new JsonParser().parse(content);
		if (jreo != null) {
			String geometryTypeStr = jreo.get("type").getAsString();
			if (geometryTypeStr.equals("Point")) {
				JsonArray coordinates = jreo.get("coordinates").getAsJsonArray();
				double x = coordinates.get(0).getAsDouble();
				double y = coordinates.get(1).getAsDouble();
				double z = 0;
				if (coordinates.size()>2) {
					z = coordinates.get(2).getAsDouble();
				}
				return new Point(x, y, z);
			}else if (geometryTypeStr.equals("MultiPoint")) {
				return null;
			}else if (geometryTypeStr.equals("LineString")) {
				JsonArray coordinates = jreo.get("coordinates").getAsJsonArray();
				Polyline polyline = new Polyline();
				for (int i = 0; i < coordinates.size(); i++) {
					JsonArray tps = coordinates.get(i).getAsJsonArray();
					double x = tps.get(0).getAsDouble();
					double y = tps.get(1).getAsDouble();
					double z = 0;
					if (tps.size()>2) {
						z = tps.get(2).getAsDouble();
					}
					Point point = new Point(x, y, z);
					if (i==0) {
						polyline.startPath(point);
					}else{
						polyline.lineTo(point);
					}
				}
				return polyline;
			}else if (geometryTypeStr.equals("MultiLineString")) {
				// Each inner line starts a new path of the same Polyline, so the lines stay
				// separate paths.
				JsonArray rings = jreo.get("coordinates").getAsJsonArray();
				Polyline polyline = new Polyline();
				for (int i = 0; i < rings.size(); i++) {
					JsonArray jas = rings.get(i).getAsJsonArray();
					for (int j = 0; j < jas.size(); j++) {
						JsonArray tps = jas.get(j).getAsJsonArray();
						double x = tps.get(0).getAsDouble();
						double y = tps.get(1).getAsDouble();
						double z = 0;
						if (tps.size()>2) {
							z = tps.get(2).getAsDouble();
						}
						Point point = new Point(x, y, z);
						if (j==0) {
							polyline.startPath(point);
						}else{
							polyline.lineTo(point);
						}
					}
				}
				return polyline;
			}else if (geometryTypeStr.equals("Polygon")) {
				// Each ring is closed after its last position. GeoJSON rings repeat the first
				// position at the end, so that point is added by both startPath and the final
				// lineTo. A one-position ring is started but never closed.
				JsonArray rings = jreo.get("coordinates").getAsJsonArray();
				Polygon polygon = new Polygon();
				for (int i = 0; i < rings.size(); i++) {
					JsonArray jas = rings.get(i).getAsJsonArray();
					for (int j = 0; j < jas.size(); j++) {
						JsonArray tps = jas.get(j).getAsJsonArray();
						double x = tps.get(0).getAsDouble();
						double y = tps.get(1).getAsDouble();
						double z = 0;
						if (tps.size()>2) {
							z = tps.get(2).getAsDouble();
						}
						Point point = new Point(x, y, z);
						if (j==0) {
							polygon.startPath(point);
						}else if(j==jas.size()-1){
							polygon.lineTo(point);
							polygon.closePath();
						}else{
							polygon.lineTo(point);
						}
					}
				}
				return polygon;
			}else if (geometryTypeStr.equals("MultiPolygon")) {
				// Rings of all member polygons are flattened into one Polygon, dropping which ring
				// belonged to which polygon; formatGeometry regroups them by containment when
				// writing.
				JsonArray rings = jreo.get("coordinates").getAsJsonArray();
				Polygon polygon = new Polygon();
				for (int i = 0; i < rings.size(); i++) {
					JsonArray jas = rings.get(i).getAsJsonArray();
					for (int j = 0; j < jas.size(); j++) {
						JsonArray tps = jas.get(j).getAsJsonArray();
						for (int k = 0; k < tps.size(); k++) {
							JsonArray ps = tps.get(k).getAsJsonArray();
							double x = ps.get(0).getAsDouble();
							double y = ps.get(1).getAsDouble();
							double z = 0;
							if (ps.size()>2) {
								z = ps.get(2).getAsDouble();
							}
							Point point = new Point(x, y, z);
							if (k==0) {
								polygon.startPath(point);
							}else if(k==tps.size()-1){
								polygon.lineTo(point);
								polygon.closePath();
							}else{
								polygon.lineTo(point);
							}
						}
					}
				}
				return polygon;
			}
		}
		return null;
	}
	
	/**
	 * Entries parseGeometry cannot build stay in the list as null, so indexes match the
	 * "geometries" array.
	 */
	public List<Geometry> parseGeometries(String geoString){
		JsonObject reo = (JsonObject) new JsonParser().parse(geoString);
		List<Geometry> geometries = new ArrayList<Geometry>();
		JsonArray jgs = reo.get("geometries").getAsJsonArray();
		for (int i = 0; i < jgs.size(); i++) {
			JsonObject jg = jgs.get(i).getAsJsonObject();
			Geometry geometry = parseGeometry(jg.toString());
			geometries.add(geometry);
		}
		return geometries;
	}
}
