/*
 * Fetches a WMTS capabilities XML document from the Tianditu tile service on a background thread.
 * It parses the Contents element into nested maps and turns each tile matrix set into a TileInfo
 * holding levels of detail, a spatial reference and the layer's maximum extent. After a successful
 * parse the raw XML is saved to a "capabilities" file under the cache root. A null response or any
 * exception re-parses that cached copy instead, and both paths end by setting mInitialized,
 * passing tileInfo's string form to nativeLayer and sending map message 4. convertURL builds
 * per-tile request URLs over eight hosts, and toJsonObject and fromJSON carry the layer's settings
 * through JSON.
 */
package com.kq.android.map.tdt;

import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.JsonObject;
import com.kq.android.map.TileLayer;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.android.util.HttpBase;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.geometry.Unit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//天地图
public class TiandituLayer extends TileLayer {
    private static final long serialVersionUID = 1L;

    /**
     * Each constant's code is used three ways: as the path segment of the base url, as the T
     * parameter of tile urls and as the layerType value in JSON.
     */
    public enum Type {
        VEC("vec_c"), // 矢量底图
        CVA("cva_c"), // 矢量注记
        IMG("img_c"), // 影像底图
        CIA("cia_c");// 影像注记

        private String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 请求图层信息的路径
     */
    private final static String GET_CAPABILITIES = "?service=WMTS&request=GetCapabilities";
    /**
     * Tile requests spread over these hosts by row and col, so a tile always has the same host.
     */
    private static final String[] SERVER_ROOTS = {
            "http://t1.tianditu.com",
            "http://t2.tianditu.com",
            "http://t3.tianditu.com",
            "http://t4.tianditu.com",
            "http://t5.tianditu.com",
            "http://t6.tianditu.com",
            "http://t7.tianditu.com",
            "http://t0.tianditu.com" };

    /**
     * Filled by parserCapabilitiesXML with one entry per TileMatrixSet, in document order and
     * parallel to mTileMatrixSets, so index 0 pairs with the first tile info.
     */
    private List<SpatialReference> mSpatialReferences;
    /**
     * Rebuilt on every parse by parserTileInfos; the entry at index 0 becomes this layer's
     * tileInfo.
     */
    private List<TileInfo> mTileMatrixSets;
    /**
     * Index in SERVER_ROOTS of the host convertURL picked last.
     */
    private int serverCount = 0;
    private Type type;
    /**
     * Each capabilities parse replaces the Layer map, so index 0 always holds the latest parse;
     * readers only use index 0.
     */
    private List<Map<String, Object>> mLayers;

    public TiandituLayer(Type type) {
        super("http://t1.tianditu.com/" + type.getName() + "/wmts", type.getName());
        this.type = type;
        mLayers = new ArrayList<>();
    }

    /**
     * Replaces the default name that the other constructor passes to the superclass.
     */
    public TiandituLayer(Type type, String name) {
        this(type);
        this.name = name;
    }

