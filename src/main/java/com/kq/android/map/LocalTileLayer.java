/*
 * Loads a tile scheme from a JSON file named TileInfo.txt in a local cache directory and hands it
 * to a native layer. The constructor builds a small JSON parameter string holding the cache root,
 * and initLayer uses it to create the native layer and keep its id. loadCapabilities reads the
 * file and fills a TileInfo with the spatial reference, image setting, layer names, origin, extent
 * and levels of detail. It then sends the result to the native layer and shows every listed layer.
 * toJsonObject and fromJSON save and restore the layer's display settings as JSON.
 */
package com.kq.android.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer that displays tiles from a local tile cache directory,
 * described by the TileInfo.txt file in the cache root.
 */
public class LocalTileLayer extends TileLayer {
    
    /**
     * Constructs a layer from the given local tile cache root directory.
     * @param url 
     * path of the local tile cache root directory.
     */
    public LocalTileLayer(String url) {
        // The same path serves as both the cache root and the base layer's url.
        this(url, url);
    }
    
    /**
     * Constructs a layer from the given local cache root directory.
     * @param cacheRoot the local tile cache root directory
     * @param url 
     * passed on to the base tile layer.
     */
    public LocalTileLayer(String cacheRoot, String url) {
        super(cacheRoot, url);
        // cacheRoot must be set before initLayer runs, because initLayer passes it to the native
        // layer.
        this.cacheRoot = cacheRoot;
        String params = "{\"type\":\"LOCALTILE\",\"url\":\"" +  cacheRoot + "\"}";
        initLayer(params);
    }

    @Override
    protected void initLayer(String urlTemplate) {
    	// The returned id is the handle that nativeSetLayerCapabilities and nativeSetVisibleLayers
    	// use later. Here urlTemplate is the JSON parameter string built by the constructor.
    	this.id = nativeLayer.nativeCreateServiceLayer(this, this.nativeId, this.cacheRoot, urlTemplate);
    }

    @Override
    @Deprecated
    protected String convertURL(int x, int y, int layer) {
        // This layer builds no tile address in Java and returns null.
        return null;
    }

    @Override
    @Deprecated
    protected String convertProperties() {
        return null;
    }
    
    
    /**
     * Reads TileInfo.txt from the cache root and applies the tile scheme it describes.
     */
    @Override
    protected void loadCapabilities() {
        FileInputStream iStream = null;
        try {
            File tile;
            // A separator is added only when the root lacks one, so "/sdcard/tiles" and
            // "/sdcard/tiles/" both resolve to "/sdcard/tiles/TileInfo.txt".
            if (cacheRoot.endsWith(File.separator)) {
                tile = new File(cacheRoot + "TileInfo.txt");
            } else {
                tile = new File(cacheRoot + File.separator + "TileInfo.txt");
            }
            iStream = new FileInputStream(tile) ; 
            // Collect all bytes first so multi-byte GBK characters are not split between reads
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = iStream.read(buffer))) {
                content.write(buffer, 0, n);
            }
            // The whole text is decoded as GBK before parsing. A missing required key or a value
            // of the wrong type raises a runtime exception from Gson or a null dereference, and
            // the catch blocks here do not handle those.
            JsonElement ele = new JsonParser().parse(content.toString("GBK"));
            
            tileInfo = new TileInfo();
            JsonObject obj = ele.getAsJsonObject();
            String proj = obj.get("ProjectString").getAsString();
            SpatialReference sr = SpatialReference.create(proj);
            // The spatial reference is given both to the layer and to the tile info.
            super.setSpatialReference(sr);
            tileInfo.setSpatialReference(sr);
            
            JsonObject imgSetting = obj.get("ImageSetting").getAsJsonObject();
            JsonArray layers = obj.get("Layers").getAsJsonArray();
            // Layer names keep their order in the file and become the visible layers after
            // loading.
            String[] serviceLayerIds = new String[layers.size()];
            for (int i = 0; i < layers.size(); i++) {
                JsonObject lyr = layers.get(i).getAsJsonObject();
                serviceLayerIds[i] = lyr.get("Name").getAsString();
            }
            
            ImageSetting imageSetting = new ImageSetting();
            imageSetting.setHeight(imgSetting.get("Height").getAsInt());
            imageSetting.setWidth(imgSetting.get("Width").getAsInt());
            imageSetting.setFormat(imgSetting.get("Format").getAsString());
            imageSetting.setGroupMode(imgSetting.get("GroupMode").getAsInt());
            tileInfo.setImageSetting(imageSetting);
            tileInfo.setLayers(serviceLayerIds);
            
            JsonArray mapOrigin = ele.getAsJsonObject().get("MapOrigin").getAsJsonArray();
            // MapOrigin is read as [x, y], and every level of detail shares this one origin.
            Point origin = new Point(mapOrigin.get(0).getAsDouble(), mapOrigin.get(1).getAsDouble());
            
            JsonArray mapRange = ele.getAsJsonObject().get("MapRange").getAsJsonArray();
            // The four MapRange numbers are passed to Extent in file order.
            Extent maxExtent = new
                    Extent(mapRange.get(0).getAsDouble(), mapRange.get(1).getAsDouble(), mapRange.get(2).getAsDouble(), mapRange.get(3).getAsDouble());
            tileInfo.setMaxExtent(maxExtent);
            
