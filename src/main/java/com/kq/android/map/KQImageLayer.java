/*
 * Shows one local image file as a map layer: the constructor names the layer after the file and
 * creates the native image layer from its path. validate only checks that the file exists,
 * toJsonObject and fromJSON carry the path under "file" with the common layer settings, and
 * removal from the map deletes the native layer before the base removal runs.
 */
package com.kq.android.map;

import com.google.gson.JsonObject;
import com.kq.android.util.KQLog;

import java.io.File;

/**
 * 本地图片图层控制
 */
public class KQImageLayer extends Layer {

    private String filePath;//本地图片路径
    public KQImageLayer(String filePath) {
        this.filePath = filePath;
        // The layer name is the last path segment without its extension: "/sdcard/maps/city.png"
        // gives "city". A file name with no dot keeps its whole name.
        String [] paths = this.filePath.split(File.separator);
        name = paths[paths.length - 1];
        int dot = name.lastIndexOf(".");
        if(dot >= 0)
            name = name.substring(0, dot);

        // The native layer is created once from this path; setFilePath later changes only the
        // stored path, with no native call.
        id = nativeLayer.nativeCreateImageLayer(this, nativeId, this.filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    protected boolean validate() {
        // Valid exactly when a file exists at the stored path; its contents are not checked.
        File file = new File(filePath);
        if(file.exists())
            return true;
        else
            return false;
    }

    @Override
    protected String convertProperties() {
        return null;
    }

    @Override
    public JsonObject toJsonObject() {
        // The path is written under "file"; locked only when true, and each resolution only when
        // positive.
        JsonObject objProp = new JsonObject();
        objProp.addProperty("name", getName());
        objProp.addProperty("type", "KQImageLayer");
        objProp.addProperty("visible", isVisible());
        objProp.addProperty("alpha", getAlpha());

        objProp.addProperty("file", getFilePath());

        if(this.getAliasName() != null)
            objProp.addProperty("aliasName", this.getAliasName());

        if(this.getMaxResolution() > 0)
            objProp.addProperty("maxResolution", this.getMaxResolution());

        if(this.getMinResolution() > 0 )
            objProp.addProperty("minResolution", this.getMinResolution());

        if(this.getTag() != null)
            objProp.addProperty("tag", this.getTag().toString());

        if(isLocked())
            objProp.addProperty("locked", isLocked());

        return objProp;
    }

    public static KQImageLayer fromJSON(JsonObject objProp) {
        KQImageLayer imageLayer = null;
        if(objProp == null)
            return null;

        if(objProp.has("file")) {
            String filePath = objProp.get("file").getAsString();
            imageLayer = new KQImageLayer(filePath);
            // The name from JSON replaces the one taken from the file name and must be present, or
            // get returns null and getAsString fails.
            imageLayer.name = objProp.get("name").getAsString();
            if(objProp.has("visible"))
                imageLayer.setVisible(objProp.get("visible").getAsBoolean());

            if(objProp.has("alpha"))
                imageLayer.setAlpha(objProp.get("alpha").getAsFloat());

            if(objProp.has("aliasName") && !objProp.get("aliasName").isJsonNull())
                imageLayer.setAliasName(objProp.get("aliasName").getAsString());

            if(objProp.has("file"))
                imageLayer.setFilePath(objProp.get("file").getAsString());

            if(objProp.has("maxResolution"))
                imageLayer.setMaxResolution(objProp.get("maxResolution").getAsDouble());

            if(objProp.has("minResolution"))
                imageLayer.setMinResolution(objProp.get("minResolution").getAsDouble());

            if(objProp.has("locked"))
                imageLayer.setLocked(objProp.get("locked").getAsBoolean());
        }

        return imageLayer;
    }

    @Override
    void removedFromMap() {
        // Native removal happens only when a renderer exists and the layer holds an id above -1,
        // and it comes before the base removal.
        if(KQImageLayer.nativeLayer.getMapRender() != null && id > -1) {
            KQLog.d("完全删除图层 " + name + " ID: " + id);
            KQImageLayer.nativeLayer.getMapRender().nativeRemoveLayer(id);
        }
        super.removedFromMap();
    }

    @Override
    void addedToMap(MapView mapView) {
        // No service has to be queried, so the layer is marked initialized as soon as it is added.
        mInitialized = true;
        super.addedToMap(mapView);
    }
}