    @Override
    protected void loadCapabilities() {
        // The request runs on a new thread, so this method returns before any capabilities exist;
        // completion is signalled through mInitialized, the native call and message 4.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // The GetCapabilities query string is appended to the layer's encoded url.
                String requestURL = getEncodeURL() + GET_CAPABILITIES;
                KQLog.d(name + "请求Capabilities");
                InputStream in = null;

                HttpBase conn = HttpBase.getInstance(requestURL);
                try {
                    String res = conn.execute();
                    if (res != null) {// 请求值不为null
                        in = new ByteArrayInputStream(res.getBytes());
                        // 解析响应值
                        parserCapabilitiesXML(in);
                        // The spatial reference is only set when at least one tile matrix set was
                        // parsed; both lists are filled together, so index 0 of each describes the
                        // same set.
                        if (mTileMatrixSets.size() > 0) {
                            mTileMatrixSets.get(0).getLods();
                            TiandituLayer.this.spatialReference = mSpatialReferences.get(0);
                        }
                        TiandituLayer.this.tileInfo = mTileMatrixSets.get(0);

                        // 设置图层范围
                        if (mLayers.size() > 0) {
                            // BoundingBox corners are space-separated "x y" strings, e.g.
                            // LowerCorner "-180.0 -90.0" and UpperCorner "180.0 90.0" give
                            // Extent(-180, -90, 180, 90), with the min pair first.
                            Map<String, Object> boundingBox = (Map<String, Object>) mLayers.get(0).get("BoundingBox");
                            String upperCorner = (String) boundingBox.get("UpperCorner");
                            String lowerCorner = (String) boundingBox.get("LowerCorner");
                            String[] maxCoord = upperCorner.split(" ");
                            String[] minCoord = lowerCorner.split(" ");
                            Extent maxExtent = new Extent(Double.parseDouble(minCoord[0]), Double.parseDouble(minCoord[1]), Double.parseDouble(maxCoord[0]), Double.parseDouble(maxCoord[1]));
                            tileInfo.setMaxExtent(maxExtent);
                        }

                        mInitialized = true;

                        KQLog.d(name + " 设置底层Capabilities---" + tileInfo.toString());
                        // The native layer receives the capabilities as tileInfo's string form
                        // under this layer's id.
                        nativeLayer.nativeSetLayerCapabilities(id, 2, tileInfo.toString());

                        sendMapMessage(4);
                        // The cache is written only after parsing and the native call succeed, so
                        // a response that throws earlier is never saved and the older cached copy
                        // is loaded instead.
                        saveCapabilitiesToFile(res);

                    } else {
                        // A null response counts as a failed request and falls back to the cached
                        // file.
                        mInitialized = false;
                        KQLog.d(name + " " + "天地图请求失败 " + url);
                        loadCacheCapabilities();// 读取缓存
                    }
                } catch (Exception e) {
                    // Any exception, whether from the request, the XML parse or the bounding box
                    // code, also falls back to the cache.
                    e.printStackTrace();
                    loadCacheCapabilities();// 读取缓存
                }

            }
        });
        t.start();
    }

    /**
     * 解析XML流
     *
     * @param in
     */
    @SuppressWarnings("unchecked")
    private void parserCapabilitiesXML(InputStream in) {
        // 解析XML内容
        List<Map<String, Object>> tmsList; // 图层信息列表
        List<Map<String, Object>> tmList; // 瓦片信息列表
        // Starts empty, so if the document has no Contents element, every lookup below returns
        // null.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // 开始解析
            int eventType = parser.getEventType();
            // The whole document is walked, but only the Contents element is converted into maps;
            // all other events are skipped.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("Contents")) {
                            parser.next(); // 移至子标签，防止下面if判断已经走到了Contents的结束标签，出现多出一级的情况
                            map = (Map<String, Object>) parseXMLNode(parser, "Contents"); // 获取标签内容
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clearing before the add keeps mLayers at exactly one entry, the Layer of this parse.
        mLayers.clear();
        mLayers.add((Map<String, Object>) map.get("Layer")); // 图层有多个的情况下，应该是一个List
        tmsList = new ArrayList<>();
        mTileMatrixSets = new ArrayList<>();
        mSpatialReferences = new ArrayList<>();
        // parseXMLNode stores repeated same-named children as a List and a single child as a Map,
        // so both shapes of TileMatrixSet are handled here.
        if (map.get("TileMatrixSet") instanceof List) {
            tmsList = (List<Map<String, Object>>) map.get("TileMatrixSet");// 图层有多个的情况
            for (Map<String, Object> tms : tmsList) {
                tmList = (List<Map<String, Object>>) (tms.get("TileMatrix"));
                String crs = (String) tms.get("SupportedCRS");
                // The code is the text after the last colon, e.g. "urn:ogc:def:crs:EPSG::4490"
                // splits with "4490" as its last element, giving 4490.
                String crsCode = crs.split(":")[crs.split(":").length - 1];
                SpatialReference sr = SpatialReference.create(Integer.parseInt(crsCode));
                mSpatialReferences.add(sr);
                parserTileInfos(tmList, sr);
            }
        } else {
            Map<String, Object> tms = (Map<String, Object>) map.get("TileMatrixSet");// 图层只有一个的情况
            tmList = (List<Map<String, Object>>) (tms.get("TileMatrix"));
            String crs = (String) tms.get("SupportedCRS");
            String crsCode = crs.split(":")[crs.split(":").length - 1];
            SpatialReference sr = SpatialReference.create(Integer.parseInt(crsCode));
            mSpatialReferences.add(sr);
            parserTileInfos(tmList, sr);
        }
    }

    /**
     * 解析瓦片信息
     *
     * @param tmList
     */
    private void parserTileInfos(List<Map<String, Object>> tmList, SpatialReference sr) {
        // 获取瓦片列表信息
        List<LevelOfDetail> lodInfos = new ArrayList<>();
        TileInfo tileInfo = new TileInfo();

        // Each TileMatrix becomes one LevelOfDetail, kept in document order.
        for (Map<String, Object> tm : tmList) {
            String tl = (String) tm.get("TopLeftCorner"); // 图层左上原点
            String[] tlArr = tl.split(" "); // 分割原点坐标
            Point tlPoint;
            // For EPSG 4326 and 4490 the corner is read as latitude then longitude, so "90.0
            // -180.0" becomes Point(-180.0, 90.0), putting longitude in x.
            if (sr.getCrsCode() == 4326 || sr.getCrsCode() == 4490) // 如果是地理坐标系，x y位置反转
                tlPoint = new Point(Double.parseDouble(tlArr[1]), Double.parseDouble(tlArr[0]));
            else
                tlPoint = new Point(Double.parseDouble(tlArr[0]), Double.parseDouble(tlArr[1]));

            String id = (String) tm.get("Identifier"); // 层级
            double scaleDenominalor = Double.parseDouble((String) tm.get("ScaleDenominator")); // 层级比例
            // Resolution is derived from the scale denominator by Unit.getResolutionFromScale
            // rather than read from the XML.
            double resolution = Unit.getResolutionFromScale(scaleDenominalor, "0"); // 层级单位分辨率
            int matrixHeight = Integer.parseInt((String) tm.get("MatrixHeight")); // 行矩阵数量
            int matrixWidth = Integer.parseInt((String) tm.get("MatrixWidth")); // 列矩阵数量
            LevelOfDetail lod = new LevelOfDetail(id, resolution, scaleDenominalor, tlPoint, matrixHeight, matrixWidth);
            lodInfos.add(lod);

            // Tile size is taken from the first TileMatrix only; later levels' TileWidth and
            // TileHeight are not read.
            if (tileInfo.getImageSetting() == null) {// 图层的其中一个tm的信息
                int width = Integer.parseInt((String) tm.get("TileWidth")); // 瓦片图片宽度
                int height = Integer.parseInt((String) tm.get("TileHeight")); // 瓦片图片高度
                ImageSetting imageSetting = new ImageSetting();
                imageSetting.setWidth(width);
                imageSetting.setHeight(height);
                tileInfo.setImageSetting(imageSetting);
            }

            // The origin is the first level's top-left corner.
            if (tileInfo.getOrigin() == null) // 图层的其中一个tm的信息
                tileInfo.setOrigin(tlPoint);
        }

        // 设置瓦片信息
        tileInfo.setSpatialReference(sr);
        tileInfo.setLods(lodInfos);

        // Appending here keeps this list's index in step with mSpatialReferences, which the caller
        // added to just before.
        mTileMatrixSets.add(tileInfo);
    }

    /**
     * 递归解析节点
     *
     * @param parser
     * @param startTagName
     * @return
     * @throws org.xmlpull.v1.XmlPullParserException
     * @throws java.io.IOException
     */
    private static Map<String, Object> parseXMLNode(XmlPullParser parser, String startTagName) throws XmlPullParserException, IOException {
        // Builds a map for the element whose closing tag is startTagName, starting from the
        // parser's current event. A child with non-blank text maps to its raw, untrimmed text, a
        // child with nested elements maps to a recursive map, and attributes are ignored. E.g.
        // <A><B>1</B><C><D>2</D></C></A> entered inside A gives {B="1", C={D="2"}}. On return the
        // parser has moved one event past that closing tag.
        Map<String, Object> tagNode = new HashMap<String, Object>();
        int eventType = parser.getEventType();
        boolean loop = true;
        while (loop) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    // 嵌套子节点
                    String tagName = parser.getName();

                    eventType = parser.next();
                    if (eventType == XmlPullParser.TEXT) {// 属性值

                        String nodeValue = parser.getText().trim().replace("\n", "");
                        if (!nodeValue.equals(""))
                            tagNode.put(tagName, parser.getText());
                        eventType = parser.next();
                    }
                    if (eventType == XmlPullParser.START_TAG) {
                        Map<String, Object> newTagNode = parseXMLNode(parser, tagName);
                        // The first repeated map under a name turns the value into a list of both,
                        // and later ones are appended; if the name held text, the new map
                        // overwrites it.
                        if (tagNode.containsKey(tagName) && !(tagNode.get(tagName) instanceof String)) {// 两个一样的标签名的情况
                            if (tagNode.get(tagName) instanceof Collection<?>) // 已经有多个标签名了，直接加入List
                                ((List<Object>) tagNode.get(tagName)).add(newTagNode);
                            else {// 把原来的标签改成List对象
                                Map<String, Object> oldTagNode = (Map<String, Object>) tagNode.get(tagName);
                                List<Map<String, Object>> tagList = new ArrayList<>();
                                tagList.add(oldTagNode);
                                tagList.add(newTagNode);
                                tagNode.put(tagName, tagList);
                            }
                        } else
                            tagNode.put(tagName, newTagNode);
                        // The recursive call has already moved past the closing tag.
                        eventType = parser.getEventType();
                    }

                    break;
                }
                case XmlPullParser.END_TAG: {
                    // 结束节点
                    String tagName = parser.getName();
                    // Closing tags of other names belong to leaf children and are only skipped;
                    // just the tag named startTagName ends this level.
                    if (tagName.equals(startTagName))
                        loop = false; // 退出循环
                    eventType = parser.next();
                    break;
                }
                case XmlPullParser.TEXT:
                    eventType = parser.next();
                    break;
                // Events such as START_DOCUMENT or comments are stepped over without effect.
                default:
                    eventType = parser.next();
                    break;
            }
        }

        return tagNode;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("name", getName());
        json.addProperty("type", "TiandituLayer");
        json.addProperty("layerType", type.getName());
        json.addProperty("visible", isVisible());
        json.addProperty("url", getUrl());
        json.addProperty("alpha", getAlpha());

        if (getAliasName() != null)
            json.addProperty("aliasName", getAliasName());

        if (getMaxResolution() > 0)
            json.addProperty("maxResolution", getMaxResolution());

        if (getMinResolution() > 0)
            json.addProperty("minResolution", getMinResolution());

        if (getTag() != null)
            json.addProperty("tag", getTag().toString());

        return json;
    }

    /**
     * Returns null for null json or a layerType that matches no Type code. Visibility, resolutions
     * and tag are restored, while the url comes from the chosen Type.
     */
    public static TiandituLayer fromJSON(JsonObject json) {
        TiandituLayer layer = null;
        if (json != null) {
            String name = json.get("name").getAsString();
            // "name" and "layerType" must be present; layerType is lowercased so "VEC_C" still
            // matches Type.VEC.
            String layerType = json.get("layerType").getAsString().toLowerCase();

            if (layerType.equals(Type.VEC.getName())) {
                layer = new TiandituLayer(Type.VEC, name);
            } else if (layerType.equals(Type.CVA.getName())) {
                layer = new TiandituLayer(Type.CVA, name);
            } else if (layerType.equals(Type.IMG.getName())) {
                layer = new TiandituLayer(Type.IMG, name);
            } else if (layerType.equals(Type.CIA.getName())) {
                layer = new TiandituLayer(Type.CIA, name);
            }

            if (layer != null) {
                if (json.has("visible"))
                    layer.setVisible(json.get("visible").getAsBoolean());

                // A missing or JSON-null aliasName falls back to the layer name.
                if (json.has("aliasName") && !json.get("aliasName").isJsonNull())
                    layer.setAliasName(json.get("aliasName").getAsString());
                else
                    layer.setAliasName(name);

                if (json.has("maxResolution"))
                    layer.setMaxResolution(json.get("maxResolution").getAsDouble());

                if (json.has("minResolution"))
                    layer.setMinResolution(json.get("minResolution").getAsDouble());

                if (json.has("tag"))
                    layer.setTag(json.get("tag").getAsString());
            }
        }

        return layer;
    }

    @Override
    protected String convertProperties() {
        return toJSON();
    }

    /**
     * The host is picked from row and col, so the same tile always gets the same url while
     * neighbouring tiles spread over all eight servers; col is sent as x and row as y.
     */
    @Override
    protected String convertURL(int level, int row, int col) {
        // 轮流使用各个服务器地址
        serverCount = ((row + col) % SERVER_ROOTS.length + SERVER_ROOTS.length) % SERVER_ROOTS.length;
        // The host index is (row + col) mod 8, folded into 0..7 for negative sums. E.g. row 3, col
        // 6 gives 9 % 8 = 1, so host t2 with "&x=6&y=3", and a sum of -3 gives (-3 + 8) % 8 = 5,
        // host t6.
        return SERVER_ROOTS[serverCount] + "/DataServer?T=" + type.getName() + "&x=" + col + "&y=" + row + "&l=" + level;
    }

    /**
     * Repeats the network path's steps on the cached XML without writing the cache again; if the
     * file is missing or empty nothing happens and mInitialized keeps its value.
     */
    private void loadCacheCapabilities() {// 加载缓存
        KQLog.d(name + " 请求缓存Capabilities");
        String xmlInfo = parseCapabilitiesFile();
        if (!TextUtils.isEmpty(xmlInfo)) {
            // 解析内容
            InputStream in = new ByteArrayInputStream(xmlInfo.getBytes());
            parserCapabilitiesXML(in);
            // Here the spatial reference is set when a Layer entry exists, since mLayers is
            // refilled by every parse.
            if (mLayers.size() > 0) {
                mTileMatrixSets.get(0).getLods();
                TiandituLayer.this.spatialReference = mSpatialReferences.get(0);
            }
            TiandituLayer.this.tileInfo = mTileMatrixSets.get(0);

            // 设置图层范围
            if (mLayers.size() > 0) {
                Map<String, Object> boundingBox = (Map<String, Object>) mLayers.get(0).get("BoundingBox");
                String upperCorner = (String) boundingBox.get("UpperCorner");
                String lowerCorner = (String) boundingBox.get("LowerCorner");
                String[] maxCoord = upperCorner.split(" ");
                String[] minCoord = lowerCorner.split(" ");
                Extent maxExtent = new Extent(Double.parseDouble(minCoord[0]), Double.parseDouble(minCoord[1]), Double.parseDouble(maxCoord[0]),
                        Double.parseDouble(maxCoord[1]));
                tileInfo.setMaxExtent(maxExtent);
            }

            mInitialized = true;
            nativeLayer.nativeSetLayerCapabilities(id, 2, tileInfo.toString());
            sendMapMessage(4);
        }
    }

    /**
     * 保存图层capabilities
     */
    private boolean saveCapabilitiesToFile(String info) {
        // Returns false without touching the disk for null or empty input; otherwise the file at
        // cache root plus "capabilities" is truncated and rewritten.
        if (info != null && !"".equals(info)) {
            FileOutputStream fos = null;
            try {
                File tempFile = new File(getAbsoluteCacheRoot() + File.separator + "capabilities");
                File tempF = new File(tempFile.getParent());
                if (!tempF.exists()) {// 如果缓存文件夹不存在，则创建一个
                    // Creates the cache folder and any missing parents before the file is opened.
                    tempF.mkdirs();
                }
                File tempCF = new File(tempF, tempFile.getName());
                if (!tempCF.exists()) {// 如果缓存文件不存在，则创建一个
                    tempCF.createNewFile();
                }
                fos = new FileOutputStream(tempCF);
                byte[] buffer = info.getBytes();
                fos.write(buffer, 0, buffer.length);
                // The return still runs the finally block, which flushes and closes the stream.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 指定缓存文件夹，读取缓存中的瓦片缓存信息
     */
    private String parseCapabilitiesFile() {
        // Returns the empty string when the file is missing or reading fails, which
        // loadCacheCapabilities treats as no cache.
        String txt = "";
        File file = new File(getAbsoluteCacheRoot() + File.separator + "capabilities");
        if (file.exists()) {// 文件存在
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // The whole file is read with one read call into a buffer sized by available(),
                // then decoded as UTF-8.
                byte buffer[] = new byte[in.available()];
                in.read(buffer);
                txt = new String(buffer, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return txt;
    }

}