            JsonArray scales = ele.getAsJsonObject().get("Scales").getAsJsonArray();
            List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
            for (JsonElement scale : scales ) {
                int startColID = scale.getAsJsonObject().get("StartCol").getAsInt();
                int startRowID = scale.getAsJsonObject().get("StartRow").getAsInt();
                int colCount = scale.getAsJsonObject().get("ColCount").getAsInt();
                int rowCount = scale.getAsJsonObject().get("RowCount").getAsInt();
                
                // Scale and Resolution are optional for each level and stay 0.0 when absent.
                // StartCol, StartRow, ColCount, RowCount and Level are required.
                double mScale = 0.0;
                if (scale.getAsJsonObject().has("Scale")) {
                    mScale = scale.getAsJsonObject().get("Scale").getAsDouble();
                }
                double resolution = 0.0;
                if (scale.getAsJsonObject().has("Resolution")) {
                    resolution = scale.getAsJsonObject().get("Resolution").getAsDouble();
                }
                String level = scale.getAsJsonObject().get("Level").getAsString();
                // The constructor takes row values before column values, the reverse of the order
                // they are read above.
                lods.add(new LevelOfDetail(level,  resolution , mScale , origin, startRowID, startColID, rowCount, colCount));
            }
            tileInfo.setOrigin(origin);
            tileInfo.setLods(lods);
            // The flag must be set before setVisibleLayers is called, because that method does
            // nothing until it is true.
            mInitialized = true;
            
            // The native layer receives the tile scheme as its toString text.
            nativeLayer.nativeSetLayerCapabilities(this.id, 2 , tileInfo.toString());
            // With an empty Layers array, no visible-layer list is sent.
            if (serviceLayerIds.length > 0) {
                setVisibleLayers(serviceLayerIds);
            }
            sendMapMessage(4);
            
        } catch( FileNotFoundException ex){
            ex.printStackTrace();
            // Every IOException is raised while opening, reading or decoding the file, so no tile
            // scheme reaches the native layer. The layer is still marked initialized.
            mInitialized = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            mInitialized = true;
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public String getUrl() {
       // The first call stores the url with a trailing separator, so later calls and toJsonObject
       // return the same form.
       if (!url.endsWith(File.separator)) {
           url = url + File.separator;
       }
       return this.url;
    }
    
    public void setVisibleLayers(String[] layerIDs) {
        if (mInitialized) {
            // The JSON is built by hand with names inserted as-is. For {"L1","L2"} it yields
            // {"layers":["L1","L2"]}, and an empty array yields {"layers":[]}. Calls made before
            // loading are ignored.
            StringBuilder json = new StringBuilder();
            json.append("{\"layers\":");
            json.append('[');
            if (layerIDs.length > 0) {
                json.append("\"");
                json.append(layerIDs[0]);
                json.append("\"");
                for (int i = 1; i < layerIDs.length; i++) {
                    json.append(",");
                    json.append("\"");
                    json.append(layerIDs[i]);
                    json.append("\"");
                }
            }
            json.append(']');
            json.append('}');
            nativeLayer.nativeSetVisibleLayers(this.id, json.toString());
            // Redraws so the new layer selection shows.
            invalidate();
        }
    }
    
    @Override
    public JsonObject toJsonObject() {
        JsonObject resultObj = new JsonObject();
        resultObj.addProperty("name", getName());
        resultObj.addProperty("type", "LocalTileLayer");
        resultObj.addProperty("visible", isVisible());
        resultObj.addProperty("alpha", getAlpha());
        resultObj.addProperty("url", getUrl());
        // Optional settings are written only when they differ from their defaults (null alias or
        // tag, a resolution of 0 or less, unlocked). fromJSON reads each one back only if it is
        // present.
        if (this.getAliasName() != null) {
        	resultObj.addProperty("aliasName", getAliasName());
        }
        
        if (this.getMaxResolution() > 0) {
            resultObj.addProperty("maxResolution",getMaxResolution());
        }
        
        if (this.getMinResolution() > 0) {
            resultObj.addProperty("minResolution",getMinResolution());
        }
        
        if (this.getTag() != null) {
        	resultObj.addProperty("tag",getTag().toString());
        }
        
        if (this.isLocked()) {
        	resultObj.addProperty("locked", isLocked());
        }
        return resultObj;
    }

    /**
     * Returns null when the definition is null or has no url. The name key is read without a
     * presence check.
     */
    public static LocalTileLayer fromJSON(JsonObject layerDefinition) {
        LocalTileLayer layer = null;
        if (layerDefinition != null && layerDefinition.has("url")) {
        	String url = layerDefinition.get("url").getAsString();
            // The constructor already creates the native layer, and the settings below are applied
            // to it afterward.
            layer = new LocalTileLayer(url);
            layer.name = layerDefinition.get("name").getAsString();
            if (layerDefinition.has("visible")) {
                layer.setVisible(layerDefinition.get("visible").getAsBoolean());
            }
            if (layerDefinition.has("alpha")) {
                layer.setAlpha(layerDefinition.get("alpha").getAsFloat());
            }
            
            if (layerDefinition.has("aliasName") && !layerDefinition.get("aliasName").isJsonNull()) {
            	layer.setAliasName(layerDefinition.get("aliasName").getAsString());
            }
            
            if (layerDefinition.has("maxResolution")) {
                layer.setMaxResolution(layerDefinition.get("maxResolution").getAsDouble());
            }
            
            if (layerDefinition.has("minResolution")) {
                layer.setMinResolution(layerDefinition.get("minResolution").getAsDouble());
            }

            if (layerDefinition.has("locked")) {
                layer.setLocked(layerDefinition.get("locked").getAsBoolean());
            }
        }
        return layer;
    }
    
    
}
