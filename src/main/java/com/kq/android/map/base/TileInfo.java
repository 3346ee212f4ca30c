/*
 * Gathers what describes a tiled map (image settings, levels of detail, map origin, maximum and
 * initial extents, layer names and spatial reference) and turns it into one JSON request object.
 * toJsonObject nests the JSON of the ImageSetting and of each LevelOfDetail, and toString returns
 * that same JSON as text. The no-argument constructor leaves every field null, so imageSetting,
 * origin, maxExtent, spatialReference and lods must all be set before either method is called.
 */
package com.kq.android.map.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;

import java.io.Serializable;
import java.util.List;

/**
 * 瓦片相关信息
 */
public class TileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private ImageSetting imageSetting;
    private List<LevelOfDetail> lods;
    private Point origin;
    private Extent maxExtent;
    /**
     * Read only when the image setting's group mode is 0; it must then be non-null, or the loop
     * over it throws NullPointerException.
     */
    private String[] layers;
    /**
     * Never written to the JSON; it is only carried for callers of the getter.
     */
    private Extent initExtent;
    private SpatialReference spatialReference;

    public TileInfo() {
        super();
    }

    public TileInfo(ImageSetting imageSetting, List<LevelOfDetail> lods, Point origin,
                    Extent maxExtent) {
        super();
        this.imageSetting = imageSetting;
        this.lods = lods;
        this.origin = origin;
        this.maxExtent = maxExtent;
        // The initial extent starts as the same Extent object as the maximum one; a later
        // setMaxExtent does not change it.
        this.initExtent = maxExtent;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JsonObject toJsonObject() {
        JsonObject request = new JsonObject();

        request.add("ImageSetting", imageSetting.toJsonObject());
        // 分层模式时输出各图层名称
        if (imageSetting.getGroupMode() == 0) {
            JsonArray layerArray = new JsonArray();
            for (String layer : layers) {
                JsonObject layerObj = new JsonObject();
                layerObj.addProperty("name", layer);
                layerArray.add(layerObj);
            }
            request.add("Layers", layerArray);
        }
        JsonArray originArray = new JsonArray();
        originArray.add(origin.getX());
        originArray.add(origin.getY());
        request.add("MapOrigin", originArray);

        // The range is written as left, bottom, right, top, that is minimum x, minimum y, maximum
        // x, maximum y.
        JsonArray rangeArray = new JsonArray();
        rangeArray.add(maxExtent.getLeft());
        rangeArray.add(maxExtent.getBottom());
        rangeArray.add(maxExtent.getRight());
        rangeArray.add(maxExtent.getTop());
        request.add("MapRange", rangeArray);
        // A CRS code other than -1 wins and is sent as ProjectWKID; only with -1 is the WKT sent
        // as ProjectString, and with -1 and no WKT neither key appears.
        if (spatialReference.getCrsCode() != -1) {
            request.addProperty("ProjectWKID", spatialReference.getCrsCode());
        } else if (spatialReference.getWKT() != null) {
            request.addProperty("ProjectString", spatialReference.getWKT());
        }
        JsonArray lodArray = new JsonArray();
        for (LevelOfDetail lod : lods) {
            lodArray.add(lod.toJsonObject());
        }
        request.add("Lods", lodArray);

        return request;
    }

    public List<LevelOfDetail> getLods() {
        return lods;
    }

    public void setLods(List<LevelOfDetail> lods) {
        this.lods = lods;
    }

    public Point getOrigin() {
        return origin;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    public ImageSetting getImageSetting() {
        return imageSetting;
    }

    public void setImageSetting(ImageSetting imageSetting) {
        this.imageSetting = imageSetting;
    }

    public Extent getMaxExtent() {
        return maxExtent;
    }

    public void setMaxExtent(Extent maxExtent) {
        this.maxExtent = maxExtent;
    }

    public String[] getLayers() {
        return layers;
    }

    public void setLayers(String[] layers) {
        this.layers = layers;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public Extent getInitExtent() {
        return initExtent;
    }

    public void setInitExtent(Extent initExtent) {
        this.initExtent = initExtent;
    }
}
