/*
 * Shows a map service as a dynamic layer: it fetches the service description, then asks the server
 * for rendered images of the current view and hands their PNG bytes to the native renderer.
 * loadCapabilities runs on its own thread, parses the description into mapServiceInfo and fills
 * defaults for layers, visible layers, dpi and format. requestKQImage splits the view into four
 * quadrants, cancels each unfinished request in pending, and queues one image request per quadrant
 * on the executor from getExecutorPool. Each finished image is placed by its quadrant id and a map
 * extent from its level's resolution, and pending maps request URLs to futures so a new view or
 * removal from the map can cancel them.
 */
package com.kq.android.map;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kq.android.map.ags.ArcgisMapServiceInfo;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.kq.KQTileInfo;
import com.kq.android.util.HttpBase;
import com.kq.android.util.KQLog;
import com.kq.core.task.CallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态图层(arcgis ws，kq ws动态图层 提供导出图片动态图层接入)
 */
public final class KQDynamicLayer extends ServiceLayer {

    /**
     * Parsed service description, written by the capabilities thread; its level-of-detail table is
     * read both when images are requested and when they are placed.
     */
    private ArcgisMapServiceInfo mapServiceInfo;

    /**
     * Image requests keyed by request URL; entries are removed only in cancelRequest, so finished
     * futures stay here until the next view request or removal.
     */
    protected final ConcurrentHashMap<String,Future<?>> pending = new ConcurrentHashMap<String,Future<?>>();

    /**
     * Divisor applied to the view size to get the requested image size in pixels; 1 asks for one
     * image pixel per screen pixel.
     */
    private double dpiScale = 1f;

    /**
     * The description given to initLayer uses the type KQDYNAMIC, while toJsonObject writes
     * KQDynamicLayer.
     */
    public KQDynamicLayer(String urlString, String name) {
        super(urlString, name);

        JsonObject objProp = new JsonObject();
        objProp.addProperty("name", name);
        objProp.addProperty("type", "KQDYNAMIC");
        objProp.addProperty("url", getEncodeURL());

        //图层初始化
        initLayer(objProp.toString());
    }


    public double getDpiScale() {
        return dpiScale;
    }

    //设置DPI倍数
    public void setDpiScale(double dpiScale) {
        this.dpiScale = dpiScale;
    }


