package com.kq.core.geometry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The polygon geometry type.
 * <p>
 * A polygon is represented by an ordered set of MultiPath.
 */
public class Polygon extends MultiPath {


	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The first and last points of a ring are kept equal. Setting either end writes both, and
	 * index 0 gets a clone so the two ends are separate Point objects.
	 */
	@Override
	public void setPoint(int pathIndex, int pointIndex, Point pt) {
		Line path = paths.get(pathIndex);
		if (pointIndex == (path.getPointCount() - 1) || pointIndex == 0) {
			path.setPoint((path.getPointCount() - 1), pt);
			path.setPoint(0, pt.clone());
		} else {
			path.setPoint(pointIndex, pt);
		}
	}

	@Override
	public void insertPoint(int pathIndex, int pointIndex, Point pt) {
		Line path = paths.get(pathIndex);
		// Appending at the end would put the point after the closing vertex. It goes in just before
		// the closing vertex instead, so the closing vertex stays last.
		if (pointIndex == path.getPointCount()) {
			path.insertPoint(path.getPointCount() - 1, pt);
		} else {
			path.insertPoint(pointIndex, pt);
		}
	}
	
	@Override
	public void removePoint(int pathIndex, int pointIndex) {
		Line path = paths.get(pathIndex);
		// For a closed ring, removing either end point makes the new opposite end the closing
		// point. Example: A,B,C,A with index 0 removed becomes B,C,A, then B,C,B.
		if (path.isClosed()) {
			if (pointIndex == 0) {
				path.removePoint(pointIndex);
				path.setPoint((path.getPointCount() - 1), path.getPoint(0));
			} else if ((path.getPointCount() - 1) == pointIndex) {
				// Example: A,B,C,A with index 3 removed becomes A,B,C, then C,B,C.
				path.removePoint(pointIndex);
				path.setPoint(0, path.getPoint(path.getPointCount() - 1));
			} else {
				path.removePoint(pointIndex);
			}
		} else {
			path.removePoint(pointIndex);
		}
	}

	@Override
	public void removePoint(int pointIndex) {
		// A flat point index is turned into an index within its path. Example: a path starting at
		// 5 with flat index 7 gives index 2.
		int pathIndex = getPathIndexFromPointIndex(pointIndex);
		removePoint(pathIndex, 
				pointIndex - getPathStart(pathIndex));
	}
	
	/**
	 * Repeats the first point at the end of the last path, unless the path is closed already. At
	 * least one path must exist, or get(-1) throws.
	 */
	public void closePath() {
		int index = paths.size();
		Line path = 
				paths.get(index - 1);
		if (!path.isClosed())
			path.lineTo(path.getPoint(0));
	}
	
