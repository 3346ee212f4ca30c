package com.kq.core.task.kq;

import com.kq.core.geometry.Geometry;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.parser.KQJSONParser;

/**
 * 服务几何参数: the geometry forms the KQ services take.
 */
public class KQServiceUtils {

    /**
     * @return 服务JSON, as KQJSONParser writes it
     */
    public static String toJson(Geometry geometry) {
        return new KQJSONParser().format(geometry);
    }

    /**
     * @return GeoJSON geometry object
     */
    public static String toGeoJSON(Geometry geometry) {
        return new GeoJSONParser().format(geometry);
    }
}
