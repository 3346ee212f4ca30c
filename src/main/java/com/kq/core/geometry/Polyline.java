/*
 * Serializes a multi-path polyline to JSON text and to a Gson object, and copies it path by path.
 * toJSON wraps the coordinate array from toGeometryStr under geometryType "polyline", and
 * toJsonObject parses the same array into a "paths" member, so both outputs share one coordinate
 * format.
 */
package com.kq.core.geometry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

/**
 * The polyline geometry type.
 * <p>
 * A polyline is represented by an ordered set of MultiPath.
 */
public final class Polyline extends MultiPath {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	public Polyline() {
	}

	/**
	 * Creates a per-vertex copy of the instance.
	 */
	@Override
	public Geometry clone() {
		Polyline newone = new Polyline();
		// Each path goes through Line.clone and is added to the new polyline in the same order.
		for (int i = 0; i < this.paths.size(); i++) {
			newone.addPath((Line)paths.get(i).clone());
		}
		return newone;
	}

	@Override
	public String toJSON() {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"geometryType\":\"polyline\",");
		sb.append("\"geometry\":");
		sb.append(toGeometryStr());
		sb.append("}");
		return sb.toString();
	}
	@Override
	protected String toGeometryStr() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < getPathCount(); i++) {
			if (i > 0) sb.append(",");
			Line path = getPath(i);
			sb.append("[");
			int size = path.getPoints().size();
			for (int j = 0; j < size; j++) {
				if (j > 0) sb.append(",");
				Point pt = path.getPoint(j);
				sb.append("[");
				// The double goes through its string form and then toPlainString, which keeps
				// scientific notation out of the output, so 1.0E7 is written as 10000000.
				sb.append(new BigDecimal("" + pt.getX()).toPlainString());
				sb.append(",");
				sb.append(new BigDecimal("" + pt.getY()).toPlainString());
                // A Z of exactly 0 is left out, so such a point is written as [x,y] rather than
                // [x,y,0].
                if (pt.getZ() !=0) {
                    sb.append(",");
                    sb.append(new BigDecimal("" + pt.getZ()).toPlainString());
                }
				sb.append("]");
                //路径闭合时在末尾追加第二个点
                if(j == size - 1 && size > 1 && pt.equals(path.getPoint(0))) {
                    sb.append(",");
                    Point firstPt = path.getPoint(1);
                    sb.append("[");
                    sb.append(new BigDecimal("" + firstPt.getX()).toPlainString());
                    sb.append(",");
                    sb.append(new BigDecimal("" + firstPt.getY()).toPlainString());
                    if(firstPt.getZ() != 0) {
                        sb.append(",");
                        sb.append(new BigDecimal("" + firstPt.getZ()).toPlainString());
                    }
                    sb.append("]");
                }
			}
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public Type getType() {
		return Geometry.Type.POLYLINE;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = new JsonObject();
		// Polylines put their coordinate array under "paths", while polygons use "rings".
		jsonObject.add("paths", parser.parse(this.toGeometryStr()));
		return jsonObject;
	}
}
