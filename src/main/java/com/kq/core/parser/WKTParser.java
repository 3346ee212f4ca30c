/*
 * Converts between WKT text and Point, Polyline and Polygon objects in both directions. parse
 * slices one POINT, LINESTRING or POLYGON string between its parentheses and splits it on commas
 * and spaces. parseCollection walks a GEOMETRYCOLLECTION string, cuts off one member at a time at
 * its closing parenthesis and passes each member to parse. The format overloads build text the
 * other way, and the list overload wraps each member's text in GEOMETRYCOLLECTION(...). The scale
 * field is the only shared state, and only format reads it.
 */
package com.kq.core.parser;

import com.kq.android.util.KQLog;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Line;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;

public class WKTParser {
    /**
     * Passed unchanged to every getXtoString and getYtoString call in format; parse never reads
     * it. It stays -1 until setScale is called.
     */
    private int scale=-1;

    /**
     * Returns null for a missing "(" or ")", an unknown type, or a rejected point or line. A
     * non-numeric coordinate throws NumberFormatException instead. start and end are the first "("
     * and the first ")", which bound the coordinates only for single-parenthesis types.
     */
    public Geometry parse(String geoWKT) {
        int start=geoWKT.indexOf("(");
        int end=geoWKT.indexOf(")");
        if(start==-1 || end==-1){
            return null;
        }
        if(geoWKT.startsWith("POINT")){
            String xy=geoWKT.substring(start+1, end);
            if(xy.indexOf(" ")==-1){
                return null;
            }
            // Example: "POINT(1 2)" gives xy "1 2" and then the point (1, 2). Trimming first lets
            // "POINT( 1 2 )" pass, but two spaces between x and y give three parts and fail the
            // length check.
            String[] xyStr=xy.trim().split(" ");
            if(xyStr.length!=2){
                return null;
            }
            double x=Double.parseDouble(xyStr[0]);
            double y=Double.parseDouble(xyStr[1]);
            return new Point(x,y);
        }else if(geoWKT.startsWith("LINESTRING")){
            String pointsStr=geoWKT.substring(start+1, end);
            // A line needs at least one comma, so a single-vertex LINESTRING returns null.
            // "LINESTRING(0 0, 1 1)" splits into "0 0" and " 1 1": the first starts the path and
            // the trimmed rest are added with lineTo in order.
            if(pointsStr.indexOf(",")==-1){
                return null;
            }
            String[] points=pointsStr.split(",");
            Polyline polyline=new Polyline();
            String[] startString = points[0].trim().split(" ");
            String startX = startString[0];
            String startY = startString[1];
            double x=Double.parseDouble(startX);
            double y=Double.parseDouble(startY);
            polyline.startPath(new Point(x, y));
            for(int i=1;i<points.length;i++){
                // Only the vertices after the first are checked for a space, and one without a
                // space drops the partly built polyline and returns null.
                if(points[i].indexOf(" ")==-1){
                    return null;
                }
                String[] pointXY=points[i].trim().split(" ");
                String pointX = pointXY[0];
                String pointY = pointXY[1];
                x = Double.parseDouble(pointX);
                y = Double.parseDouble(pointY);
                polyline.lineTo(new Point(x, y));
            }
            return polyline;
        }else if(geoWKT.startsWith("POLYGON")){
            Polygon polygon=new Polygon();
            // The first "(" must be followed straight away by a second, and the text must end with
            // "))": start+2 skips both and length-2 drops the last two characters. "POLYGON((0 0,1
            // 0,1 1,0 0))" yields "0 0,1 0,1 1,0 0".
            String polygonStr = geoWKT.substring(start + 2, geoWKT.length() - 2);
            // The ring separator is used as a regex: "),(" is tried first, then "), (", and an
            // empty pattern marks a text with one ring, read as a single comma-separated vertex
            // list.
            String patten="\\),\\(";
            if (polygonStr.indexOf("),(") > -1) {
                patten = "\\),\\(";
            } else {
                if (polygonStr.indexOf("), (") > -1) {
                    patten = "\\), \\(";
                } else {
                    // single ring, no separator between paths
                    patten = "";
                }
            }
            if (patten.equals("")) {
                String[] pathStr = polygonStr.split(",");
                String[] startXY = pathStr[0].split(" ");
                String startX = startXY[0];
                String startY = startXY[1];
                double x = Double.parseDouble(startX);
                double y = Double.parseDouble(startY);
                polygon.startPath(new Point(x, y));
                for (int i = 1; i < pathStr.length; i++) {
                    String[] pointXY = pathStr[i].trim().split(" ");
                    String pointX = pointXY[0];
                    String pointY = pointXY[1];
                    x = Double.parseDouble(pointX);
                    y = Double.parseDouble(pointY);
                    polygon.lineTo(new Point(x, y));
                }
            } else {
                // Each piece is one ring and starts a new path. "0 0,4 0,4 4,0 0),(1 1,2 1,2 2,1
                // 1" splits into two rings of four vertices each.
                String paths1[] = polygonStr.split(patten);
                for (int j = 0; j < paths1.length; j++) {
                    String pathStr[] = paths1[j].split(",");
                    String[] startXY = pathStr[0].split(" ");
                    String startX = startXY[0];
                    String startY = startXY[1];
                    double x = Double.parseDouble(startX);
                    double y = Double.parseDouble(startY);
                    polygon.startPath(new Point(x, y));
                    for (int i = 1; i < pathStr.length; i++) {
                        String[] pointXY = pathStr[i].trim().split(" ");
                        String pointX = pointXY[0];
                        String pointY = pointXY[1];
                        x = Double.parseDouble(pointX);
                        y = Double.parseDouble(pointY);
                        polygon.lineTo(new Point(x, y));
                    }
                }
            }
            // Called once after every ring has been added, not once per ring.
            polygon.closePath();
            return polygon;
        }
        return null;
    }