    @Override
    protected void loadCapabilities() {
        // The network call runs on a new thread, and mInitialized is set on success, on a null
        // reply and on an exception alike, so it marks that loading ended, not that it succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpBase httpBase = HttpBase.getInstance();
                httpBase.setUrl(url + "?f=json");
                try {
                    String capabilities = httpBase.execute();
                    if (capabilities != null) {
                        parserCapabilities(capabilities);

                        // Must be read before arcgisInfoToJson, which sets the spatial reference
                        // of this same service-info object to null.
                        spatialReference = getMapServiceInfo().getSpatialReference();

                        mInitialized = true;

                        // Fills layers, visibleLayers, dpi and format from the service
                        // description, keeping any value already set.
                        arcgisInfoToJson();

                        // 回调 服务返回信息NATIVE层解析
                        nativeLayer.nativeSetLayerCapabilities(id, 2, capabilities);

                        // 获取服务完成
                        sendMapMessage(4);

                    } else {
                        KQLog.d("请求失败" + url);
                        mInitialized = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mInitialized = true;
                }
            }
        }).start();
    }

    /**
     * The parsed tile info and its levels of detail drive every later image request.
     */
    private void parserCapabilities(String capabilities) {
        mapServiceInfo = KQTileInfo.fromJSON(capabilities);
    }

    /**
     * 返回动态图层包含的动态图层ID列表
     */
    public List<Integer> getVisibleLayers() {
        return visibleLayers;
    }

    /**
     * 设置动态图层包含动态图层ID列表
     */
    public void setVisibleLayers(List<Integer> visibleLayers) {
        this.visibleLayers = visibleLayers;
    }


    /**
     * 返回动态图层的图片格式
     */
    public String getFormat() {
        return format;
    }

    /**
     * 设置动态图层的图片格式
     */
    public void setFormat(String format) {
        this.format = format;
    }


    /**
     * 返回动态图层的DPI
     */
    public int getDpi() {
        return dpi;
    }

    /**
     * 设置动态图层的DPI
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    /**
     * 返回当前服务类型
     */
    public Method getMethod() {
        return method;
    }

    /**
     * 设置当前服务类型
     */
    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Chooses the request path in convertURL: EXPORT gives /export, KANQMAP gives /kanqmap, and a
     * null method is treated as EXPORT.
     */
    public enum Method {
        EXPORT,
        KANQMAP
    }

    /**
     * 设置当前地图服务信息
     */
    public void setMapServiceInfo(ArcgisMapServiceInfo mapServiceInfo) {
        this.mapServiceInfo = mapServiceInfo;
    }

    /**
     * 获取当前服务信息
     */
    public ArcgisMapServiceInfo getMapServiceInfo() {
        return mapServiceInfo;
    }

    private String format;

    /**
     * Ids of the service's layers, filled from the capabilities when still null.
     */
    private List<Integer> layers;

    /**
     * Ids sent as the layers parameter; when null at load time it becomes the layers whose
     * defaultVisibility is true.
     */
    private List<Integer> visibleLayers;

    /**
     * -1 means not set; arcgisInfoToJson then takes the dpi from the service's tile info.
     */
    private int dpi = -1;

    private Method method;


    private List<ServiceLayer.TileCallable> callable;

    /**
     * 获取动态图层图片
     */
    protected void requestKQImage(int width, int height, int level, double center_x, double center_y) {
        // Levels are matched as strings, so level 3 matches a level of detail whose level is "3";
        // with no match nothing is requested and pending requests are left running.
        LevelOfDetail levelOfDetail = null;
        for (LevelOfDetail lod: getMapServiceInfo().getTileInfo().getLods()) {
            if (lod.getLevel().equals(""+level)) {
                levelOfDetail = lod;
                break;
            }
        }

        if(levelOfDetail == null)
            return;

        // The requested pixel size shrinks by dpiScale and is truncated: width 1080 with dpiScale
        // 2 gives 540, and 1081 gives 540 as well.
        int width_ = (int)(width / dpiScale);
        int height_ = (int)(height / dpiScale);


        KQLog.d("请求WMS时地图分辨率: "+mapView.getResolution());
        KQLog.d("请求WMS的尺寸: "+width+" , "+height);
        KQLog.d("请求WMS的中心点: "+center_x+" , "+center_y);

        // Each quadrant centre lies a quarter of the view from the centre, and width / 4 is
        // integer division; with width 800, height 600 and resolution 2, x2_4 is 400 and y2_4 is
        // 300.
        double x2_4 = width / 4 * levelOfDetail.getResolution();
        double y2_4 = height / 4 * levelOfDetail.getResolution();
        // These are quadrant centres, not corners: the left/up pair has the smaller x and the
        // larger y, the right/up pair the larger x and the smaller y.
        double xleft_up = center_x - x2_4;
        double yleft_up = center_y + y2_4;
        double xright_up = center_x + x2_4;
        double yright_up = center_y - y2_4;
        KQLog.d("请求WMS的左上角: " + xleft_up + " , " + yleft_up);
        KQLog.d("请求WMS的右上角: " + xright_up + " , " + yleft_up);
        KQLog.d("请求WMS的左下角: " + xleft_up + " , " + yright_up);
        KQLog.d("请求WMS的右下角: " + xright_up + " , " + yright_up);

        // A zero or negative size, such as a view narrower than dpiScale pixels, returns here
        // before any pending request is cancelled.
        if(width_ <= 0 || height_ <= 0) {
            KQLog.d("地图尺寸错误" + width_ + "," + height_);
            KQLog.df("地图尺寸错误: " + width_ + " , " + height_);
            return;
        }

        // Sizes above 2000 are only logged; the requests still go out.
        if (width_ > 2000)
            KQLog.d("地图太宽:" + width_);

        if (height_ > 2000)
            KQLog.d("地图太高:" + height_);


        // Unfinished requests for the previous view are cancelled before the four new ones are
        // queued.
        cancelRequest();

        // Each quadrant asks for half the size, so with dpiScale 1 four 400 × 300 images cover an
        // 800 × 600 view; ids "1" to "4" become the native image ids.
        sendRequest(createTile("1", width_ / 2, height_ / 2, level, xleft_up, yleft_up), xleft_up, yleft_up);
        sendRequest(createTile("2", width_ / 2, height_ / 2, level, xright_up, yleft_up), xright_up, yleft_up);
        sendRequest(createTile("3", width_ / 2, height_ / 2, level, xleft_up, yright_up), xleft_up, yright_up);
        sendRequest(createTile("4", width_ / 2, height_ / 2, level, xright_up, yright_up), xright_up, yright_up);
    }

    /**
     * The callback turns the bitmap into PNG bytes in a direct buffer and gives them to the native
     * layer with an extent computed from the tile's pixel size and its level's resolution.
     */
    private void sendRequest(final Tile tile, final double xleft_up, final double yleft_up) {

        if (tile.getUrl() != null) {
            TileCallable callable = new TileCallable(tile, new CallbackListener<Bitmap>(){
                @Override
                public void onCallback(Bitmap bitmap) {
                    //如果使用native层直接绘制数据
                    ByteBuffer data = ByteBuffer.allocateDirect(tile.getWidth() * tile.getHeight() * 4 + 100);
                    // Capacity is the tile's raw four-bytes-per-pixel size plus 100; put throws
                    // BufferOverflowException if the PNG bytes are longer.
                    data.order(ByteOrder.nativeOrder());

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG ignores the quality argument; the buffer receives the encoded PNG file,
                    // not raw pixels, and size carries its byte count.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bitmapbytes = baos.toByteArray();
                    int size = bitmapbytes.length;
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ((Buffer) data).clear();
                    // Writes from position 0, set by the clear above; the native call learns the
                    // length from size, not from the buffer.
                    data.put(bitmapbytes);

                    LevelOfDetail levelOfDetail = null;
                    for(LevelOfDetail lod: getMapServiceInfo().getTileInfo().getLods()) {
                        if(lod.getLevel().equals(tile.getLevel()+"")) {
                            levelOfDetail = lod;
                            break;
                        }
                    }

                    if (levelOfDetail != null) {
                        double width = tile.getWidth();
                        double height = tile.getHeight();

                        double resolution = levelOfDetail.getResolution();
                        // The extent is the point ± half the tile's span: a 400-pixel tile at
                        // resolution 2 spans 800 map units, so point x 600 gives x from 200 to
                        // 1000.
                        double x2 = 0.5 * width * resolution;
                        double y2 = 0.5 * height * resolution;
                        double new_xleft_up = xleft_up - x2;
                        double new_yleft_up = yleft_up - y2;
                        double new_xright_up = xleft_up + x2;
                        double new_yright_up = yleft_up + y2;

                        // Despite their names, the four doubles are minimum x, minimum y, maximum
                        // x and maximum y.
                        nativeLayer.nativeSetImageDirectBufferByID(id, Integer.parseInt(tile.getId()), data, size,
                                new_xleft_up, new_yleft_up, new_xright_up, new_yright_up);

                    } else {
                        // Without a matching level the image is still passed, with an all-zero
                        // extent.
                        nativeLayer.nativeSetImageDirectBufferByID(id, Integer.parseInt(tile.getId()), data, size, 0d, 0d, 0d, 0d);
                    }

                    if(mapHandler != null)
                        mapHandler.sendEmptyMessage(5);

                    // Recycled only after its PNG bytes were copied, so nothing after this point
                    // may read the bitmap.
                    if (!bitmap.isRecycled()) {
                        KQLog.d("请求图片内存回收");
                        bitmap.recycle();
                    }

                }
                @Override
                public void onError(Throwable e) {

                }
            });

            FutureTask<?> task = new FutureTask<>(callable);

            // submit wraps the FutureTask again; the returned future is the one stored and later
            // cancelled. A second tile with the same URL replaces the earlier entry.
            pending.put(tile.getUrl(), getExecutorPool().submit(task));
        }
    }

    protected void cancelRequest() {
        // The ConcurrentHashMap key iterator tolerates removals during the loop; cancel(true)
        // interrupts running requests, and finished ones are only dropped.
        Iterator<String> it = pending.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // The key may already be gone if another thread removed it after the iterator returned
            // it.
            if (pending.containsKey(key)) {
                Future<?> f = pending.get(key);
                if(f != null) {
                    if (!f.isDone())
                        f.cancel(true);
                }
                pending.remove(key);
            }
        }
    }

    /**
     * The URL stored here is also the tile's key in pending.
     */
    private Tile createTile(String id, int width, int height, int level, double x, double y) {
        Tile tile = new Tile();
        tile.setId(id);
        String url = convertURL(width, height, level, x, y);

        KQLog.d("KQDynamicLayer name = " + name + " url = " + url);
        KQLog.df("KQDynamicLayer:" + url);

        tile.setUrl(url);
        tile.setWidth(width);
        tile.setHeight(height);
        tile.setLevel(level);
        return tile;
    }

    @Override
    void removedFromMap() {
        // After the base removal, outstanding image requests are cancelled so unfinished quadrants
        // stop.
        super.removedFromMap();
        //取消图层的请求Future任务
        cancelRequest();
    }

    /**
     * 动态图层URL: 主要是 export dynamic sdk 接口
     */
    protected String convertURL(int width, int height, int level, double x, double y) {
        // Example with layers [0, 2], format png, level 3, a 400 × 300 tile at x 600.0, y 300.0
        // and dpi 96:
        // url/export?layers=0,2&format=png&level=3&x=600.0&y=300.0&size=400,300&dpi=96&f=image.
        StringBuilder sb = new StringBuilder(url);
        if (getMethod() != null) {
            if(Method.EXPORT.equals(getMethod()))
                sb.append("/export?");
            else if(Method.KANQMAP.equals(getMethod()))
                sb.append("/kanqmap?");
        } else {
            sb.append("/export?");
        }

        // The ids are joined with a leading comma that substring(1) drops: [0, 2, 5] gives
        // ",0,2,5" then "0,2,5"; a null or empty list leaves the parameter out.
        if(visibleLayers != null && visibleLayers.size() > 0) {
            String layers = "";
            for(Integer layer: visibleLayers) {
                layers += ",";
                layers += layer;
            }
            sb.append("layers=" + layers.substring(1) + "&");
        }

        // format and dpi are written as stored, so before the capabilities fill them they read
        // null and -1.
        sb.append("format=" + getFormat() + "&")
                .append("level=" + level + "&");
        // x and y are the quadrant centre, rebuilt from the double's string form.
        BigDecimal bx = new BigDecimal("" + x);
        BigDecimal by = new BigDecimal("" + y);
        sb.append("x=" + bx.toString() + "&")
                .append("y=" + by.toString() + "&")
                .append("size=" + width + "," + height + "&")
                .append("dpi=" + getDpi() + "&")
                .append("f=image");

        return sb.toString();
    }

    /**
     * 转换Arcgis服务信息转换成KQMAP格式的服务信息
     */
    private String arcgisInfoToJson() {
        /* 服务信息 */
        ArcgisMapServiceInfo serviceInfo = getMapServiceInfo();

        // spatialReference
        serviceInfo.setSpatialReference(null);

        // Nulling the spatial reference above changes the shared mapServiceInfo and keeps it out
        // of the Gson text; serialising lets org.json edit the info as a tree.
        String jsonObj = new Gson().toJson(serviceInfo);

        String str = jsonObj;
        try {
            JSONObject serviceInfoJson = new JSONObject(str);

            // spatialReference
            JSONObject spatialReference = new JSONObject();
            // The spatial reference at the root, in both extents and in tileInfo becomes wkid
            // 4326.
            spatialReference.put("wkid", 4326);
            serviceInfoJson.put("spatialReference", spatialReference);

            // initialExtent
            JSONObject initialExtent = serviceInfoJson.getJSONObject("initialExtent");
            // fullExtent
            JSONObject fullExtent = serviceInfoJson.getJSONObject("fullExtent");
            JSONObject tileInfo = serviceInfoJson.getJSONObject("tileInfo");
            String currentVersion = serviceInfoJson.getString("currentVersion");

            // Keeps the version up to its last dot as a number, so "10.2.1" becomes 10.2; a
            // version with no dot makes substring throw StringIndexOutOfBoundsException, which the
            // JSONException handler does not catch.
            serviceInfoJson.put("currentVersion", Double.valueOf(currentVersion.substring(0, currentVersion.lastIndexOf("."))).doubleValue());

            initialExtent.put("spatialReference", spatialReference);
            fullExtent.put("spatialReference", spatialReference);
            tileInfo.put("spatialReference", spatialReference);
            serviceInfoJson.put("initialExtent", initialExtent);
            serviceInfoJson.put("fullExtent", fullExtent);
            serviceInfoJson.put("tileInfo", tileInfo);

            // Each default below only fills a value that is still unset.
            if(layers == null) {
                layers = new ArrayList<Integer>();
                org.json.JSONArray layersJson = (org.json.JSONArray)serviceInfoJson.get("layers");
                for(int i = 0; i < layersJson.length(); i++) {
                    JSONObject layer = (JSONObject)layersJson.get(i);
                    int layerId = layer.getInt("layerId");
                    layers.add(layerId);
                }
            }

            if(visibleLayers == null) {
                visibleLayers = new ArrayList<Integer>();
                org.json.JSONArray layersJson = (org.json.JSONArray)serviceInfoJson.get("layers");
                for(int i = 0; i < layersJson.length(); i++) {
                    JSONObject layer = (JSONObject)layersJson.get(i);
                    int layerId = layer.getInt("layerId");
                    // getBoolean throws JSONException when defaultVisibility is missing, which
                    // also skips the dpi and format defaults.
                    if(layer.getBoolean("defaultVisibility")) {
                        visibleLayers.add(layerId);
                    }
                }
            }

            if (getDpi() < 0) {
                setDpi(tileInfo.getInt("dpi"));
            }

            if (getFormat() == null) {
                org.json.JSONArray supportedImageFormatTypes = (org.json.JSONArray)serviceInfoJson.get("supportedImageFormatTypes");
                // The first supported image format becomes the default.
                setFormat(supportedImageFormatTypes.getString(0));
            }

            str = serviceInfoJson.toString();
        } catch (JSONException e) {
            // On a JSON error the defaults not yet filled stay unset and the unedited Gson text is
            // returned.
            e.printStackTrace();
        }

        return str;
    }

    public static float txfloat(int num, int sum) {
        // Returns num / sum rounded to two decimals with DecimalFormat's default half-even
        // rounding, so txfloat(1, 3) gives 0.33; Locale.ROOT keeps the separator a dot so
        // parseFloat can read it.
        DecimalFormat df =   new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Float.parseFloat(df.format((float)num/sum));
    }


    @Override
    public JsonObject toJsonObject() {
        // locked is written only when true, and each resolution only when positive.
        JsonObject objProp = new JsonObject();
        objProp.addProperty("name", getName());
        objProp.addProperty("type", "KQDynamicLayer");
        objProp.addProperty("visible", isVisible());
        objProp.addProperty("alpha", getAlpha());
        objProp.addProperty("url", getUrl());

        if(this.getAliasName() != null)
            objProp.addProperty("aliasName", this.getAliasName());

        if(this.getMaxResolution() > 0)
            objProp.addProperty("maxResolution", this.getMaxResolution());

        if(this.getMinResolution() > 0 )
            objProp.addProperty("minResolution", this.getMinResolution());

        if(this.getTag() != null)
            objProp.addProperty("tag", this.getTag().toString());

        if(getFormat() != null)
            objProp.addProperty("format", getFormat());

        if(getVisibleLayers() != null && getVisibleLayers().size() > 0) {
            String layers = "";
            // Each id is followed by a comma and substring(0, length) keeps the whole string, so
            // [0, 2] is written as "0,2,"; split in fromJSON drops the trailing empty piece.
            for(int i = 0; i < getVisibleLayers().size(); i++) {
                layers += String.valueOf(getVisibleLayers().get(i)) + ",";
            }
            objProp.addProperty("layers", layers.length() > 0 ?  layers.substring(0, layers.length()) : layers);
        }

        if(isLocked())
            objProp.addProperty("locked", isLocked());

        return objProp;
    }

    public static KQDynamicLayer fromJSON(JsonObject objProp) {
        KQDynamicLayer dynamicLayer = null;
        // Returns null without a url; a url with no name makes get("name") return null and
        // getAsString fail.
        if(objProp == null)
            return null;

        if(objProp.has("url")) {
            String url = objProp.get("url").getAsString();
            String name = objProp.get("name").getAsString();
            dynamicLayer = new KQDynamicLayer(url, name);
            if(objProp.has("visible"))
                dynamicLayer.setVisible(objProp.get("visible").getAsBoolean());

            if(objProp.has("alpha"))
                dynamicLayer.setAlpha(objProp.get("alpha").getAsInt());

            if(objProp.has("aliasName") && !objProp.get("aliasName").isJsonNull())
                dynamicLayer.setAliasName(objProp.get("aliasName").getAsString());

            if(objProp.has("maxResolution"))
                dynamicLayer.setMaxResolution(objProp.get("maxResolution").getAsDouble());

            if(objProp.has("minResolution"))
                dynamicLayer.setMinResolution(objProp.get("minResolution").getAsDouble());

            if(objProp.has("layers")) {
                String strLayers = objProp.get("layers").getAsString();
                // An empty layers string splits into one empty piece, and parseInt then throws
                // NumberFormatException.
                String [] layerIds = strLayers.split(",");
                List<Integer> layers = new ArrayList<Integer>();
                for(int i = 0; i < layerIds.length; i++) {
                    layers.add(Integer.parseInt(layerIds[i]));
                }
                dynamicLayer.setVisibleLayers(layers);
            }

            if(objProp.has("format"))
                dynamicLayer.setFormat(objProp.get("format").getAsString());

            if(objProp.has("locked"))
                dynamicLayer.setLocked(objProp.get("locked").getAsBoolean());
        }

        return dynamicLayer;
    }

    @Override
    protected String convertProperties() {
        return null;
    }
}
