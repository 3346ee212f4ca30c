/*
 * Static helpers that measure, relate and edit map graphics by their numeric graphic id, passing
 * most work to NativeGeometry calls. Ids above -1 go to the native side; methods that also take a
 * Graphic fall back to its Java geometry when the id is -1 or lower. Merge, segment, area
 * development, local connection and snapping get JSON strings back from native code, and Gson
 * turns them into maps of Long arrays or a Snap. Length and area helpers convert from meters or
 * square meters to a chosen unit and can round half-up. Snap settings are sent to and read from
 * the native side as a JSON string.
 */
package com.kq.android.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.MultiPath;
import com.kq.core.geometry.NativeGeometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Unit;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图形工具
 */
public final class GraphicsUtil {

    /**
     * 获取Graphic的Extent
     *
     * @param graphic Graphic
     * @return Extent
     */
    public static Extent getExtent(Graphic graphic) {
        // An id above -1 is taken as a native graphic, and its native extent wins even when a Java
        // geometry is also set. Null is returned only when there is neither an id nor a geometry.
        if (graphic.getId() > -1) {
            return getExtent(graphic.getId());
        } else if (graphic.getGeometry() != null) {
            return graphic.getGeometry().getExtent();
        }
        return null;
    }

    /**
     * 获取ID的Extent
     *
     * 不建议无Geometry图形使用
     *
     * @param graphicId Graphic id
     * @return Extent
     */
    public static Extent getExtent(long graphicId) {
        // Ids of -1 or lower give null without a native call, so callers must check for null.
        if (graphicId > -1) {
            return new Extent(NativeGeometry.nativeGetExtent(graphicId));
        }
        return null;
    }

    /**
     * 获取图形列表的Extent
     *
     * @param graphics 图形列表
     * @return Extent
     */
    public static Extent getExtent(List<Graphic> graphics) {
        // An empty list gives null. A null list throws NullPointerException on size().
        Extent extent = null;
        if (graphics.size() > 0) {
            // The first graphic's extent is the starting box, and its edges are widened in place
            // by the loop below.
            extent = graphics.get(0).getExtent();

            // Each later extent only pushes edges outward. For example, boxes (left 0, right 10)
            // and (left -5, right 8) give left -5 and right 10.
            for (int i = 1; i < graphics.size(); i++) {
                Graphic graphic = graphics.get(i);
                if (extent.getLeft() > graphic.getExtent().getLeft()) {
                    extent.setLeft(graphic.getExtent().getLeft());
                }
                if (extent.getRight() < graphic.getExtent().getRight()) {
                    extent.setRight(graphic.getExtent().getRight());
                }
                // Top is kept as the largest value and bottom as the smallest, so top is the upper
                // edge in these coordinates.
                if (extent.getTop() < graphic.getExtent().getTop()) {
                    extent.setTop(graphic.getExtent().getTop());
                }
                if (extent.getBottom() > graphic.getExtent().getBottom()) {
                    extent.setBottom(graphic.getExtent().getBottom());
                }
            }
        }
        return extent;
    }

    /**
     * 获取Graphic的Center
     *
     * @param graphic Graphic
     * @return Point
     */
    public static Point getCenter(Graphic graphic) {
        // Same choice as getExtent: a native id comes before the Java geometry's center, and null
        // means neither exists.
        if (graphic.getId() > -1) {
            return getCenter(graphic.getId());
        } else if (graphic.getGeometry() != null) {
            return new Point(graphic.getGeometry().getCenter());
        }
        return null;
    }

    /**
     * 获取ID的Center
     *
     * 不建议无Geometry图形使用
     *
     * @param graphicId Graphic id
     * @return Point
     */
    public static Point getCenter(long graphicId) {
        if (graphicId > -1) {
            return new Point(NativeGeometry.nativeGetCenter(graphicId));
        }
        return null;
    }

