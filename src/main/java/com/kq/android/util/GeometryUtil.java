/*
 * Turns JSON geometry descriptions into the core Point, Polyline, Polygon and Annotation types,
 * and converts geometries between geodetic and projected coordinates. The three toGeometry
 * overloads read a type name and branch on it. The string overload reads vertex arrays found
 * directly under "geometry", while the two JsonObject overloads hand off to parsePoint,
 * parsePolyline and parsePolygon, which read "x"/"y"/"z", "paths" and "rings" keys. project walks
 * a geometry vertex by vertex through the CoordConvert singleton and rebuilds each path. The class
 * holds no fields, so calls share no state.
 */
package com.kq.android.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.coord.CoordConvert;
import com.kq.core.coord.Ellipse;
import com.kq.core.coord.Projection;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Line;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

/**
 * 图形转换
 */
public final class GeometryUtil {
	
	/**
	 * Parses a whole feature string that must carry "geometryType" and "geometry". For lines and
	 * polygons, "geometry" is itself the array of paths rather than an object. An unknown type
	 * returns null. A missing key makes Gson's get return null, so the chained getAs call throws.
	 */
	public static final Geometry toGeometry(String json)
	{
		Geometry ret = null;
		Point point;
		Polyline polyline;
		Polygon polygon;
		JsonParser parser = new JsonParser();
		JsonObject feature = parser.parse(json).getAsJsonObject();
		String geometryType = feature.get("geometryType").getAsString();
		if (geometryType.equals(Geometry.Type.POINT.getName())) 
		{ 
			JsonObject geometry = feature.get("geometry").getAsJsonObject();
			point =  new Point(geometry.get("x").getAsDouble(), geometry.get("y").getAsDouble());
			// z is optional; without it the two-argument Point constructor is used and no z is
			// set.
			if (geometry.has("z")) 
			{
				point.setZ(geometry.get("z").getAsDouble());
			}
			ret = point;
		}
		else if (geometryType.equals(Geometry.Type.POLYLINE.getName())) 
		{ 
			JsonArray geometry = feature.get("geometry").getAsJsonArray();
			polyline = new Polyline();

			for (int pIndex = 0; pIndex < geometry.size(); pIndex++) {
				JsonArray path = geometry.get(pIndex).getAsJsonArray();
				Line line = new Line();
				for (int hpIndex = 0; hpIndex < path.size(); hpIndex++) {
					JsonArray hp = path.get(hpIndex).getAsJsonArray();
					// Only a vertex of exactly three numbers becomes a 3D point. Any other size
					// uses the first two elements, so [120.5, 30.2, 15] gives a point with z 15,
					// [120.5, 30.2] gives a 2D point, and a fifth element would be ignored. A
					// vertex with fewer than two elements throws.
					if (hp.size() == 3) {
						line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble(), hp.get(2).getAsDouble()));
					} else {
						line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble()));
					}
				}
				// Each inner array becomes one Line, so a geometry of two arrays yields a Polyline
				// with two paths, and an empty outer array yields an empty Polyline.
				polyline.addPath(line);
			}

			ret = polyline;
		} 
		else if (geometryType.equals(Geometry.Type.POLYGON.getName()))
		{
			JsonArray geometry = feature.get("geometry").getAsJsonArray();
			polygon = new Polygon();

			for (int pIndex = 0; pIndex < geometry.size(); pIndex++) {
				JsonArray path = geometry.get(pIndex).getAsJsonArray();
				Line line = new Line();
				for (int hpIndex = 0; hpIndex < path.size(); hpIndex++) {
					JsonArray hp = path.get(hpIndex).getAsJsonArray();
					if (hp.size() == 3) {
						line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble(), hp.get(2).getAsDouble()));
					} else {
						line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble()));
					}
				}
				// Each inner array becomes one ring of the polygon, in the order given, with
				// vertices copied as they appear.
				polygon.addPath(line);
			}

			ret = polygon;
		} 
		else if(Geometry.Type.ANNOTATION.getName().equals(geometryType))
		{
			JsonObject geometry = feature.get("geometry").getAsJsonObject();
			Annotation annotation = new Annotation(geometry.get("context").getAsString());
			annotation.setX(geometry.get("x").getAsDouble());
			annotation.setY(geometry.get("y").getAsDouble());
			ret = annotation;
		}
		else
		{			
			ret = null;
		}

		return ret;
	}
	
	/**
	 * Accepts both this library's type names and the "esriGeometryPoint/Polyline/Polygon" names.
	 * Annotations are not handled by this overload, so they are logged and return null.
	 */
	public static final Geometry toGeometry(String geometryType,JsonObject geometryJson)
	{
		if(Geometry.Type.POINT.getName().equals(geometryType)||"esriGeometryPoint".equals(geometryType))
		{
			return parsePoint(geometryJson);
		}else if(Geometry.Type.POLYLINE.getName().equals(geometryType)||"esriGeometryPolyline".equals(geometryType))
		{
			return parsePolyline(geometryJson);
		}else if(Geometry.Type.POLYGON.getName().equals(geometryType)||"esriGeometryPolygon".equals(geometryType))
		{
			return parsePolygon(geometryJson);
		}else
		{
			KQLog.d("无法解析的几何类型"+geometryType);
			return null;
		}
	}
	
	/**
	 * Unlike the string overload, "geometry" must be an object whose vertices sit under "paths" or
	 * "rings". JSON in the array layout is therefore not accepted here, and the reverse also
	 * holds.
	 */
	public static final Geometry toGeometry(JsonObject feature)
	{
		Geometry ret = null;
		String geometryType = feature.get("geometryType").getAsString();
		JsonObject geometry = feature.getAsJsonObject("geometry");
		if (geometryType.equals(Geometry.Type.POINT.getName())) 
		{ 
			ret = parsePoint(geometry);
		}
		else if (geometryType.equals(Geometry.Type.POLYLINE.getName())) 
		{ 
			ret = parsePolyline(geometry);
		} 
		else if (geometryType.equals(Geometry.Type.POLYGON.getName()))
		{
			ret = parsePolygon(geometry);
		} 
		else if(Geometry.Type.ANNOTATION.getName().equals(geometryType))
		{
			Annotation annotation = new Annotation(geometry.get("context").getAsString());
			annotation.setX(geometry.get("x").getAsDouble());
			annotation.setY(geometry.get("y").getAsDouble());
			ret =annotation;
		}
		else
		{			
			ret = null;
		}

		return ret;
	}
	
	private static final Geometry parsePoint(JsonObject geometryJson)
	{
		Point point =  new Point(geometryJson.get("x").getAsDouble(), geometryJson.get("y").getAsDouble());
		if (geometryJson.has("z")) 
		{
			point.setZ(geometryJson.get("z").getAsDouble());
		}
		return point;
	}
	
	private static final Geometry parsePolyline(JsonObject geometryJson)
	{
		Polyline polyline = new Polyline();
		
		// A missing "paths" key makes get return null and the call throws. An empty array gives a
		// Polyline with no paths.
		JsonArray geometry = geometryJson.get("paths").getAsJsonArray();
		for (int pIndex = 0; pIndex < geometry.size(); pIndex++) {
			JsonArray path = geometry.get(pIndex).getAsJsonArray();
			Line line = new Line();
			for (int hpIndex = 0; hpIndex < path.size(); hpIndex++) {
				JsonArray hp = path.get(hpIndex).getAsJsonArray();
				if (hp.size() == 3) {
					line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble(), hp.get(2).getAsDouble()));
				} else {
					line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble()));
				}
			}
			polyline.addPath(line);
		}
		
		return polyline;
	}
	
	private static final Geometry parsePolygon(JsonObject geometryJson)
	{
		Polygon polygon = new Polygon();
		
		// Polygons read "rings" instead of "paths". Otherwise the vertex rules match
		// parsePolyline, including the three-element test for z.
		JsonArray geometry = geometryJson.get("rings").getAsJsonArray();
		for (int pIndex = 0; pIndex < geometry.size(); pIndex++) {
			JsonArray path = geometry.get(pIndex).getAsJsonArray();
			Line line = new Line();
			for (int hpIndex = 0; hpIndex < path.size(); hpIndex++) {
				JsonArray hp = path.get(hpIndex).getAsJsonArray();
				if (hp.size() == 3) {
					line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble(), hp.get(2).getAsDouble()));
				} else {
					line.lineTo(new Point(hp.get(0).getAsDouble(), hp.get(1).getAsDouble()));
				}
			}
			polygon.addPath(line);
		}
		
		return polygon;
	}

	