    /**
     * Returns an empty list unless the text starts exactly with "GEOMETRYCOLLECTION(". The last
     * character is dropped as the closing parenthesis. Example: "GEOMETRYCOLLECTION(POINT(1
     * 2),LINESTRING(0 0,1 1))" yields "POINT(1 2)". The remaining ",LINESTRING(0 0,1 1)" then
     * loses its comma and yields the line, and the empty rest ends the loop.
     */
    public List<Geometry> parseCollection(String geoWKT){
        List<Geometry> geos=new ArrayList<Geometry>();
        if(geoWKT.startsWith("GEOMETRYCOLLECTION(")){
            String text = "GEOMETRYCOLLECTION(";
            String varText=geoWKT.substring(text.length(),geoWKT.length()-1);
            while(varText.length()>0){
                if(varText.startsWith("POINT")){
                    // A point or line member ends at its first ")". If none remains, indexOf gives
                    // -1, index becomes 0 and the loop stops.
                    int index=varText.indexOf(")")+1;
                    if(index==0){
                        break;
                    }
                    String geoWKTStr=varText.substring(0,index);
                    varText=varText.substring(index);
                    // A null from parse is added as is, so the list can hold nulls for rejected
                    // members.
                    geos.add(parse(geoWKTStr));
                }else if(varText.startsWith("LINESTRING")){
                    int index=varText.indexOf(")")+1;
                    if(index==0){
                        break;
                    }
                    String geoWKTStr=varText.substring(0,index);
                    KQLog.d(geoWKTStr);
                    varText=varText.substring(index);
                    geos.add(parse(geoWKTStr));
                }else if(varText.startsWith("POLYGON")){
                    // A polygon ends at the first "))". Without one, index is 1 and a single
                    // character is cut off and parsed to null. The next pass then lands in the
                    // error branch.
                    int index=varText.indexOf("))")+2;
                    String geoWKTStr=varText.substring(0,index);
                    geos.add(parse(geoWKTStr));
                    KQLog.d(geoWKTStr);
                    varText=varText.substring(index);
                }else{
                    KQLog.d("解析错误");
                    break;
                }
                // Members must be joined by a bare comma. "POINT(1 2), POINT(3 4)" leaves "
                // POINT(3 4)", which matches no prefix and ends parsing after the first point.
                if(varText.startsWith(",")){
                    varText=varText.substring(1);
                }
            }
        }
        return geos;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Dispatches on the type's name string. An annotation is written as a POINT from its own
     * coordinates, and any other type returns null. The output has no space after the type name or
     * after commas, which is the layout parseCollection expects.
     */
    public String format(Geometry geometry){
        String type=geometry.getType().getName();
        if(type.equals("point")){
            Point point=(Point)geometry;
            return "POINT("+point.getXtoString(scale)+" "+point.getYtoString(scale)+")";
        }else if(type.equals("annotation")){
            Annotation annotation = (Annotation) geometry;
            return "POINT(" + annotation.getXtoString(scale) + " " + annotation.getYtoString(scale) + ")";
        }else if(type.equals("polyline")){
            StringBuffer buffer=new StringBuffer();
            buffer.append("LINESTRING(");
            Polyline polyline=(Polyline)geometry;
            int pointCount=polyline.getPointCount();
            for(int i=0;i<pointCount;i++){
                Point point=polyline.getPoint(i);
                String x=point.getXtoString(scale);
                String y=point.getYtoString(scale);
                // A comma follows every vertex but the last, e.g. "LINESTRING(0 0,1 1)".
                if(i==pointCount-1){
                    buffer.append(x+" "+y);
                }else{
                    buffer.append(x+" "+y+",");
                }
            }
            buffer.append(")");
            return buffer.toString();
        }else if(type.equals("polygon")){
            StringBuffer buffer=new StringBuffer();
            buffer.append("POLYGON(");
            Polygon polygon=(Polygon)geometry;
            int pathCount=polygon.getPathCount();
            for(int i=0;i<pathCount;i++){
                Line line=polygon.getPath(i);
                StringBuffer pathB =new StringBuffer();
                pathB.append("(");
                int pointCount=line.getPointCount();
                for(int j=0;j<pointCount;j++){
                    Point point=line.getPoint(j);
                    String x=point.getXtoString(scale);
                    String y=point.getYtoString(scale);
                    if(j==pointCount-1){
                        pathB.append(x+" "+y);
                    }else{
                        pathB.append(x+" "+y+",");
                    }
                }
                pathB.append(")");
                // Each ring gets its own parentheses and rings are joined by a comma, as in
                // "POLYGON((0 0,1 0,1 1,0 0),(2 2,3 2,3 3,2 2))". Its "),(" separator is the one
                // parse tries first.
                if(i==pathCount-1){
                    buffer.append(pathB);
                }else{
                    buffer.append(pathB+",");
                }
            }
            buffer.append(")");
            return buffer.toString();
        }
        return null;
    }

    /**
     * An empty list gives "GEOMETRYCOLLECTION()", which parseCollection reads back as an empty
     * list.
     */
    public String format(List<Geometry> geos){
        StringBuffer buffer=new StringBuffer();
        buffer.append("GEOMETRYCOLLECTION(");
        for(int i=0;i<geos.size();i++){
            Geometry geo=geos.get(i);
            String text=format(geo);
            // text only picks the branch; each branch formats the geometry again and appends that
            // second result.
            if(text.startsWith("POINT")){
                buffer.append(format(geo));
            }else if(text.startsWith("LINESTRING")){
                buffer.append(format(geo));
            }else if(text.startsWith("POLYGON")){
                buffer.append(format(geo));
            }
            if(i!=geos.size()-1){
                buffer.append(",");
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

}