    /**
     * 获取线图形的长度
     *
     * 单位：米
     *
     * 不建议无Geometry图形使用
     *
     * @param graphic Graphic
     * @return 线图形的长度
     */
    public static double getLength(Graphic graphic) {
        double length = 0.0;
        // Only line geometries are measured; any other geometry gives 0. When there is no native
        // id, the Java-side line length is used instead.
        if ((graphic.getGeometry() instanceof MultiPath)) {
            if (graphic.getId() > -1) {
                length = getLength(graphic.getId());
            } else {
                length = ((MultiPath) graphic.getGeometry()).getLength();
            }
        }
        return length;
    }

    /**
     * 获取线图形的长度
     *
     * 单位：米
     *
     * 不建议无Geometry图形使用
     *
     * @param graphicId Graphic Id
     * @return 线图形的长度
     */
    public static double getLength(long graphicId) {
        double length = 0.0;
        // Ids of -1 or lower give 0.0 instead of an error, so a zero length can mean "no native
        // graphic" as well as a degenerate line.
        if (graphicId > -1) {
            length = NativeGeometry.nativeGetLength(graphicId);
        }
        return length;
    }

    /**
     * 获取线图形的长度
     *
     * @param graphic Graphic
     * @param lengthUnit 长度计量单位
     * @param decimal 小数位数，负数无效
     * @return 线图形的长度
     */
    public static double getLength(Graphic graphic, Unit.LengthUnit lengthUnit, int decimal) {
        // Only the id is used here, so a graphic with no native id gives 0 even when it has a line
        // geometry. The Java-side fallback of getLength(Graphic) is not used.
        return getLength(graphic.getId(), lengthUnit, decimal);
    }