/**
 * 经纬度与投影坐标互转
 * @param geometry
 * @param ellipse 
 * @param projError 投影，为空时返回 null
 * @param inverse true 为投影坐标转经纬度，false 为经纬度转投影坐标
 * @return Geometry  
 */
	public static Geometry project(Geometry geometry, Ellipse ellipse,
	                               Projection projError, Boolean inverse) {
	    // result stays null when no projection is given, or when the geometry is not a Point,
	    // Polyline or Polygon; Annotation and null both fail every instanceof test. inverse is
	    // unboxed, so it must not be null.
	    Geometry result = null;
	    if (projError == null) {
	        KQLog.d( "转换失败，没有设置正确的投影");
	        return result;
	    }
	    if (geometry instanceof Point) {
	        // Per the doc comment, true runs NEUtoBLH (projected to geodetic) and false runs
	        // BLHtoNEU (geodetic to projected). The same choice repeats for every vertex below.
	        if (inverse) {
	            result = CoordConvert.getInstance().NEUtoBLH((Point) geometry, ellipse,
	                    projError);
	        } else {
	            result = CoordConvert.getInstance().BLHtoNEU((Point) geometry, ellipse,
	                    projError);
	        }
	    } else if (geometry instanceof Polyline) {
	        result = new Polyline();
	        Polyline pLine = (Polyline) geometry;
	        for (int i = 0; i < pLine.getPathCount(); i++) {
	            Point pline = pLine.getPath(i).getPoint(0);
	            // Only x and y are copied, so z is dropped before conversion. For example,
	            // (500000, 3300000, 12) is sent as (500000, 3300000).
	            pline = new Point(pline.getX(), pline.getY());
	            // The first vertex opens a new output path with startPath. Later vertices are
	            // appended with lineTo, so each source path maps to exactly one output path.
	            if (inverse) {
	                ((Polyline) result)
	                        .startPath(CoordConvert.getInstance().NEUtoBLH(pline, ellipse,
	                                projError));
	            } else {
				   ((Polyline) result).startPath(CoordConvert.getInstance().BLHtoNEU(
						   pline, ellipse, projError));
	            }
	            // The loop starts at 1 because vertex 0 was already used by startPath.
	            for (int j = 1; j < pLine.getPath(i).getPointCount(); j++) {
	                Point lineTo = pLine.getPath(i).getPoint(j);
	                lineTo = new Point(lineTo.getX(), lineTo.getY());
	                if (inverse) {
	                    ((Polyline) result).lineTo(CoordConvert.getInstance().NEUtoBLH(
	                            lineTo, ellipse, projError));
	                } else {
                        ((Polyline) result).lineTo(CoordConvert.getInstance().BLHtoNEU(
                                lineTo, ellipse, projError));
	                }
	            }
	        }
	    } else if (geometry instanceof Polygon) {
	        // Polygons follow the same pattern: startPath on each ring's first vertex, then lineTo
	        // for the rest.
	        result = new Polygon();
	        Polygon polygon = (Polygon) geometry;
	        for (int i = 0; i < polygon.getPathCount(); i++) {
	            Point point = polygon.getPath(i).getPoint(0);
	            point = new Point(point.getX(), point.getY());
	            if (inverse) {
	                ((Polygon) result)
	                        .startPath(CoordConvert.getInstance().NEUtoBLH(point, ellipse,
	                                projError));
	            } else {
                   ((Polygon) result)
                                .startPath(CoordConvert.getInstance().BLHtoNEU(point, ellipse,
                                        projError));
                    
	             }
	            for (int j = 1; j < polygon.getPath(i).getPointCount(); j++) {
	                Point lineTo = polygon.getPath(i).getPoint(j);
	                lineTo = new Point(lineTo.getX(), lineTo.getY());
	                if (inverse) {
	                    ((Polygon) result).lineTo(CoordConvert.getInstance().NEUtoBLH(
	                            lineTo, ellipse, projError));
	                } else {
                         ((Polygon) result).lineTo(CoordConvert.getInstance().BLHtoNEU(
	                            lineTo, ellipse, projError));
	                }
	            }
	        }
	    }
	    // Polylines and polygons are returned as newly built objects. For a Point, whatever the
	    // converter returns is passed through.
	    return result;
	}
	
}
