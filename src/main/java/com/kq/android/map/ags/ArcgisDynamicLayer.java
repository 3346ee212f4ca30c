/*
 * Dynamic map layer that draws an ArcGIS map service through its export endpoint. The constructor
 * registers an ARCGISDYNAMIC native layer. Once the layer is on a map, loadCapabilities fetches
 * the service description as JSON on a background thread, parses it into mapServiceInfo, takes its
 * spatial reference and passes the raw JSON to the native layer. convertURL then builds one export
 * request per image extent from the format, dpi, transparency, spatial reference and visible
 * sub-layers. fromJSON and toJsonObject read and write the layer's settings as a JSON object.
 */
package com.kq.android.map.ags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.DynamicLayer;
import com.kq.android.util.HttpBase;
import com.kq.android.util.KQLog;

import java.util.ArrayList;
import java.util.List;

public class ArcgisDynamicLayer extends DynamicLayer {

    private static final long serialVersionUID = 1L;
    private List<Integer> visibleLayers;
    private String format = "png";
    private boolean transparent = true;
    private int dpi = 96;
    private ArcgisMapServiceInfo mapServiceInfo;

    public ArcgisDynamicLayer(String url, String name) {
        super(url, name);
        StringBuilder sourceJSON = new StringBuilder();
        sourceJSON.append("{");
        sourceJSON.append("\"type\":\"ARCGISDYNAMIC\",");
        sourceJSON.append("\"url\":\"" + getEncodeURL() + "\"");
        sourceJSON.append("}");
        initLayer(sourceJSON.toString());
    }

    public ArcgisDynamicLayer(String url) {
        // Uses the url as the name too.
        this(url, url);
    }

    public ArcgisMapServiceInfo getMapServiceInfo() {
        return mapServiceInfo;
    }