    /**
     * 获取线图形的长度
     *
     * @param graphicId Graphic Id
     * @param lengthUnit 长度计量单位
     * @param decimal 小数位数，负数无效
     * @return 线图形的长度
     */
    public static double getLength(long graphicId, Unit.LengthUnit lengthUnit, int decimal) {
        // The native length is in meters, and that is the value the switch scales.
        double length = getLength(graphicId);
        // Each listed unit multiplies by its own conversion factor. Any unit not listed, such as
        // meters, goes to the default branch and keeps the meter value.
        switch (lengthUnit) {
            case CENTIMETER:
                length = length * Unit.LengthUnit.CENTIMETER.getConvert();
                break;
            case DECIMEtRE:
                length = length * Unit.LengthUnit.DECIMEtRE.getConvert();
                break;
            case KILOMETER:
                length = length * Unit.LengthUnit.KILOMETER.getConvert();
                break;
            case LI:
                length = length * Unit.LengthUnit.LI.getConvert();
                break;

            default:
                break;
        }
        // A negative decimal skips rounding and returns the full double. Otherwise the value is
        // rounded half-up to that many places. For example, 1234.5678 with decimal 2 gives
        // 1234.57, and with decimal 0 gives 1235.
        if (decimal >= 0) {
            BigDecimal one = new BigDecimal("1");
            // Building from Double.toString uses the short decimal text rather than the exact
            // binary value. So 2.675 rounds to 2.68 here, while new BigDecimal(2.675) would hold
            // 2.67499… and round to 2.67.
            BigDecimal b = new BigDecimal(Double.toString(length));
            length = b.divide(one, decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return length;
    }

    /**
     * 获取Ellipse图形的地理面积
     *
     * 单位：地理面积：平方米
     *
     * @param graphicId Graphic id
     * @return Ellipse图形的地理面积
     */
    public static double getArea(long graphicId) {
        // The native call is nativeGetEllipseArea. Its sign is dropped, so the result is never
        // negative.
        if (graphicId > -1) {
            return Math.abs(NativeGeometry.nativeGetEllipseArea(graphicId));
        }
        return 0.0;
    }

    /**
     * 获取Ellipse图形的投影面积
     *
     * 单位：地理面积：平方米
     *
     * @param graphicId Graphic id
     * @return Ellipse图形的投影面积
     */
    public static double getPlaneArea(long graphicId) {
        // This one calls nativeGetArea instead of the ellipse call and also drops the sign. Ids of
        // -1 or lower give 0.0.
        if (graphicId > -1) {
            return Math.abs(NativeGeometry.nativeGetArea(graphicId));
        }
        return 0.0;
    }

    /**
     * 获取多边形图形的地理面积
     *
     * 单位：平方米
     *
     * 不建议无Geometry图形使用
     *
     * @param graphic Graphic
     * @return 多边形图形的地理面积
     */
    public static double getArea(Graphic graphic) {
        double area = 0.0;
        // Only Polygon geometries are measured, and anything else gives 0. A native id sends the
        // call to getArea(long), which uses the ellipse-area native call. Without an id, the Java
        // Polygon area is used.
        if ((graphic.getGeometry() instanceof Polygon)) {
            if (graphic.getId() > -1) {
                area = getArea(graphic.getId());
            } else if (graphic.getGeometry() != null) {
                area = ((Polygon) graphic.getGeometry()).getArea();
            }
        }
        return area;
    }

    /**
     * 获取多边形图形的面积
     *
     * @param graphic Graphic
     * @param areaUnit 面积计量单位
     * @param decimal 小数位数，负数无效
     * @return 多边形图形的面积
     */
    public static double getArea(Graphic graphic, Unit.AreaUnit areaUnit, int decimal) {
        // As with the length overload, only the id is used, so graphics without a native id give
        // 0.
        return getArea(graphic.getId(), areaUnit, decimal);
    }

    /**
     * 获取多边形图形的面积
     *
     * @param graphicId graphicId
     * @param areaUnit 面积计量单位
     * @param decimal 小数位数，负数无效
     * @return 多边形图形的面积
     */
    public static double getArea(long graphicId, Unit.AreaUnit areaUnit, int decimal) {
        // The base value is in square meters from getArea(long). Units not listed in the switch
        // keep square meters.
        double area = getArea(graphicId);
        switch (areaUnit) {
            case HECTARE:
                area = area * Unit.AreaUnit.HECTARE.getConvert();
                break;
            case KILOMETER:
                area = area * Unit.AreaUnit.KILOMETER.getConvert();
                break;
            case MU:
                area = area * Unit.AreaUnit.MU.getConvert();
                break;

            default:
                break;
        }
        // Same half-up rounding as in the length method: negative decimal skips it, and 0.125 with
        // decimal 2 gives 0.13.
        if (decimal >= 0) {
            BigDecimal one = new BigDecimal("1");
            BigDecimal b = new BigDecimal(Double.toString(area));
            area = b.divide(one, decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        return area;
    }

    /**
     * 合并图形
     *
     * @param otherGids Other Graphic ids
     * @return 合并结果，键为图形id
     */
    public static Map<Long, Long[]> merge(long[] otherGids) {
        // A null or empty native result gives an empty map, never null.
        Map<Long, Long[]> map = new HashMap<>();
        String json = NativeGeometry.nativeMerge(otherGids);
        if (!TextUtils.isEmpty(json)) {
            // The result may be wrapped under a "line" or "polygon" key and is unwrapped here. If
            // neither key is present, the top-level object is read directly as the id-to-array
            // map.
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            if (jsonObject.has("line")) {
                jsonObject = jsonObject.get("line").getAsJsonObject();
            } else if (jsonObject.has("polygon")) {
                jsonObject = jsonObject.get("polygon").getAsJsonObject();
            }
            // Every key must be a decimal long, or Long.parseLong throws NumberFormatException.
            // Each value must be a JSON array of numbers.
            for (Map.Entry<String, JsonElement> each : jsonObject.getAsJsonObject().entrySet()) {
                JsonArray jsonArray = each.getValue().getAsJsonArray();
                Long values[] = new Long[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    values[i] = jsonArray.get(i).getAsLong();
                }
                map.put(Long.parseLong(each.getKey()), values);
            }
        }
        return map;
    }

    /**
     * 获取打断的同地节点gids
     *
     * @param gids 待打断节点
     * @param withinGidTpye 节点类型
     * @return 同地节点gids
     */
    public static Map<Long, Long[]> segment(long[] gids, long withinGidTpye) {
        Map<Long, Long[]> map = new HashMap<>();
        // An empty gids array skips the native call and returns an empty map.
        if (gids.length > 0) {
            String json = NativeGeometry.nativeSegment(gids, withinGidTpye);
            if (TextUtils.isEmpty(json)) {
                return map;
            }
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            // Only ids passed in are looked up, so extra keys in the JSON are ignored. An id
            // listed twice is written to the same map key again with the same array.
            for (long gid : gids) {
                String key = "" + gid;
                if (jsonObject.has(key)) {
                    JsonArray jsonArray = jsonObject.get(key).getAsJsonArray();
                    Long values[] = new Long[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        values[i] = jsonArray.get(i).getAsLong();
                    }
                    map.put(gid, values);
                }
            }
        }
        return map;
    }

    /**
     * 获取打断的同地节点gids
     *
     * @param gids 待打断节点
     * @param localGidStr 同地节点，逗号分隔
     * @return 不同地节点gids
     */
    public static Map<Long, Long[]> segment(long[] gids, String localGidStr) {
        Map<Long, Long[]> map = new HashMap<>();
        if (gids.length > 0) {
            String json = NativeGeometry.nativeSegment(gids, localGidStr);
            if (TextUtils.isEmpty(json)) {
                return map;
            }
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            for (long gid : gids) {
                String key = "" + gid;
                if (jsonObject.has(key)) {
                    JsonArray jsonArray = jsonObject.get(key).getAsJsonArray();
                    Long values[] = new Long[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        values[i] = jsonArray.get(i).getAsLong();
                    }
                    map.put(gid, values);
                }
            }
            // The whole parsed object is logged at debug level after the map is built.
            KQLog.d(jsonObject.toString());
        }

        return map;
    }

    /**
     * 发展面状要素
     *
     * @param polygonGids 面要素，id列表
     * @param objectGids 点，线建筑物，id列表
     * @return 发展面状要素
     */
    public static Map<Long, Map<String, Long[]>> developArea(long[] polygonGids, long[] objectGids) {

        Map<Long, Map<String, Long[]>> parentMap = new HashMap<>();
        // Only objectGids is checked for emptiness. An empty polygonGids still makes the native
        // call but adds nothing, because the loop walks polygonGids.
        if (objectGids.length > 0) {
            String json = NativeGeometry.nativeDevelopArea(polygonGids, objectGids);
            if (TextUtils.isEmpty(json)) {
                return parentMap;
            }
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            // Each polygon id found in the JSON maps to an object that must have both "add" and
            // "del" keys. Ids missing from the JSON get no entry.
            for (long gid : polygonGids) {
                String key = "" + gid;
                if (jsonObject.has(key)) {
                    JsonObject emt = jsonObject.get(key).getAsJsonObject();
                    JsonArray jsonArrayAdd = new JsonArray();
                    // A JSON null for "add" or "del" becomes an empty array, so callers get a
                    // zero-length array rather than null.
                    if (!emt.get("add").isJsonNull()) {
                        jsonArrayAdd = emt.get("add").getAsJsonArray();
                    }
                    JsonArray jsonArrayDel = new JsonArray();
                    if (!emt.get("del").isJsonNull()) {
                        jsonArrayDel = emt.get("del").getAsJsonArray();
                    }
                    Long values[] = new Long[jsonArrayAdd.size()];
                    Long valuesDel[] = new Long[jsonArrayDel.size()];
                    for (int i = 0; i < jsonArrayAdd.size(); i++) {
                        values[i] = jsonArrayAdd.get(i).getAsLong();
                    }
                    for (int i = 0; i < jsonArrayDel.size(); i++) {
                        valuesDel[i] = jsonArrayDel.get(i).getAsLong();
                    }
                    // The inner map always holds both "add" and "del", so callers can read either
                    // without a null check.
                    Map<String, Long[]> map = new HashMap<>();
                    map.put("add", values);
                    map.put("del", valuesDel);
                    parentMap.put(gid, map);
                }
            }
        }
        return parentMap;
    }

    /**
     * 本地局部闭合
     *
     * @param continueGid 需要闭合的gid
     * @param breakGid 闭合范围gid
     * @return 闭合后的梳理数据
     */
    public static Map<String, Long[]> locallyConnect(long continueGid, long breakGid) {
        Map<String, Long[]> map = new HashMap<>();
        // Only breakGid is checked. A breakGid of -1 or lower gives an empty map with no "add" or
        // "del" key, unlike a real result.
        if (breakGid > -1) {
            String json = NativeGeometry.nativeLocallyConnect(continueGid, breakGid);
            if (TextUtils.isEmpty(json)) {
                return map;
            }
            JsonObject emt = new JsonParser().parse(json).getAsJsonObject();
            JsonArray jsonArrayAdd = new JsonArray();
            if (!emt.get("add").isJsonNull()) {
                jsonArrayAdd = emt.get("add").getAsJsonArray();
            }
            JsonArray jsonArrayDel = new JsonArray();
            if (!emt.get("del").isJsonNull()) {
                jsonArrayDel = emt.get("del").getAsJsonArray();
            }
            Long values[] = new Long[jsonArrayAdd.size()];
            Long valuesDel[] = new Long[jsonArrayDel.size()];
            for (int i = 0; i < jsonArrayAdd.size(); i++) {
                values[i] = jsonArrayAdd.get(i).getAsLong();
            }
            for (int i = 0; i < jsonArrayDel.size(); i++) {
                valuesDel[i] = jsonArrayDel.get(i).getAsLong();
            }
            map.put("add", values);
            map.put("del", valuesDel);
        }

        return map;
    }

    /**
     * 图形要素分割，返回结果不建议用于判断重叠关系
     * @param graphicIdR 分割线图形id
     * @param graphicId 被分割的图形id
     * @return json结果
     */
    public static String cut(long graphicIdR, long graphicId) {
        return NativeGeometry.nativeCut(graphicIdR, graphicId);
    }

    /**
     * 查找重叠对象
     *
     * @param parentId parent id
     * @param childId child id
     * @return gids
     */
    public static long[] findOverlap(long parentId, long childId) {
        // A null native result becomes an empty array, so callers can loop over it without a null
        // check.
        long result[] = NativeGeometry.nativeFindOverlap(parentId, childId);
        if (result == null) {
            result = new long[0];
        }
        return result;
    }

    /**
     * 重复要素
     *
     * @param gid1 Graphic id1
     * @param gid2 Graphic id2
     * @return 拓扑关系为1时为true
     */
    public static boolean isEquals(long gid1, long gid2) {
        // The native call returns one code per relation: 0 apart, 1 equal, 2 lines cross, 3
        // adjacent, 4 contains, 5 within. Each is* method tests for one code, and each call makes
        // its own native request.
        return NativeGeometry.nativeTopological(gid1, gid2) == 1;
    }

    /**
     * 要素线相交
     *
     * @param gid1 Graphic id1
     * @param gid2 Graphic id2
     * @return 拓扑关系为2时为true
     */
    public static boolean isIntersect(long gid1, long gid2) {
        return NativeGeometry.nativeTopological(gid1, gid2)
            == 2;
    }

    /**
     * 要素相邻
     *
     * @param gid1 Graphic id1
     * @param gid2 Graphic id2
     * @return 拓扑关系为3时为true
     */
    public static boolean isAdjacent(long gid1, long gid2) {
        return NativeGeometry.nativeTopological(gid1, gid2)
            == 3;
    }

    /**
     * 要素被包含
     *
     * @param gid1 Graphic id1
     * @param gid2 Graphic id2
     * @return 拓扑关系为5时为true
     */
    public static boolean isWithin(long gid1, long gid2) {
        // Code 5 is the reverse of code 4 used by isContains, so the order of gid1 and gid2
        // matters here.
        return NativeGeometry.nativeTopological(gid1, gid2)
            == 5;
    }

    /**
     * 要素分离
     *
     * @param gid1 Graphic id1
     * @param gid2 Graphic id2
     * @return 拓扑关系为0时为true
     */
    public static boolean isWithout(long gid1, long gid2) {
        return NativeGeometry.nativeTopological(gid1, gid2)
            == 0;
    }

    /**
     * 要素包含
     *
     * @param gid1 Graphic id1
     * @param gid2 Graphic id2
     * @return 拓扑关系为4时为true
     */
    public static boolean isContains(long gid1, long gid2) {
        return NativeGeometry.nativeTopological(gid1, gid2)
            == 4;
    }

    /**
     * 要素切割
     *
     * @param targetGid 目标要素
     * @param layerId 切割图层id
     * @return boolean
     */
    public static boolean cutLayer(long targetGid, long layerId) {
        return NativeGeometry.nativeCutLayer(targetGid, layerId);
    }

    /**
     * 要素切割，比较两个图层
     *
     * @param fromLayer 待切图层
     * @param toLayer 用于切割的图层
     * @return boolean
     */
    public static boolean cutLayerByLayer(long fromLayer, long toLayer) {
        return NativeGeometry.nativeCutLayerByLayer(fromLayer, toLayer);
    }

    /**
     * 要素切割
     *
     * @param targetGid 目标要素
     * @param layerId 切割图层id
     * @return []
     */
    public static int[] cutByLayer(long targetGid, long layerId) {
        return NativeGeometry.nativeCutByLayer(targetGid, layerId);
    }

    /**
     * 设置合并，打断，修饰参数
     * @param snapParams SnapParams
     */
    public static void setSnapParams(SnapParams snapParams) {
        // The settings go to the native side as the JSON from toJsonString. getSnapParams rebuilds
        // a SnapParams from the native JSON.
        NativeGeometry.nativeSetSnapParams(snapParams.toJsonString());

    }

    /**
     * 获取合并，打断，修饰参数
     * @return SnapParams
     */
    public static SnapParams getSnapParams() {
        return SnapParams.createParams(NativeGeometry.nativeGetSnapParams());
    }

    /**
     * 合并，打断，修饰
     * @param x x
     * @param y y
     * @return Snap
     */
    public static Snap snapPoint(double x, double y) {
        // A null or empty native result returns this default: type -1 and no point.
        Snap snap = new Snap(-1, null);
        String result = NativeGeometry.nativeSnapPoint(x, y);
        if (result == null || "".equals(result)) {
            return snap;
        }
        JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
        if (jsonObject.has("snapStatus")) {
            snap.setType(jsonObject.get("snapStatus").getAsInt());
        }
        if (jsonObject.has("point") && !jsonObject.get("point").isJsonNull()) {
            JsonArray jsonArray = jsonObject.get("point").getAsJsonArray();
            // The point is set only for a two-element [x, y] array. Any other length leaves it
            // unset.
            if (jsonArray.size() == 2) {
                double x1 = jsonArray.get(0).getAsDouble();
                double y1 = jsonArray.get(1).getAsDouble();
                snap.setPoint(new Point(x1, y1));
            }
        }

        if (jsonObject.has("findIds") && !jsonObject.get("findIds").isJsonNull()) {
            JsonArray findIdsJSon = jsonObject.get("findIds").getAsJsonArray();
            if (findIdsJSon.size() > 0) {
                // Only the first findIds entry and its first gid are used. Later matches are
                // dropped.
                JsonObject emt = findIdsJSon.get(0).getAsJsonObject();
                JsonArray gids = emt.get("gids").getAsJsonArray();
                if (gids.size() > 0) {
                    snap.setGid(gids.get(0).getAsLong());
                }
                // layerId is read even when the gids array is empty, so a Snap can carry a layer
                // id without a gid.
                snap.setLayerId(emt.get("layerId").getAsLong());
            }
        }
        return snap;
    }

    /**
     * 查找图形四个方向上最近的其他图形
     *
     * @param mapView MapView
     * @param graphic object graphic
     * @param angle 按角度查询
     * @return 位置四个方向附近的图形id
     */
    public static long[] getGraphicsForFourBoundaries(MapView mapView,
        Graphic graphic, boolean angle) {
        // The search area is the graphic's extent grown by 150.0 in each direction, turned into a
        // polygon.
        Polygon polygon = Polygon.fromExtent(graphic.getExtent().buffer(150.0));
        GraphicsLayer graphicsLayer = graphic.getLayer();
        Graphic temp = new Graphic(polygon);
        // The temporary polygon is added to the graphic's own layer so it gets an id that
        // findOverlap can use.
        long id = graphicsLayer.addGraphic(temp);
        Point point = getCenter(temp);
        double angles[] = new double[4];
        // In angle mode, the angles from the center to the polygon's first four vertices mark the
        // boundaries of four sectors.
        if (angle) {
            for (int i = 0; i < 4; i++) {
                angles[i] = mapView.getDegree(polygon.getPoint(i), point);
            }
        }
        // findOverlap needs the temporary graphic to still be in the layer, so it must be removed
        // after this call and not before.
        long[] gids = findOverlap(graphicsLayer.getId(), id);
        graphicsLayer.remove(id);
        int count = 0;
        long idsTem[];
        if (angle) {

            // Angle mode returns exactly four slots, one per sector. Otherwise the array is sized
            // to every overlap found.
            idsTem = new long[4];
        } else {
            idsTem = new long[gids.length];
        }
        // Holds the current best score for each sector. A lower score means the graphic's angle is
        // nearer that sector's reference angle.
        double distence[] = new double[4];
        for (long gid : gids) {
            if (gid != graphic.getId()) {
                if (angle) {
                    double itemAngle = mapView.getDegree(getCenter(gid), point);
                    // Sector 0 keeps the graphic whose angle is nearest -90. For example, -80
                    // scores |90 + -80| = 10, and a later -95 scores 5 and replaces it.
                    if (itemAngle >= angles[0] && itemAngle < angles[1]) {
                        // A slot value of 0 means "empty", so a graphic whose gid is 0 would be
                        // treated as not yet found.
                        if (idsTem[0] == 0) {
                            idsTem[0] = gid;
                            distence[0] = Math.abs(90 + itemAngle);
                        } else {
                            double tem = 90 + itemAngle;
                            if (Math.abs(tem) < distence[0]) {
                                idsTem[0] = gid;
                                distence[0] = Math.abs(tem);
                            }
                        }

                    } else if (itemAngle >= angles[1] && itemAngle < angles[2]) {
                        // Sector 1 keeps the graphic whose angle is nearest 0, scored by its
                        // absolute angle.
                        if (idsTem[1] == 0) {
                            idsTem[1] = gid;
                            distence[1] = Math.abs(itemAngle);
                        } else if (Math.abs(itemAngle) < distence[1]) {
                            idsTem[1] = gid;
                            distence[1] = Math.abs(itemAngle);
                        }

                    } else if (itemAngle >= angles[2] && itemAngle < angles[3]) {
                        // Sector 2 keeps the graphic whose angle is nearest 90. For example, 100
                        // scores |90 - 100| = 10.
                        if (idsTem[2] == 0) {
                            idsTem[2] = gid;
                            distence[2] = Math.abs(90 - itemAngle);
                        } else {
                            double tem = 90 - itemAngle;
                            if (Math.abs(tem) < distence[2]) {
                                idsTem[2] = gid;
                                distence[2] = Math.abs(tem);
                            }
                        }
                    } else if (itemAngle >= angles[3] || itemAngle < angles[0]) {
                        // Sector 3 covers angles from angles[3] up and below angles[0], which
                        // wraps around. It keeps the graphic nearest 180, scored as |180 - angle|.
                        if (idsTem[3] == 0) {
                            idsTem[3] = gid;
                            distence[3] = Math.abs(180 - itemAngle);
                        } else {
                            double tem = 180 - itemAngle;
                            if (Math.abs(tem) < distence[3]) {
                                idsTem[3] = gid;
                                distence[3] = Math.abs(tem);
                            }
                        }
                    }

                } else {
                    // Without angle mode, every overlapping id except the graphic's own is copied
                    // in order. Slots after the last one copied stay 0.
                    idsTem[count] = gid;
                    count++;
                }
            }
        }
        // In angle mode, a sector with no graphic is returned as 0 in its slot.
        return idsTem;
    }
}
