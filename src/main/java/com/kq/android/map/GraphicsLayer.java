/*
 * Wraps one native graphics layer, identified by the id from nativeLayer. Graphics, their
 * attributes, symbols, visibility and selection live on the native side, and this class rebuilds
 * Graphic objects from native attributes on request. The Java side keeps the field list that maps
 * field names to native column names. It also holds layer, renderer and label styling, which
 * setters only flag; configLayer then pushes them to native code while the layer is visible.
 * Optional clustering snapshots all graphics into mOriGraphicMap and redraws cluster markers on
 * every extent change. Saving writes a shape file through native code plus .als, .cpg and .att
 * side files.
 */
package com.kq.android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.kq.android.map.cluster.Cluster;
import com.kq.android.map.cluster.ClusterMaker;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Geometry;
import com.kq.core.map.Field;
import com.kq.core.renderer.Renderer;
import com.kq.core.renderer.RendererFactory;
import com.kq.core.symbol.PictureMarkerSymbol;
import com.kq.core.symbol.SimpleLabelSymbol;
import com.kq.core.symbol.SimplePointSymbol;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图形图层，用于显示图形
 *
 */
public class GraphicsLayer extends Layer {
    /**
     * 点图层
     */
    public static final int TYPE_POINT = Geometry.Type.POINT
            .getLayerType();

    /**
     * 多线图层
     */
    public static final int TYPE_POLYLINE = Geometry.Type.POLYLINE
            .getLayerType();

    /**
     * 面图层
     */

    public static final int TYPE_POLYGON = Geometry.Type.POLYGON
            .getLayerType();

    /**
     * Default type for the no-type constructors; mSave refuses to write a layer of this type.
     */
    public static final int TYPE_MIX = Geometry.Type.UNKNOWN
            .getLayerType();

    public static final int TYPE_ANNOTATION = Geometry.Type.ANNOTATION
            .getLayerType();

    /**
     * Charset used by initLayer when none is passed; it is also the text written into the .cpg
     * side file.
     */
    public static final String DEFAULT_CHARSET = "GBK";

    /**
     * Callback mapping a graphic id to label text; an instance is held in mLabelConverter and
     * exposed through its getter and setter.
     */
    public interface LabelConverter {
        /**
         * 获取图形标签的时候动态转换
         *
         * @param gid - 图形ID
         * @return - 返回要显示的标签
         */
        String getLabel(long gid);
    }

    /**
     * 设置标签是正常显示还是带分位模式显示。 默认:正常模式（普通数字显示）。 0=正常模式，1=分位模式（显示逗号）。
     */
    public static final String LABEL_TYPE_NORMAL = "0";
    public static final String LABEL_TYPE_FRACTION = "1";

    /**
     * Geometry type of the layer; TYPE_ANNOTATION selects per-graphic symbol drawing in
     * activeSymbol and configSymbol.
     */
    protected int type = TYPE_MIX;
    /**
     * Field definitions in insertion order, each pairing a public name with the native column name
     * returned by nativeAddField; attributes are only stored for keys that match one of these
     * names.
     */
    protected List<Field> fields;
    protected Renderer mRenderer;
    protected Symbol mSymbol;
    /**
     * Label settings are applied to native code only by configLabelSymbol, so changes take effect
     * on the next configLayer pass.
     */
    protected boolean enableLabel = false;
    protected SimpleLabelSymbol labelSymbol = new SimpleLabelSymbol(Color.BLACK,
            18);

    /**
     * Set only by the id constructor; removedFromMap deletes the native layer from the map render
     * only when it is true.
     */
    private boolean nativeCreated = false;
    private String labelField;// 标签字段
    /**
     * Attribute name used by get(String) and remove(String), and the fallback label column when no
     * labelField is set.
     */
    private String idField;
    /**
     * Holds LABEL_TYPE_NORMAL or LABEL_TYPE_FRACTION as set through setLabelType.
     */
    private String labelType = LABEL_TYPE_NORMAL;

    protected transient OnSaveListener mOnSaveListener;

    /**
     * Shared by all instances and created lazily by mGetGraphic together with typeToken.
     */
    private static transient Gson gson;
    private static transient Type typeToken;

    /**
     * Sentinel stored in mGraphicSymbols in place of null, because ConcurrentHashMap rejects null
     * values; configLayer reads it as "reset this graphic to the layer symbol".
     */
    private static final Symbol NO_SYMBOL = new SimplePointSymbol(0, 0);

    /**
     * Last id array from native code; set to null after every add or remove, and returned as is
     * (or as an empty array) once id is -1.
     */
    private long[] mGidsCache = null;

    /**
     * Set by addChangedGraphic and cleared by setSymbol or setRenderer; gates the per-graphic
     * symbol pass in configLayer.
     */
    private boolean mGraphicSymbolActive = false;
    /**
     * Set by every styling setter and cleared after configLayer has pushed label and layer
     * symbols.
     */
    private boolean mSymbolChanged = false;
    private String mCharset = DEFAULT_CHARSET;

    private transient LabelConverter mLabelConverter;

    // 聚类
    private transient Cluster mCluster;
    /**
     * Cloned snapshot of all graphics keyed by gid while clustering is active; refreshCluster
     * builds markers from it, and addGraphic and remove edit it instead of the visible layer
     * contents.
     */
    private Map<Long, Graphic> mOriGraphicMap;
    /**
     * Five cluster images indexed by the same count buckets the colour mode uses; loaded only when
     * the cluster show type is 1.
     */
    private Bitmap[] mBitmaps;

    /**
     * Passing false skips native layer creation, which lets the id constructor reuse an existing
     * native layer.
     */
    protected GraphicsLayer(boolean doLayer) {
        fields = new ArrayList<>();
        mGraphicSymbols = new ConcurrentHashMap<>();
        if (doLayer) {
            // 初始化本地图层对象
            initLayer(Geometry.Type.UNKNOWN.getLayerType(), null);
        }
    }

    /**
     * @param name
     * @param type
     * @param charset
     */
    public GraphicsLayer(String name, int type, String charset) {
        // 创建一个图层
        idField = "OID";
        this.name = name;
        this.type = type;
        fields = new ArrayList<>();
        mGraphicSymbols = new ConcurrentHashMap<>();
        // Must run after name is assigned, because initLayer sends the name to native code
        // together with the charset.
        initLayer(this.type, charset);
    }

    public GraphicsLayer() {
        // A random UUID keeps the generated layer name unique.
        this(UUID.randomUUID().toString(), TYPE_MIX);
    }

    public GraphicsLayer(String layerName) {
        this(layerName, TYPE_MIX);
    }

    /**
     * 创建一个图形图层
     *
     * @param name
     * @param type
     */
    public GraphicsLayer(String name, int type) {
        this(name, type, null);
    }