    @Override
    protected void loadCapabilities() {
        KQLog.d("loadCapabilities");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpBase httpBase = HttpBase.getInstance(getEncodeURL() + "?f=json");
                try {
                    String result = httpBase.execute();
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(result).getAsJsonObject();
                    // A service error reply still marks the layer initialized and sends message 4.
                    // No capabilities reach the native layer, and mapServiceInfo stays unset.
                    if (object.has("error")) {
                        mInitialized = true;
                        KQLog.d("ArcgisDynamicLayer 初始化失败 " + result);
                        sendMapMessage(4);
                    } else {
                        if (result != null) {
                            parserCapabilities(result);
                            // The spatial reference is set before message 4, so export URLs built
                            // afterwards carry imageSR and bboxSR.
                            spatialReference = getMapServiceInfo().getSpatialReference();
                            mInitialized = true;
                            nativeLayer.nativeSetLayerCapabilities(id,
                                    2,
                                    result);
                            sendMapMessage(4);
                        }
                    }
                } catch (Exception e) {
                    // Network or parse failures also mark the layer initialized, but send no map
                    // message.
                    mInitialized = true;
                    KQLog.d("ArcgisDynamicLayer 初始化失败 ");
                    e.printStackTrace();
                }

            }
        }).start();
    }


    private void parserCapabilities(String result) {
        mapServiceInfo = ArcgisMapServiceInfo.formJSON(result);
    }

    public List<Integer> getVisibleLayers() {
        return visibleLayers;
    }

    public void setVisibleLayers(List<Integer> visibleLayers) {
        // Compared by reference: a new list triggers invalidate even when its contents are equal,
        // while editing the current list in place does not.
        if (this.visibleLayers != visibleLayers) {
            this.visibleLayers = visibleLayers;
            invalidate();
        }
    }

    public String getFormat() {
        return format;
    }

    /**
     * The format, transparency and dpi setters don't call invalidate; new values show up in the
     * next export URL built.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }


    public int getDpi() {
        return dpi;
    }


    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    @Override
    protected String convertURL(int width, int height, double minx, double miny, double maxx, double maxy) {
        // Builds from the raw url, not getEncodeURL. For a 256 by 256 image over 0,0 to 10,10 with
        // the defaults, no spatial reference and layers [0, 2], the result is url +
        // '/export?FORMAT=png&dpi=96&size=256,256&transparent=true&bbox=0.0,0.0,10.0,10.0&layers=show:0,2&f=image'.
        StringBuilder uri = new StringBuilder(url);
        uri.append("/export?");
        uri.append("FORMAT=" + format + "&");
        uri.append("dpi=" + dpi + "&");
        if (spatialReference != null) {
            uri.append("imageSR=" + spatialReference.getCrsCode() + "&");
            uri.append("bboxSR=" + spatialReference.getCrsCode() + "&");
        }
        uri.append("size=" + width + "," + height + "&");
        uri.append("transparent=" + transparent + "&");
        uri.append("bbox=" + minx + "," + miny + "," + maxx + "," + maxy + "&");
        if (visibleLayers != null && visibleLayers.size() > 0) {
            // Each id is preceded by a comma and substring(1) drops the first one, giving '0,2'
            // rather than ',0,2'.
            String layerIds = "";
            for (Integer visibleLayer : visibleLayers) {
                layerIds += ",";
                layerIds += visibleLayer;
            }
            uri.append("layers=show:" + layerIds.substring(1) + "&");
        }
        uri.append("f=image");
        return uri.toString();
    }

    /**
     * Returns null for a null json. Otherwise name and url must be present, every other key is
     * optional, and aliasName falls back to name.
     */
    public static ArcgisDynamicLayer fromJSON(JsonObject json) {
        ArcgisDynamicLayer layer = null;
        if (json != null) {
            String name = json.get("name").getAsString();//图层名
            String url = json.get("url").getAsString();//图层主题链接
            layer = new ArcgisDynamicLayer(url, name);
            if (json.has("visible")) {
                layer.setVisible(json.get("visible").getAsBoolean());
            }
            if (json.has("transparent")) {
                layer.setTransparent(json.get("transparent").getAsBoolean());
            }
            if (json.has("aliasName")) {
                layer.setAliasName(json.get("aliasName").getAsString());
            } else {
                layer.setAliasName(name);
            }
            if (json.has("maxResolution")) {
                layer.setMaxResolution(json.get("maxResolution").getAsDouble());
            }
            if (json.has("minResolution")) {
                layer.setMinResolution(json.get("minResolution").getAsDouble());
            }
            if (json.has("format")) {
                layer.setFormat(json.get("format").getAsString());
            }
            // visibleLayers is read only when it is an array, with each element taken as an int.
            if (json.has("visibleLayers") && json.get("visibleLayers").isJsonArray()) {
                JsonArray array = json.get("visibleLayers").getAsJsonArray();
                List<Integer> visibleLayers = new ArrayList<Integer>();
                for (JsonElement element : array) {
                    visibleLayers.add(element.getAsInt());
                }
                layer.setVisibleLayers(visibleLayers);
            }
            if (json.has("tag")) {
                layer.setTag(json.get("tag").getAsString());
            }
            if (json.has("locked")) {
                layer.setLocked(json.get("locked").getAsBoolean());
            }
        }
        return layer;
    }

    @Override
    public JsonObject toJsonObject() {

        // Writes type 'ArcgisDynamic', which fromJSON does not read. dpi is not written at all.
        JsonObject json = new JsonObject();
        json.addProperty("name", getName());
        json.addProperty("type", "ArcgisDynamic");
        json.addProperty("visible", isVisible());
        json.addProperty("transparent", isTransparent());
        // visibleLayers, aliasName, tag and locked are written only when set (non-empty, non-null
        // or true), and resolutions only when above 0. fromJSON keeps its defaults for any missing
        // keys.
        if (visibleLayers != null && visibleLayers.size() > 0) {
            JsonArray array = new JsonArray();
            for (Integer i : visibleLayers) {
                array.add(i);
            }
            json.add("visibleLayers", array);
        }
        json.addProperty("format", getFormat());
        json.addProperty("url", getUrl());
        if (getAliasName() != null) {
            json.addProperty("aliasName", getAliasName());
        }
        if (getMaxResolution() > 0) {
            json.addProperty("maxResolution",
                    getMaxResolution());
        }

        if (getMinResolution() > 0) {
            json.addProperty("minResolution",
                    getMinResolution());
        }
        if (getTag() != null) {
            json.addProperty("tag", getTag().toString());
        }
        if (isLocked()) {
            json.addProperty("locked", isLocked());

        }
        return json;
    }

    @Override
    protected String convertProperties() {
        return null;
    }

}