	/**
	 * 得到中轴线
	 */
	public Polyline getCenterLine(){
		// The native result must hold a "geometry" array of lines, each an array of [x, y] pairs.
		// It returns null if that outer structure cannot be read.
		String jsonresult = NativeGeometry.nativeGetCenterLine(this.toJSON());
		JSONObject json;
		JSONArray jsonArray;
		Polyline polyline;
		try {
			json = (JSONObject) new JSONTokener(jsonresult).nextValue();
			jsonArray = json.getJSONArray("geometry");
			polyline = new Polyline();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			for(int i=0;i<jsonArray.length();i++){
				JSONArray jlines = jsonArray.getJSONArray(i);
				Line line = new Line();
				for(int j=0;j<jlines.length();j++){
					JSONArray jpoint = jlines.getJSONArray(j);
					line.lineTo(new Point(jpoint.getDouble(0), jpoint.getDouble(1)));
				}
				polyline.addPath(line);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a malformed path the lines parsed so far are returned
		return polyline;
	}

	/**
	 * True for the closed polygon.
	 */
	public boolean isClosed(){
		// Only the last path is checked. A path with fewer than two points is never closed.
		if(paths.size() > 0){
			Line path = paths.get(getPathCount() - 1);
			if(path.getPointCount() > 1)
				return (path.getPoint(0).equals(path.getPoint(path.getPointCount() - 1)));
			else
				return false;
		}else{
			return false;
		}
	}

	/**
	 * Get polygon area (2D).
	 * 
	 * @return Polygon area (points squared).
	 */
	public double getArea() {
		double area = NativeGeometry.nativeGetArea(this.toJSON());
		// The sign is discarded, so the area is never negative.
		return Math.abs(area);
	}
	
	/**
	 * Get polygon area in the given unit.
	 * 
	 * @param unit
	 *            Type of unit.
	 * @param scale
	 *            Number of digits after the decimal point to be preserved, no
	 *            round-off if less than 0
	 */
	private double getArea(Unit.AreaUnit unit, int scale){
		
		// METER falls through to the default branch and leaves the value unchanged. Example: 10000
		// with HECTARE (0.0001) gives 1.
		double area = this.getArea();
		
		// To scale the value
		double factor = 1;
		
		switch (unit) {
			case MU:
				factor = Unit.AreaUnit.MU.getConvert();
				area = area * factor;
				break;
			case HECTARE:
				factor = Unit.AreaUnit.HECTARE.getConvert();
				area = area * factor;
				break;
			case KILOMETER:
				factor = Unit.AreaUnit.KILOMETER.getConvert();
				area = area * factor;
				break;
			default:
				break;
		}
		
		// Cut down the scale
		if (scale >= 0) {
			// Use BigDecimal to improve the calculation result
			BigDecimal unitFactor = new BigDecimal("1");
			// Double.toString gives the short decimal form, so HALF_UP rounds the digits that
			// print. Example: 2.345 at scale 2 gives 2.35.
			BigDecimal areaDecimal = new BigDecimal(Double.toString(area));
			area = areaDecimal.divide(unitFactor, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		return area;
	}

	public boolean within(Geometry g) {
		int iFlag;
		iFlag = NativeGeometry.nativeTopological(this.toJSON(), g.toJSON());
		// Only native code 5 counts as within. Every other code gives false.
		return (iFlag == 5);
	}

	public boolean contains(Geometry g) {
		int iFlag;
		iFlag = NativeGeometry.nativeTopological(this.toJSON(), g.toJSON());
		// Only native code 4 counts as contains.
		return (iFlag == 4);
	}

	@Override
	public Geometry clone() {
		// Each path is cloned rather than shared, so editing the copy's paths leaves this
		// polygon's paths alone.
		Polygon oPoly = new Polygon();
		for (int i = 0; i < paths.size(); i++) {
			oPoly.addPath((Line) paths.get(i).clone());
		}
		return oPoly;
	}

	@Override
	public String toJSON() {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"geometryType\":\"polygon\",");
		sb.append("\"geometry\":");
		sb.append(toGeometryStr());
		sb.append("}");
		return sb.toString();
	}

	/**
	 * The ring runs top-left, top-right, bottom-right, bottom-left and back to top-left, five
	 * points in all.
	 */
	public static Polygon fromExtent(Extent extent) {
		Polygon polygon = new Polygon();
		polygon.startPath(new Point(extent.getLeft(), extent.getTop()));
		polygon.lineTo(new Point(extent.getRight(), extent.getTop()));
		polygon.lineTo(new Point(extent.getRight(), extent.getBottom()));
		polygon.lineTo(new Point(extent.getLeft(), extent.getBottom()));
		polygon.closePath();
		return polygon;
	}

	@Override
	public Type getType() {
		return Geometry.Type.POLYGON;
	}
	@Override
	protected String toGeometryStr() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < getPathCount(); i++) {
			if (i > 0) sb.append(",");
			Line path = getPath(i);
			sb.append("[");
			for (int j = 0; j < path.getPoints().size(); j++) {
				if (j > 0) sb.append(",");
				Point pt = path.getPoint(j);
				sb.append("[");
				// BigDecimal.toPlainString avoids exponent notation. Example: 1.0E7 is written as
				// 10000000.
				sb.append(new BigDecimal("" + pt.getX()).toPlainString());
				sb.append(",");
				sb.append(new BigDecimal("" + pt.getY()).toPlainString());
                // Z is written only when it is non-zero, so a point has two or three coordinates
                // and a Z of exactly 0 is dropped.
                if (pt.getZ() != 0) {
                    sb.append(",");
                    sb.append(new BigDecimal("" + pt.getZ()).toPlainString());
                }
				sb.append("]");
			}
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public JsonObject toJsonObject() {
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = new JsonObject();
		// Polygon paths are emitted under "rings", while Polyline uses "paths".
		jsonObject.add("rings", parser.parse(this.toGeometryStr()));
		return jsonObject;
	}
}