    /**
     * 以获取缓存的对象来创建一个图形图层
     *
     * @param id
     */
    public GraphicsLayer(long id) {
        // this(false) leaves native creation out, so the existing native layer given by id is
        // used.
        this(false);
        // 使用已有的nativeLayer
        this.id = id;
        nativeCreated = true;
        // The type comes from the native layer instead of a constructor argument.
        type = nativeLayer.nativeGetType(this.id);
        fields = new ArrayList<>();
        // The field list is read back as JSON shaped like {"fields":[...]}; a null or empty string
        // leaves fields empty.
        String json = NativeLayer.getInstance().nativeGetLayerFields(this.id);
        if (json != null && !"".equals(json)) {

            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // A JSON null under "fields" stops here with an empty field list.
            if (root.get("fields").isJsonNull()) {
                return;
            }
            JsonArray array = root.get("fields").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Field field = Field.fromJSON(array.get(i).getAsJsonObject());
                fields.add(field);
            }
        }
    }

    public Cluster getCluster() {
        return this.mCluster;
    }

    /**
     * 设置聚类
     *
     * @param cluster 聚类类
     */
    public void setCluster(Cluster cluster) {
        this.mCluster = cluster;
    }

    /**
     * Clones each graphic so the later removeAll and marker drawing do not touch the snapshot;
     * LinkedHashMap keeps the native id order.
     */
    private void getOriGraphics() {
        long[] gids = getGraphcsIDs();
        mOriGraphicMap = new LinkedHashMap<>();
        for (long gid : gids) {
            Graphic graphic = this.get(gid).clone();
            mOriGraphicMap.put(graphic.getId(), graphic);
        }
    }

    /**
     * Order matters: the COUNT field must exist before it becomes the label field. The snapshot
     * must be taken before refreshCluster clears the layer. Images must be loaded before picture
     * markers are built. mapView must already be set, because the extent listener is registered on
     * it. Does nothing while no cluster has been set.
     */
    public void activateCluster() {
        if (mCluster != null) {
            this.addField(new Field("COUNT", 1, "COUNT", true));
            SimpleLabelSymbol labelSymbol = new SimpleLabelSymbol(Color.WHITE, 16);
            labelSymbol.setBold(true);
            this.setLabelField("COUNT");
            this.setEnableLabel(true);
            this.setLabelSymbol(labelSymbol);
            getOriGraphics();
            if (mCluster.getShowType() == 1) {
                getResPicture();
            }
            refreshCluster();
            this.mapView.addExtentChangeListener(onExtentChangeListener);
        }
    }

    /**
     * Only a finished extent change rebuilds clusters; extentChanging is left empty so markers
     * stay put while panning or zooming.
     */
    transient MapView.OnExtentChangeListener onExtentChangeListener = new MapView.OnExtentChangeListener() {
        @Override
        public void extentChanged(Extent extent) {
            refreshCluster();
        }

        @Override
        public void extentChanging(Extent extent) {

        }
    };

    /**
     * Needs both a cluster and a snapshot; show type 0 draws coloured circles, 1 draws bitmaps,
     * and any other value leaves the layer unchanged.
     */
    public void refreshCluster() {
        if (mCluster != null && mOriGraphicMap != null) {
            List<ClusterMaker> clusterMakers = mCluster.createClusterMaker(mOriGraphicMap, this.mapView);
            if (mCluster.getShowType() == 0) {
                setClusterMakerForColor(clusterMakers);
            } else if (mCluster.getShowType() == 1) {
                setClusterMakerForPicture(clusterMakers);
            }
        }
    }

    /**
     * mCluster is nulled before the snapshot is re-added, so addGraphic takes its plain path. Each
     * id is reset to -1, so mAddGraphic creates fresh native geometry from JSON instead of
     * re-attaching the old gid.
     */
    public void destoryCluster() {
        if (mCluster != null) {
            this.removeField("COUNT");
            this.removeAll();
            this.mCluster = null;
            for (long gid : mOriGraphicMap.keySet()) {
                Graphic graphic = mOriGraphicMap.get(gid);
                graphic.setId(-1);
                this.addGraphic(graphic);
            }
            this.mOriGraphicMap = null;
            this.mapView.refresh();
            if (onExtentChangeListener != null) {
                this.mapView.removeExtentChangeListener(onExtentChangeListener);
            }
            if (mBitmaps != null) {
                for (int i = 0; i < mBitmaps.length; i++) {
                    mBitmaps[i].recycle();
                    mBitmaps[i] = null;
                }
            }
        }
    }


    /**
     * Clears the layer and adds one marker per cluster through mAddGraphic, which avoids the
     * snapshot redirection in addGraphic. Groups of two or more get a COUNT attribute and a colour
     * by size: 2–10 blue size 30, 11–20 amber 30, 21–30 red 35, 31–40 magenta 40, above 40 purple
     * 40. For example, 25 graphics give a red circle of size 35. A single graphic keeps its own
     * symbol, or a black size 20 point.
     */
    private void setClusterMakerForColor(List<ClusterMaker> clusterMakers) {
        this.removeAll();
        for (ClusterMaker clusterMarker : clusterMakers) {
            int count = clusterMarker.getClusterGraphics().size();
            if (count >= 2) {
                clusterMarker.setAttributeValue("COUNT", count);
                if (count < 11) {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.rgb(0, 140, 255), 30));
                } else if (count > 10 && count < 21) {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.rgb(255, 191, 0), 30));
                } else if (count > 20 && count < 31) {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.RED, 35));
                } else if (count > 30 && count < 41) {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.rgb(255, 0, 242), 40));
                } else {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.rgb(183, 0, 255), 40));
                }
            } else {
                Symbol symbol = clusterMarker.getClusterGraphics().get(0).getSymbol();
                if (symbol != null) {
                    clusterMarker.setSymbol(symbol);
                } else {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.BLACK, 20));
                }
            }
            mAddGraphic(clusterMarker);
        }
        this.mapView.refresh();
    }


    /**
     * Same buckets as the colour mode, but mapped to mBitmaps[0] through mBitmaps[4]; for example,
     * 35 graphics use mBitmaps[3]. getResPicture must have filled the array first.
     */
    private void setClusterMakerForPicture(List<ClusterMaker> clusterMarkers) {
        this.removeAll();
        for (ClusterMaker clusterMarker : clusterMarkers) {
            int count = clusterMarker.getClusterGraphics().size();
            if (count >= 2) {
                clusterMarker.setAttributeValue("COUNT", count);
                if (count < 11) {
                    clusterMarker.setSymbol(new PictureMarkerSymbol(mBitmaps[0]));
                } else if (count > 10 && count < 21) {
                    clusterMarker.setSymbol(new PictureMarkerSymbol(mBitmaps[1]));
                } else if (count > 20 && count < 31) {
                    clusterMarker.setSymbol(new PictureMarkerSymbol(mBitmaps[2]));
                } else if (count > 30 && count < 41) {
                    clusterMarker.setSymbol(new PictureMarkerSymbol(mBitmaps[3]));
                } else {
                    clusterMarker.setSymbol(new PictureMarkerSymbol(mBitmaps[4]));
                }
            } else {
                Symbol symbol = clusterMarker.getClusterGraphics().get(0).getSymbol();
                if (symbol != null) {
                    clusterMarker.setSymbol(symbol);
                } else {
                    clusterMarker.setSymbol(new SimplePointSymbol(Color.BLACK, 20));
                }
            }
            mAddGraphic(clusterMarker);
        }
        this.mapView.refresh();
    }

    /**
     * Loads the five cluster images from the classpath; the leading slash makes
     * getResourceAsStream resolve each path from the classpath root instead of this class's
     * package.
     */
    private void getResPicture() {
        // 资源文件要以分隔符进行拼接
        String[] strings = {"/com/kq/android/res/cluster/m0.png",
                "/com/kq/android/res/cluster/m1.png",
                "/com/kq/android/res/cluster/m2.png",
                "/com/kq/android/res/cluster/m3.png",
                "/com/kq/android/res/cluster/m4.png"};
        mBitmaps = new Bitmap[strings.length];
        InputStream inputStream = null;
        try {
            for (int i = 0; i < strings.length; i++) {
                inputStream = this.getClass().getResourceAsStream(strings[i]);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                mBitmaps[i] = bitmap;
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The native layer receives a JSON context with name and charset, and its returned id becomes
     * this.id; most other methods skip their work while that id is -1.
     */
    protected void initLayer(int layerType, String charset) {
        if (charset != null) {
            mCharset = charset;
        }

        JsonObject context = new JsonObject();
        context.addProperty("name", this.name);
        context.addProperty("charset", mCharset);
        this.id = nativeLayer.nativeCreateGraphicLayer(this, nativeId,
                context.toString(), layerType);
    }

    public int getType() {
        return type;
    }

    /**
     * 获取所有图形ID
     *
     * @return
     */
    public long[] getGraphcsIDs() {
        // Refreshes the cache from native code on every call while the layer exists.
        if (id > -1) {
            mGidsCache = nativeLayer.nativeGetGraphics(id);
        }
        return mGidsCache == null ? new long[0] : mGidsCache;
    }

    /**
     * 根据gid获取图形
     *
     * @param gid
     * @return
     */
    public Graphic get(long gid) {
        // Returns null for a gid this layer does not hold; otherwise builds a new Graphic carrying
        // only attributes, id, layer, spatial reference and visibility.
        if (contains(gid)) {
            return mGetGraphic(gid);
        }
        return null;
    }

    /**
     * 根据id字段值获取图形 需要使用setIdField
     *
     * @param value
     * @return
     */
    public Graphic get(String value) {
        // Linear scan over every graphic, comparing the native attribute string under idField with
        // value; returns the first match, or null when value is null or nothing matches.
        if (id > -1) {
            if (value != null) {
                long[] gids = getGraphcsIDs();
                for (long gid : gids) {
                    if (value.equals(getGraphicAttribute(gid, idField))) {
                        return mGetGraphic(gid);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断图层是否包含该图形
     *
     * @param gid
     * @return
     */
    public boolean contains(long gid) {
        // Without a native layer nothing is contained, so get(long) returns null.
        if (id > -1) {
            return nativeLayer.nativeContainsGrahpic(id, gid);
        }
        return false;
    }

    /**
     * 获取图层中图形总数
     *
     * @return
     */
    public int getNumberOfGraphics() {
        if (id > -1) {
            return nativeLayer.nativeGetNumberOfGraphics(id);
        }
        return 0;
    }

    /**
     * 添加一个Graphic对象
     *
     * @param graphic
     */
    public long addGraphic(Graphic graphic) {
        // In cluster mode the graphic is added natively to obtain a gid. remove then only drops
        // any snapshot entry for that gid, and the graphic is stored in the snapshot. The native
        // copy stays until the next refreshCluster clears the layer.
        if (mCluster != null) {
            long oldGid = this.mAddGraphic(graphic);
            if (oldGid != -1) {
                this.remove(oldGid);
                this.mOriGraphicMap.put(oldGid, graphic);
            }
            return oldGid;
        } else {
            return this.mAddGraphic(graphic);
        }
    }

    /**
     * 内部添加图形代码
     *
     * @param graphic
     * @return
     */
    private long mAddGraphic(Graphic graphic) {
        // Returns -1 when the layer has no native id or the geometry is null or fails validate. A
        // graphic with id -1 is created from its geometry JSON and receives the native id. Any
        // other id is re-attached by id.
        long geometryId = -1;
        if (id > -1) {
            if (graphic.getGeometry() == null
                    || !graphic.getGeometry().validate()) {
                return geometryId;
            }

            if (graphic.getId() == -1) {
                // 创建新图形 id
                String json = graphic.getGeometry().toJSON();
                if (TextUtils.isEmpty(json)) {
                    KQLog.d("图形为空字符串");
                }
                geometryId = nativeLayer.nativeAddGraphic(id, json, -1);
                graphic.setId(geometryId);
                graphic.setLayer(this);
            } else {
                // 设置新id
                geometryId = graphic.getId();
                nativeLayer.nativeAddGraphic(id, geometryId, -1);
                graphic.setLayer(this);
            }

            // 附加属性
            configAttributes(geometryId, graphic.getAttributes());

            // 开启样式请求
            configSymbol(geometryId, graphic.getSymbol());

            // 设置属性字段
            for (Field field : fields) {
                if (!graphic.containsAttribute(field.getName())) {
                    graphic.setAttributeValue(field.getName(), "");
                }
            }

            // 设置是否显示图形
            if (!graphic.isVisible()) {
                nativeLayer.nativeUpdateGraphicVisible(geometryId,
                        graphic.isVisible());
            }

            // Added graphics change the id list, so the cache is dropped.
            mGidsCache = null;
        } else {
            KQLog.d("图层未添加，无法添加要素！");
        }
        return geometryId;
    }


    /**
     * 根据GID删除图形
     *
     * @param gid
     */
    public void remove(long gid) {
        // In cluster mode only the snapshot entry is removed; the visible marker disappears at the
        // next refreshCluster.
        if (id > -1) {
            if (mCluster != null) {
                this.mOriGraphicMap.remove(gid);
            } else {
                nativeLayer.nativeRemoveGraphic(gid);
            }
            mGidsCache = null;
        }
    }

    /**
     * 根据id字段值移除图形 需要使用setIdField
     *
     * @param value
     */
    public void remove(String value) {
        // Finds the graphic by idField value and detaches it from this layer after removal.
        Graphic graphic = this.get(value);
        if (graphic != null) {
            remove(graphic.getId());
            graphic.setLayer(null);
        }
    }

    /**
     * 移除图层中的所有图形
     */
    public void removeAll() {
        // Drops every native graphic in this layer; clustering relies on this to clear markers
        // before redrawing.
        if (id > -1) {
            nativeLayer.nativeRemoveAll(id);
            mGidsCache = null;
        }
    }

    public void updateGraphic(Graphic graphic) {
        // Graphics never added (id -1) are ignored; otherwise geometry, symbol, attributes and
        // visibility are pushed in that order.
        if (graphic.getId() > -1) {
            updateGraphic(graphic.getId(), graphic.getGeometry());
            updateGraphic(graphic.getId(), graphic.getSymbol());
            updateGraphic(graphic.getId(), graphic.getAttributes());
            updateGraphic(graphic.getId(), graphic.isVisible());
        }
    }

    /**
     * 更新图形几何
     *
     * @param gid
     * @param geometry
     */
    public void updateGraphic(long gid, Geometry geometry) {
        if (id > -1) {
            if (geometry != null) {
                // A null geometry is sent as an empty string instead of JSON.
                nativeLayer.nativeUpdateGraphicGeometry(gid,
                        geometry.toJSON());
            } else {
                nativeLayer.nativeUpdateGraphicGeometry(gid, "");
            }
        }
    }

    /**
     * 更新图形属性
     *
     * @param gid
     * @param attributes
     */
    public void updateGraphic(long gid, Map<String, Object> attributes) {
        if (id > -1) {
            // Same field filtering as when adding: unknown keys and null values are not written.
            configAttributes(gid, attributes);
        }
    }

    /**
     * 更新图形样式
     *
     * @param gid
     * @param symbol
     */
    public void updateGraphic(long gid, Symbol symbol) {
        if (id > -1) {
            // A null symbol falls back to the renderer or, for annotation layers, the layer
            // symbol, as chosen by configSymbol.
            configSymbol(gid, symbol);
        }

    }

    @Deprecated
    private void updateGraphic(long gid, int p) {
    }

    /**
     * 更新图形状态
     *
     * @param gid
     * @param visible
     */
    public void updateGraphic(long gid, boolean visible) {
        if (id > -1) {
            nativeLayer.nativeUpdateGraphicVisible(gid, visible);
        }
    }


    /**
     * @param graphics
     */
    public void updateGraphics(List<Graphic> graphics) {
        // Applies updateGraphic(Graphic) to each element in list order.
        for (Graphic graphic : graphics) {
            this.updateGraphic(graphic);
        }
    }

    /**
     * 将图形移动到最上层显示
     *
     * @param graphic
     */
    public void moveToTop(Graphic graphic) {
        // Graphics not in this layer are ignored.
        if (this.contains(graphic.getId())) {
            nativeLayer.nativeChangeGraphicDrawOrder(graphic.getId(), -1, true);
        }
    }

    @Override
    public void onRenderPrepare(MapView mapView) {
        super.onRenderPrepare(mapView);
    }

    /**
     * 查询图形
     *
     * @param where
     * @return
     */
    public long[] query(String where) {
        // Native code gets only the part before a lowercase "order by"; the sort happens here. A
        // clause with zero or several "order by" matches goes to native code unchanged. Only one
        // sort field is handled, so a comma in the order part skips sorting. For example,
        // "TYPE='a' order by AREA desc" queries "TYPE='a' " and sorts by AREA in descending order.
        // Returns an empty array, never null.
        long[] gids = null;
        if (id > -1) {
            String v_order = null;
            // 分离出未支持的字句，先传入c++进查询，再行排序。
            if (where.indexOf("order by") > -1) {
                String[] arrayTemp = where.split("order by");
                if (arrayTemp.length == 2) {
                    where = arrayTemp[0];
                    v_order = arrayTemp[1];

                }
            }
            gids = nativeLayer.nativeQueryGraphics(id, where);

            // 简单模式的单属性排序
            if (v_order != null) {
                if (gids != null && gids.length > 0) {
                    if (null != v_order
                            && v_order.trim().length() > 0
                            && v_order.indexOf(",") <= -1) {
                        // The field name is what remains after removing the text "desc" and "asc"
                        // and trimming spaces.
                        String fldName = v_order.replace("desc", "")
                                .replace("asc", "").trim();
                        Field currField = null;
                        // Pairs each gid with its typed sort value; a value left null means the
                        // attribute was empty.
                        class sortObj {
                            long gid;
                            Object attrValue;
                        }
                        List<sortObj> gidsList = new ArrayList<>();
                        for (Field tempfld : fields) {
                            if (tempfld.getName().equals(fldName)) {
                                currField = tempfld;
                                break;
                            }
                        }
                        for (long gid : gids) {
                            sortObj obj = new sortObj();
                            obj.gid = gid;
                            // Empty attributes keep a null value and so sort before all others in
                            // ascending order.
                            if (TextUtils.isEmpty(getGraphicAttribute(gid, fldName))) {
                                gidsList.add(obj);
                                continue;
                            } else if (currField != null) {
                                // Integer and small-integer fields sort as Long, double and float
                                // fields as Double, and everything else, including fields not in
                                // the list, as String.
                                if (currField.getType() == Field.TYPE_INTEGER
                                        || currField.getType() == Field.TYPE_SMALLINTEGER) {
                                    obj.attrValue = Long
                                            .parseLong(getGraphicAttribute(gid,
                                                    fldName));
                                } else if (currField.getType() == Field.TYPE_DOUBLE
                                        || currField.getType() == Field.TYPE_FLOAT) {
                                    obj.attrValue = Double
                                            .parseDouble(getGraphicAttribute(
                                                    gid, fldName));
                                } else {
                                    obj.attrValue = getGraphicAttribute(gid,
                                            fldName);
                                }

                            } else {
                                obj.attrValue = getGraphicAttribute(gid, fldName);
                            }
                            gidsList.add(obj);
                        }

                        Collections.sort(gidsList, new Comparator<sortObj>() {
                            @Override
                            public int compare(sortObj arg0,
                                               sortObj t1) {
                                // The value type is taken from the first argument; nulls compare
                                // lower than any value, and two nulls are equal.
                                if (arg0.attrValue != null
                                        && t1.attrValue != null) {
                                    if (arg0.attrValue.getClass() == Double.class) {// double排序
                                        return Double.compare((double) arg0.attrValue, (double) t1.attrValue);
                                    } else if (arg0.attrValue.getClass() == Long.class) { // long排序
                                        if ((long) arg0.attrValue < (long) t1.attrValue) {
                                            return -1;
                                        } else if ((long) arg0.attrValue > (long) t1.attrValue) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    } else {
                                        return ((String) arg0.attrValue).compareTo((String) t1.attrValue);
                                    }
                                }
                                if (arg0.attrValue == null
                                        && t1.attrValue == null) {
                                    return 0;
                                } else if (arg0.attrValue == null) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        // Descending order reverses the ascending list, so empty values end up
                        // last and equal values switch their order.
                        if (v_order.indexOf("desc") > -1) {
                            Collections.reverse(gidsList);
                        }

                        // The sorted gids are written back into the array returned by native code.
                        for (int i = 0; i < gidsList.size(); i++) {
                            gids[i] = gidsList.get(i).gid;
                        }
                    }
                }
            }

        }
        return gids == null ? new long[0] : gids;
    }

    /**
     * 查询图形
     *
     * @param spaceRel
     * @param geometry
     * @return
     */
    public long[] query(int spaceRel, Geometry geometry) {
        // Spatial query with a relation code and geometry JSON; an empty array is returned when
        // the layer has no native id.
        if (id > -1) {
            return nativeLayer.nativeQueryGraphics(
                    id, spaceRel, geometry.toJSON());
        }
        return new long[0];
    }

    /**
     * 查询图形
     *
     * @param spaceRel
     * @param geometry
     * @param where
     * @return
     */
    public long[] query(int spaceRel, Geometry geometry, String where) {
        if (id > -1) {
            return nativeLayer.nativeQueryGraphics(
                    id, spaceRel, geometry.toJSON(), where);
        }
        return new long[0];
    }

    /**
     * 判断图形是否满足指定条件
     *
     * @param wc
     * @param graph_attr
     * @return
     */
    private static boolean matchGraphicAttr(WhereCase wc, String graph_attr) {
        // Equals and not-equals compare whole strings. LIKE supports only a "%" at the start, end
        // or both: "%road%" matches "main road 1", "road%" needs a prefix, and "%road" a suffix. A
        // LIKE value without "%" and any other condition, including IN and NOT IN, give false.
        if (wc.condition == WhereCase.CODITION_EQUALS) {
            if (!graph_attr.equals(wc.value)) {
                return false;
            }
        } else if (wc.condition == WhereCase.CODITION_LIKE) {
            if (wc.value.startsWith("%") && wc.value.endsWith("%")) {
                if (graph_attr
                        .indexOf(wc.value.substring(1, wc.value.length() - 1)) > -1) {
                    return true;
                } else {
                    return false;
                }
            } else if (wc.value.startsWith("%")) {
                return graph_attr.endsWith(
                        wc.value.substring(1, wc.value.length()));
            } else if (wc.value.endsWith("%")) {
                return graph_attr.startsWith(
                        wc.value.substring(0, wc.value.length() - 1));
            }
            return false;
        } else if (wc.condition == WhereCase.CODITION_NOT_EQUALS) {
            if (graph_attr.equals(wc.value)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Holds a parsed condition with field, value and one of the CODITION codes that
     * matchGraphicAttr reads.
     */
    private class WhereCase {
        private static final int CODITION_EQUALS = 1; // =
        private static final int CODITION_LIKE = 2; // like
        private static final int CODITION_NOT_EQUALS = 3; // <>
        private static final int CODITION_IN = 4;
        private static final int CODITION_NOT_IN = 5;

        private String field;
        private String value;
        private int condition;
    }

    /**
     * 多边形 线 类图形SetSelect
     *
     * @param geometry
     */
    public static void setSelectedGraphics(Geometry geometry) {
        // Static and global: selection goes through the NativeLayer singleton, not this layer's
        // id, and an empty geometry JSON is skipped.
        String v_geometry_json = geometry.toJSON();
        if (v_geometry_json != null && !v_geometry_json.equals("")) {
            NativeLayer.getInstance().nativeSetSelectionIDs(
                    geometry.toJSON());
        }
    }

    /**
     * 为图形设置选择集
     *
     * @param ids
     * @param selected
     */
    public static void setSelectedGraphics(long[] ids, boolean selected) {
        // 用于设置选择去
        NativeLayer.getInstance().nativeSetSelectionIDs(ids,
                selected);
    }

    /**
     * 获取图层选中图形
     *
     * @return
     */
    public long[] getSelectionIDs() {
        // 获取当前图层的选择id
        if (id > -1) {
            // Returns null, not an empty array, when the layer has no native id.
            return nativeLayer.nativeGetSelectionIDs(id);
        }
        return null;
    }

    /**
     * Selection across all layers, read from the NativeLayer singleton.
     */
    public static long[] getAllSelectionIDs() {
        return NativeLayer.getInstance().nativeGetSelectionIDs();
    }

    public void clearSelection() {
        if (id > -1) {
            // Deselects only this layer's selected ids.
            long[] gids = nativeLayer.nativeGetSelectionIDs(id);
            nativeLayer.nativeSetSelectionIDs(gids, false);
        }
    }

    /**
     * 清除所有选择
     */
    public static void clearAllSelection() {
        // Clears selection in every layer through the NativeLayer singleton.
        NativeLayer.getInstance().nativeClearSelection();
    }

    // 表明图形已经单独定义样式，更新图形时需要传入Symbol对象
    private void supportSymbol(long gid, boolean value) {
        // Marks a graphic as having its own symbol, so native code draws it with the symbol given
        // next instead of the layer style.
        if (gid > -1) {
            nativeLayer.nativeSupportGraphicSymbol(gid, value);
        }
    }

    /**
     * 添加字段
     *
     * @param field
     */
    public synchronized void addField(final Field field) {
        // Before the layer has loaded, the field is queued as a loaded listener; synchronized so
        // the mInitialized check and the queuing are not split by addedToMap.
        if (mInitialized) {
            mAddField(field);
        } else {
            addLoadedListener(new OnLayerLoadedListener() {
                @Override
                public void onLoaded(Layer layer) {
                    mAddField(field);
                }
            });
        }
    }

    /**
     * Fields are unique by name: a duplicate is ignored, and the native column name returned by
     * nativeAddField is stored on the field before it joins the list.
     */
    private void mAddField(Field field) {
        boolean exists = false;
        if (fields != null)
            for (Field f : fields) {
                if (f.getName().equals(field.getName())) {
                    exists = true;
                    break;
                }
            }
        if (!exists) {
            String name = nativeLayer
                    .nativeAddField(id, field.toJSON());
            field.setNativeName(name);
            fields.add(field);
        }
    }

    /**
     * 删除字段
     *
     * @param field
     */
    public void removeField(Field field) {
        // Removal is by name, so any field with the same name is removed, not only this instance.
        if (id > -1) {
            removeField(field.getName());
        }
    }

    /**
     * Removes the first field with this name from the list and the native layer; unknown names are
     * ignored.
     */
    public void removeField(String fieldName) {
        if (id > -1) {
            Field field = null;
            for (Field f : fields) {
                if (f.getName().equals(fieldName)) {
                    field = f;
                    break;
                }
            }
            if (field != null) {
                fields.remove(field);
                nativeLayer.nativeRemoveField(id,
                        field.getNativeName());
            }
        }
    }

    @Override
    protected void configLayer() {
        super.configLayer();
        if (isVisible()) {// 只有Layer显示的时候才进行样式属性配置
            if (mSymbolChanged) {
                configLabelSymbol();
                configSymbol();
                mSymbolChanged = false;
            }
            // 启动单个Graphic样式配置
            if (mGraphicSymbolActive) {
                for (Long gid : mGraphicSymbols.keySet()) {
                    Symbol symbol = mGraphicSymbols.get(gid);
                    if (NO_SYMBOL == symbol) {
                        nativeLayer.nativeResetGraphicSymbol(gid);
                        nativeLayer.nativeSupportGraphicSymbol(gid, false); // 恢复系统符号
                    } else {
                        configSymbol(gid, symbol);
                    }
                    mGraphicSymbols.remove(gid);
                }
            }
        }
    }

    /**
     * Logs and delegates to activeSymbol, the hook subclasses can override.
     */
    private void configSymbol() {
        KQLog.d(name + "图层设置样式");
        activeSymbol();
    }

    /**
     * 激活图层样式，用于解决子类复写模版,不同子类有不同的样式设置方式
     */
    protected void activeSymbol() {
        // A layer symbol wins over the renderer. Annotation layers draw that symbol on each
        // graphic. Other types clear every per-graphic symbol and draw it once for the whole
        // layer. With only a renderer, each graphic gets the renderer's symbol for its gid.
        KQLog.d(getName() + " activeSymbol");
        // 直接渲染样式
        if (mSymbol != null) {
            if (type == GraphicsLayer.TYPE_ANNOTATION) {
                long[] graphics = getGraphcsIDs();
                if (graphics != null)
                    for (long gid : graphics) {
                        configSymbol(gid, mSymbol);
                    }
            } else {
                // 清理所有的图形渲染
                nativeLayer.nativeClearAllGraphicsSymbol(id);
                nativeLayer.nativeResetSymbol(id);
                mSymbol.drawLayer(id, getAlpha());
            }
            KQLog.d(name + "图层设置图层样式");
        } else if (mRenderer != null) {
            // 使用渲染器
            long[] graphics = getGraphcsIDs();
            if (graphics != null) {
                for (long gid : graphics) {
                    configSymbol(gid, mRenderer.getSymbol(gid));
                }
            }
        }
    }

    /**
     * The label column is sent as the field's native name. Without a label field, the raw idField
     * name, or "OID" when it is null, is sent instead. A labelField matching no field sends no
     * column at all.
     */
    private void configLabelSymbol() {
        // 配置标签信息
        if (enableLabel) {
            nativeLayer.nativeEnabledLabel(id, enableLabel);
            if (!TextUtils.isEmpty(labelField)) {
                for (Field field : fields) {
                    if (field.getName().equals(labelField)) {
                        nativeLayer.nativeSetLabelField(id,
                                field.getNativeName());
                        break;
                    }
                }
            } else {
                // 当未设置标签字段时，使用idField
                nativeLayer.nativeSetLabelField(id, idField != null ? idField : "OID");
            }
            labelSymbol.drawLayer(id, getAlpha());
        } else {
            nativeLayer.nativeEnabledLabel(id, enableLabel);
        }
    }

    /**
     * Symbol precedence for one graphic: the given symbol, then the renderer's symbol, then the
     * layer symbol on annotation layers; otherwise nothing is drawn. The annotation branch
     * recurses once with a non-null symbol, so it ends in the first branch.
     */
    protected void configSymbol(long gid, Symbol symbol) {
        // 独立设置样式
        if (symbol != null) {
            supportSymbol(gid, true);
            symbol.draw(gid, getAlpha());
        } else if (mRenderer != null) {
            Symbol s = mRenderer.getSymbol(gid);
            supportSymbol(gid, true);
            s.draw(gid, getAlpha());
        } else if (type == TYPE_ANNOTATION && mSymbol != null) {
            configSymbol(gid, mSymbol);
        }
    }

    /**
     * 配置属性
     *
     * @param gid
     * @param attributes
     */
    private void configAttributes(long gid,
                                  Map<String, Object> attributes) {
        // Each attribute key is matched against field names, and values are sent as toString text
        // under the native column name; unmatched keys and null values are skipped.
        if (attributes != null && attributes.size() > 0) {
            Set<String> keys = attributes.keySet();
            // 由于地理属性字段要匹配，因此只有在字段存在的情况下才能设置值
            for (String key : keys) {
                for (Field field : fields) {
                    if (field.getName().equals(key)) {
                        if (attributes.get(key) != null) {
                            nativeLayer.nativeUpdateGraphicAttribute(gid,
                                    field.getNativeName(), attributes.get(key).toString());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true whenever the field exists, even when a null value writes nothing. "•" is
     * replaced with "·" before the text reaches native code, for example "A•B" becomes "A·B".
     */
    boolean updateAttribute(long gid, String fieldName, Object value) {
        for (Field field : fields) {
            if (field.getName().equals(fieldName)) {
                if (value != null) {
                    value.toString().indexOf("•");
                    String v_temp = value.toString().replace("•", "·");
                    nativeLayer.nativeUpdateGraphicAttribute(
                            gid, field.getNativeName(), v_temp);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 内部使用 根据GID获取图形
     *
     * @param gid
     * @return
     */
    private Graphic mGetGraphic(long gid) {
        // The custom deserializer keeps JSON order and types. Booleans and strings stay as they
        // are, and numbers whose text has a "." become Double, others Long. For example, 12
        // becomes Long 12 and 12.5 becomes Double 12.5.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(
                            new TypeToken<LinkedHashMap<String, Object>>() {
                            }.getType(),
                            new JsonDeserializer<LinkedHashMap<String, Object>>() {
                                @Override
                                public LinkedHashMap<String, Object> deserialize(
                                        JsonElement json, java.lang.reflect.Type typeOfT,
                                        JsonDeserializationContext context)
                                        throws JsonParseException {
                                    LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
                                    JsonObject jsonObject = json
                                            .getAsJsonObject();
                                    Set<Map.Entry<String, JsonElement>> set = jsonObject
                                            .entrySet();
                                    for (Map.Entry<String, JsonElement> entity : set) {
                                        JsonElement tempJsonObject = entity
                                                .getValue();
                                        JsonPrimitive primitive = tempJsonObject
                                                .getAsJsonPrimitive();
                                        if (primitive.isBoolean()) {
                                            linkedHashMap.put(entity.getKey(),
                                                    primitive.getAsBoolean());
                                        } else if (primitive.isString()) {
                                            linkedHashMap.put(entity.getKey(),
                                                    primitive.getAsString());
                                        } else if (primitive.isNumber()) {
                                            if (primitive.getAsString().indexOf(".") > -1) {
                                                linkedHashMap.put(entity.getKey(),
                                                        primitive.getAsDouble());
                                            } else {
                                                linkedHashMap.put(entity.getKey(),
                                                        primitive.getAsLong());
                                            }
                                        } else {
                                            linkedHashMap.put(entity.getKey(),
                                                    primitive.getAsString());
                                        }
                                    }
                                    return linkedHashMap;
                                }
                            }).create();
            typeToken = new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType();
        }

        LinkedHashMap<String, Object> ngmap = new LinkedHashMap<String, Object>();
        // Native attributes are keyed by native column name and are re-keyed to field names below;
        // fields missing from the JSON map to null.
        String attributeJson = NativeLayer.nativeGetGraphicAttributes(gid);
        if (!TextUtils.isEmpty(attributeJson)) {
            LinkedHashMap<String, Object> jsonMap = gson.fromJson(
                    attributeJson, typeToken);
            for (Field field : fields) {
                ngmap.put(field.getName(),
                        jsonMap.get(field.getNativeName()));
            }
        }
        Graphic graphic = new Graphic(null, null, ngmap);
        graphic.setId(gid);
        graphic.setLayer(this);
        graphic.setSpatialReference(this.getSpatialReference());

        // Graphic visibility is only changed when native code reports the graphic hidden.
        if (!nativeLayer.nativeGetGraphicVisible(gid)) {
            graphic.setVisible(false);
        }

        return graphic;
    }


    /**
     * 获取图层属性定义
     *
     * @return
     */
    public List<Field> getFields() {
        // Returns the live list, so changes made through it bypass native field creation and
        // removal.
        return fields;
    }

    /**
     * 是否启用显示标签
     *
     * @return
     */
    public boolean isEnableLabel() {
        // Reads the native flag once the layer exists; before that, the locally set value.
        if (id > -1) {
            return nativeLayer.nativeGetEnabledLabel(id);
        }
        return enableLabel;
    }

    /**
     * 配置Label是否显示
     *
     * @param enableLabel
     */
    public void setEnableLabel(boolean enableLabel) {
        // Like the other styling setters, this only records the change; configLayer applies it
        // after invalidate.
        this.enableLabel = enableLabel;
        mSymbolChanged = true;
        invalidate();
    }

    /**
     * 获取Label标记字段
     *
     * @return
     */
    public String getLabelField() {
        return labelField;
    }

    /**
     * 设置Label显示字段
     *
     * @param labelField
     */
    public void setLabelField(String labelField) {
        this.labelField = labelField;
        mSymbolChanged = true;
        invalidate();
    }

    public Symbol getSymbol() {
        return mSymbol;
    }

    /**
     * Also turns off the queued per-graphic pass; entries already queued stay in mGraphicSymbols
     * until addChangedGraphic switches it on again.
     */
    public void setSymbol(Symbol symbol) {
        this.mSymbol = symbol;
        mGraphicSymbolActive = false;
        mSymbolChanged = true;
        invalidate();
    }

    /**
     * 获取LabelSymbol
     *
     * @return
     */
    public SimpleLabelSymbol getLabelSymbol() {
        return labelSymbol;
    }

    /**
     * 配置LabelSymbol
     *
     * @param labelSymbol
     */
    public void setLabelSymbol(SimpleLabelSymbol labelSymbol) {
        this.labelSymbol = labelSymbol;
        mSymbolChanged = true;
        invalidate();
    }

    /**
     * 获取图层对应的渲染器
     *
     * @return
     */
    public Renderer getRenderer() {
        return mRenderer;
    }

    /**
     * 给图层添加渲染器
     *
     * @param renderer
     */
    public void setRenderer(Renderer renderer) {
        // Used by activeSymbol and configSymbol only when no layer symbol is set.
        this.mRenderer = renderer;
        mGraphicSymbolActive = false;
        mSymbolChanged = true;
        invalidate();
    }

    /**
     * 获取id字段
     *
     * @return
     */
    public String getIdField() {
        return idField;
    }

    /**
     * 设置图层ID字段，多关联后台数据
     *
     * @param idField
     */
    public void setIdField(String idField) {
        // Takes effect at the next get(String), remove(String) or label configuration, with no
        // invalidate.
        this.idField = idField;
    }

    /**
     * 获取标签显示类型
     *
     * @return
     */
    public String getLabelType() {
        return this.labelType;
    }

    /**
     * 设置标签显示类型
     * 0 标签是正常显示(普通数字显示)
     * 1 标签是分位显示(显示逗号)
     *
     * @param type
     */
    public void setLabelType(String type) {
        // Only stored here; no method of this class reads it apart from getLabelType.
        this.labelType = type;
    }

    /**
     * 获取图层透明度
     *
     * @return
     */
    @Override
    public float getAlpha() {
        // Returns the stored alpha field that symbols use when drawn.
        return alpha;
    }

    /**
     * 监听保存事件
     */
    public interface OnSaveListener {
        /**
         * saveStart runs on the saving thread before writing; saveComplete is posted to
         * MapView.mapHandler after the files are written.
         */
        void saveStart(GraphicsLayer graphicsLayer);

        void saveComplete(GraphicsLayer graphicsLayer);
    }

    /**
     * 设置保存监听者
     *
     * @param onSaveListener
     */
    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.mOnSaveListener = onSaveListener;
    }

    /**
     * 获取回调，主要用于动态设置标签
     *
     * @return
     */
    public LabelConverter getLabelConverter() {
        return mLabelConverter;
    }

    /**
     * 设置标签回调，主要用于动态设置标签内容
     *
     * @param labelConverter
     */
    public void setLabelConverter(LabelConverter labelConverter) {
        this.mLabelConverter = labelConverter;
    }

    @Override
    synchronized void addedToMap(MapView mapView) {
        // mInitialized is set before notifying native code and the base class, so later addField
        // calls run directly and mSave is allowed to proceed.
        mInitialized = true;
        nativeLayer.nativeNotifyLayerInitFinished(id);
        super.addedToMap(mapView);
    }

    @Override
    void removedFromMap() {
        // 如果本地图层存在，彻底删除本地图层
        if (nativeLayer.getMapRender() != null && nativeCreated) {
            if (id > -1) {
                KQLog.d("完全删除图层 " + name + " ID: "
                        + id);
                nativeLayer.getMapRender().nativeRemoveLayer(id);
            }
        }
        super.removedFromMap();
    }

    private Map<Long, Symbol> mGraphicSymbols;

    /**
     * Queues a per-graphic symbol change for the next configLayer pass; null is stored as
     * NO_SYMBOL, which resets the graphic to layer styling.
     */
    void addChangedGraphic(long gid, Symbol symbol) {
        mGraphicSymbolActive = true;
        if (symbol == null) {
            mGraphicSymbols.put(gid, NO_SYMBOL);
        } else {
            mGraphicSymbols.put(gid, symbol);
        }
    }

    /**
     * Guards against overlapping saves; volatile so other threads see its value.
     */
    private volatile boolean saving = false;

    synchronized void saveEncrypt() {
        // Only a ".shp" path is handled, with the extension swapped, for example "/data/roads.shp"
        // to "/data/roads.a"; errors are printed, not thrown.
        if (lastFilePath.endsWith(".shp")) {
            String apath = lastFilePath.substring(0,
                    lastFilePath.length() - 4)
                    + ".a";
            try {
                mSave(apath);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    synchronized void save() {
        // 如果文件路径为空，则不进行保存
        if (lastFilePath == null) {
            KQLog.d("图层未设置保存路径，无法保存");
            return;
        }

        try {
            mSave(lastFilePath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            KQLog.d("图层保存异常，无法保存");
        }
    }

    private synchronized void mSave(final String path) throws Throwable {
        KQLog.d(name + "图层调用保存成文件的方法");
        // Throws for mixed layers, returns silently while another save runs, and only logs when
        // the layer is not yet initialized.
        if (this.getType() == TYPE_MIX) {
            throw new Throwable("混合类型图层无法保存");
        }
        if (saving) {
            KQLog.d(name + "图层保存中，请过一会儿再保存一次");
            return;
        }
        if (mInitialized) {
            // The listener hears saveStart before the saving flag is set, and the flag is
            // rechecked once the callback returns.
            if (!saving && this.mOnSaveListener != null) {
                this.mOnSaveListener.saveStart(this);
            }
            if (saving) {// 此状态要放到回调之后，用于一会儿进行加密
                KQLog.d(name + "图层保存中，过一会儿再存");
                return;
            }
            saving = true; // 保证不能重复保存
            try {
                long saveBegin = System.currentTimeMillis();
                KQLog.d(name + "图层保存成文件开始");
                this.nativeLayer.nativeSaveShape(id, path);
                long ut = System.currentTimeMillis() - saveBegin;
                KQLog.d(name + "图层保存成文件 结束 耗时   "
                        + ut + " 毫秒");
                if (this.fields != null) {
                    // The side files share the base name without extension, for example
                    // "/data/roads.shp" gives "/data/roads.als", ".cpg" and ".att"; they are
                    // written only when the field list exists.
                    String spath = path.substring(0, path.lastIndexOf("."));
                    saveAlsFile(spath);
                    saveCpgFile(spath);
                    saveAttFile(spath);
                }

                if (this.mOnSaveListener != null) {
                    MapView.mapHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GraphicsLayer.this.mOnSaveListener.saveComplete(GraphicsLayer.this);
                        }
                    });
                }
            } finally {
                // Reset in finally so a failed native save does not block later saves.
                saving = false;
            }
            KQLog.d(name + "图层保存文件完成");
        } else {
            KQLog.d("图层未初始化，无法保存");
        }
    }

    /**
     * Writes one "name=nativeName" line per field in UTF-8, replacing any earlier file; this
     * records how public field names map to native columns.
     */
    private void saveAttFile(String spath) {
        BufferedWriter writer = null;
        try {
            File file = new File(spath + ".att");
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"));

            for (Field field : this.fields) {
                writer.write(field.getName() + "=" + field.getNativeName());
                writer.newLine();
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes "name,alias" lines in UTF-8 only for fields whose alias is not blank.
     */
    private void saveAlsFile(String spath) {
        BufferedWriter writer = null;
        try {
            File file = new File(spath + ".als");
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"));

            for (Field field : this.fields) {
                if (field.getAlias() != null
                        && !field.getAlias().trim().equals("")) {
                    writer.write(field.getName() + "," + field.getAlias());
                    writer.newLine();
                }
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An existing .cpg file is kept unchanged; a new one holds the layer charset name, written in
     * the platform default charset.
     */
    private void saveCpgFile(String spath) {
        BufferedWriter writer = null;
        try {
            File file = new File(spath + ".cpg");
            if (file.exists()) {
                return;
            }
            file.createNewFile();
            Charset charset = Charset.defaultCharset();
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), charset));
            writer.write(mCharset);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Path used by save and saveEncrypt; null means the layer has no save target.
     */
    protected String lastFilePath = null;

    /**
     * 设置图层保存路径
     *
     * @param path
     */
    public void setFilePath(String path) {
        lastFilePath = path;
    }

    /**
     * 获取图层保存路径
     *
     * @return
     */
    public String getFilePath() {
        return lastFilePath;
    }

    @Override
    public JsonObject toJsonObject() {
        // Resolution limits are written only when positive, label settings only when labels are
        // enabled and both field and symbol are set, and "locked" only when true.
        JsonObject root = new JsonObject();
        root.addProperty("name", getName());
        root.addProperty("type", "GraphicsLayer");
        root.addProperty("idField", getIdField());
        root.addProperty("visible", isVisible());
        if (getAliasName() != null) {
            root.addProperty("aliasName", getAliasName());
        }
        if (getTag() != null) {
            root.addProperty("tag", getTag().toString());
        }
        if (getMaxResolution() > 0) {
            root.addProperty("maxResolution", getMaxResolution());
        }
        if (getMinResolution() > 0) {
            root.addProperty("minResolution", getMinResolution());
        }
        if (getSymbol() != null) {
            String json = getSymbol().toJSON();
            root.add("symbol", new JsonParser().parse(json).getAsJsonObject());
        }
        if (getRenderer() != null) {
            String json = getRenderer().toJSON();
            root.add("renderer", new JsonParser().parse(json).getAsJsonObject());
        }
        if (enableLabel && getLabelField() != null && getLabelSymbol() != null) {
            root.addProperty("enabledLabel", enableLabel);
            root.addProperty("labelField", getLabelField());
            root.add("labelSymbol",
                    new JsonParser().parse(getLabelSymbol().toJSON())
                            .getAsJsonObject());
        }
        if (this.isLocked()) {
            root.addProperty("locked", this.isLocked());
        }
        return root;
    }

    /**
     * The no-argument constructor already creates a native layer with a UUID name; name is
     * replaced afterwards, so that native context keeps the generated name. Setters run in order,
     * so a symbol and a renderer can both be restored. Returns null for a null root.
     */
    public static GraphicsLayer fromJSON(JsonObject root) {
        GraphicsLayer layer = null;
        if (root != null) {
            layer = new GraphicsLayer();
            layer.name = root.get("name").getAsString();
            if (root.has("idField") && !root.get("idField").isJsonNull()) {
                layer.setIdField(root.get("idField").getAsString());
            }
            if (root.has("visible")) {
                layer.setVisible(root.get("visible").getAsBoolean());
            }
            if (root.has("aliasName") && !root.get("aliasName").isJsonNull()) {
                layer.setAliasName(root.get("aliasName").getAsString());
            }
            if (root.has("symbol")) {
                layer.setSymbol(SymbolFactory.createSymbol(root.get("symbol")
                        .getAsJsonObject()));
            }
            if (root.has("renderer")) {
                layer.setRenderer(RendererFactory.creatRenderer(root.get(
                        "renderer").getAsJsonObject()));
            }
            // Label field and symbol are read only when "enabledLabel" is present, mirroring how
            // toJsonObject writes them.
            if (root.has("enabledLabel")) {
                layer.setEnableLabel(root.get("enabledLabel").getAsBoolean());
                if (root.has("labelField")) {
                    layer.setLabelField(root.get("labelField").getAsString());
                }
                if (root.has("labelSymbol")) {
                    layer.setLabelSymbol((SimpleLabelSymbol) SymbolFactory
                            .createSymbol(root.get("labelSymbol")
                                    .getAsJsonObject()));
                }
            }
            if (root.has("maxResolution")) {
                layer.setMaxResolution(root.get("maxResolution").getAsDouble());
            }
            if (root.has("minResolution")) {
                layer.setMinResolution(root.get("minResolution").getAsDouble());
            }
            if (root.has("locked")) {
                layer.setLocked(root.get("locked").getAsBoolean());
            }
        }
        return layer;
    }

    @Override
    protected String convertProperties() {
        // This layer provides no property string.
        return null;
    }


    /**
     * 根据图形ID获取图形属性值
     *
     * @param gid
     * @param fieldName
     * @return
     */
    public static String getGraphicAttribute(long gid, String fieldName) {
        // The name is passed to native code as given, without mapping through the field list to a
        // native column.
        return NativeLayer.nativeGetGraphicAttribute(gid, fieldName);
    }

    /**
     * 更新图形属性值
     *
     * @param gid
     * @param fieldName
     * @param attrValue
     */
    public static void updateGraphicAttribute(long gid, String fieldName, String attrValue) {
        // Writes through the NativeLayer singleton with fieldName as given, bypassing the field
        // matching and character replacement in updateAttribute.
        NativeLayer.getInstance().nativeUpdateGraphicAttribute(
                gid, fieldName, attrValue);
    }


}
