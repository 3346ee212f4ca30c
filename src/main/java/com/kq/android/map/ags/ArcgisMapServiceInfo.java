/*
 * Parses the JSON description of an ArcGIS map service into a serializable value object with one
 * field per service property. The static formJSON reads the root object top to bottom: plain text
 * and flag fields, two comma-separated lists, the layer array, the optional tile scheme, both
 * extents and last the spatial reference. Layer and tile details are built into ArcgisLayerInfo
 * and ArcgisTileInfo objects that this object holds. Every field also has a plain getter and
 * setter, so callers can fill or change the object by hand after parsing.
 */
package com.kq.android.map.ags;

import com.kq.android.map.base.LevelOfDetail;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArcGIS 地图服务资源信息表述类
 */
public class ArcgisMapServiceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 当前版本号
	 */
	private String currentVersion;
	/**
	 * 服务描述
	 */
	private String serviceDescription;
	/**
	 * 服务名称
	 */
	private String mapName;
	/**
	 * 描述信息
	 */
	private String description;
	/**
	 * 版权信息
	 */
	private String copyrightText;
	/**
	 * 地图的图层信息
	 */
	private List<ArcgisLayerInfo> layers;
	/**
	 * 空间参考系信息
	 */
	private SpatialReference spatialReference;
	/**
	 * 是否是单一缓存
	 */
	private boolean singleFusedMapCache;
	/**
	 * 初始范围
	 */
	private Extent initialExtent;
	/**
	 * 地图的全范围
	 */
	private Extent fullExtent;
	/**
	 * 地图的单位
	 */
	private String units;
	/**
	 * 地图的切片类型(jpg,png)
	 */
	private List<String> supportedImageFormatTypes;
	/**
	 * 地图的能力
	 */
	private List<String> capabilities;
	/**
	 * 地图的切片信息
	 */
	private ArcgisTileInfo tileInfo;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCopyrightText() {
		return copyrightText;
	}

	public void setCopyrightText(String copyrightText) {
		this.copyrightText = copyrightText;
	}

	public List<ArcgisLayerInfo> getLayers() {
		return layers;
	}

	public void setLayers(List<ArcgisLayerInfo> layers) {
		this.layers = layers;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public boolean isSingleFusedMapCache() {
		return singleFusedMapCache;
	}

	public void setSingleFusedMapCache(boolean singleFusedMapCache) {
		this.singleFusedMapCache = singleFusedMapCache;
	}

	public Extent getInitialExtent() {
		return initialExtent;
	}

	public void setInitialExtent(Extent initialExtent) {
		this.initialExtent = initialExtent;
	}

	public Extent getFullExtent() {
		return fullExtent;
	}

	public void setFullExtent(Extent fullExtent) {
		this.fullExtent = fullExtent;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public List<String> getSupportedImageFormatTypes() {
		return supportedImageFormatTypes;
	}

	public void setSupportedImageFormatTypes(List<String> supportedImageFormatTypes) {
		this.supportedImageFormatTypes = supportedImageFormatTypes;
	}

	public List<String> getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(List<String> capabilities) {
		this.capabilities = capabilities;
	}

	public ArcgisTileInfo getTileInfo() {
		return tileInfo;
	}

	public void setTileInfo(ArcgisTileInfo tileInfo) {
		this.tileInfo = tileInfo;
	}

	/**
	 * 解析地图服务描述文档
	 * 
	 * @param JSON
	 */
	public static ArcgisMapServiceInfo formJSON(String JSON) {
		// Stays null only when the text is not valid JSON. Once the object is created, any later
		// missing or wrongly typed key throws JSONException, which is printed and swallowed. The
		// caller then gets the object with only the fields read before that key, so later fields
		// such as the extents stay null.
		ArcgisMapServiceInfo mapServiceInfo = null;
		try {
			JSONObject rootJsonObj = new JSONObject(JSON);
			if (rootJsonObj != null) {
				mapServiceInfo = new ArcgisMapServiceInfo();
				mapServiceInfo.setCurrentVersion(rootJsonObj.getString("currentVersion"));
				mapServiceInfo.setServiceDescription(rootJsonObj.getString("serviceDescription"));
				mapServiceInfo.setMapName(rootJsonObj.getString("mapName"));
				mapServiceInfo.setDescription(rootJsonObj.getString("description"));
				mapServiceInfo.setCopyrightText(rootJsonObj.getString("copyrightText"));
				mapServiceInfo.setSingleFusedMapCache(rootJsonObj.getBoolean("singleFusedMapCache"));
				mapServiceInfo.setUnits(rootJsonObj.getString("units"));
				// The service sends each list as one comma-joined string, and split keeps any
				// spaces, so "Map, Query" gives "Map" and " Query". Arrays.asList returns a
				// fixed-size list, so calling add or remove on either list throws
				// UnsupportedOperationException.
				mapServiceInfo.setSupportedImageFormatTypes(Arrays.asList(rootJsonObj.getString("supportedImageFormatTypes").split(",")));
				mapServiceInfo.setCapabilities(Arrays.asList(rootJsonObj.getString("capabilities").split(",")));

				/*
				 * 图层
				 */
				JSONArray layerArrayObj = rootJsonObj.getJSONArray("layers");
				List<ArcgisLayerInfo> layers = new ArrayList<ArcgisLayerInfo>();
				// Each layer entry must carry all six keys read below, or parsing stops there. An
				// empty array gives an empty list, not null.
				for (int i = 0; i < layerArrayObj.length(); i++) {
					JSONObject layerObj = layerArrayObj.getJSONObject(i);
					ArcgisLayerInfo layerInfo = new ArcgisLayerInfo();
					layerInfo.setLayerId(layerObj.getInt("id"));
					layerInfo.setName(layerObj.getString("name"));
					layerInfo.setDefaultVisibility(layerObj.getBoolean("defaultVisibility"));
					layerInfo.setMaxScale(layerObj.getDouble("maxScale"));
					layerInfo.setMinScale(layerObj.getDouble("minScale"));
					layerInfo.setParentLayerId(layerObj.getInt("parentLayerId"));
					layers.add(layerInfo);
				}
				mapServiceInfo.setLayers(layers);

				/*
				 * 如果存在切片信息
				 */
				if (rootJsonObj.has("tileInfo")) {
					JSONObject tileInfoObj = rootJsonObj.getJSONObject("tileInfo");
					ArcgisTileInfo tileInfo = new ArcgisTileInfo();
					tileInfo.setRows(tileInfoObj.getInt("rows"));
					tileInfo.setCols(tileInfoObj.getInt("cols"));
					tileInfo.setCompressionQuality(tileInfoObj.getInt("compressionQuality"));
					tileInfo.setDpi(tileInfoObj.getInt("dpi"));
					tileInfo.setFormat(tileInfoObj.getString("format"));
					Point origin = null;
					// Inside the tile scheme, origin and lods are required just like the scalar
					// keys above.
					JSONObject originObj = tileInfoObj.getJSONObject("origin");
					origin = new Point(originObj.getDouble("x"), originObj.getDouble("y"));
					tileInfo.setOrigin(origin);
					List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
					JSONArray lodsArrayObj = tileInfoObj.getJSONArray("lods");
					// Levels are kept in the order the service lists them, each with its
					// resolution and scale copied unchanged.
					for (int j = 0; j < lodsArrayObj.length(); j++) {
						JSONObject lodObj = lodsArrayObj.getJSONObject(j);
						String level = lodObj.getString("level");
						double resolution = lodObj.getDouble("resolution");
						double scale = lodObj.getDouble("scale");
						LevelOfDetail lod = new LevelOfDetail(level, resolution, scale);
						lods.add(lod);
					}
					tileInfo.setLods(lods);
					mapServiceInfo.setTileInfo(tileInfo);
				}

				/*
				 * 初始Extent
				 */
				JSONObject initialExtenObj = rootJsonObj.getJSONObject("initialExtent");
				// Corners are passed to Extent in the order xmin, ymin, xmax, ymax; fullExtent
				// below uses the same order.
				Extent initialExtent = new Extent(initialExtenObj.getDouble("xmin"), initialExtenObj.getDouble("ymin"), initialExtenObj.getDouble("xmax"),
						initialExtenObj.getDouble("ymax"));
				mapServiceInfo.setInitialExtent(initialExtent);

				/*
				 * 全Extent
				 */
				JSONObject fullExtenObj = rootJsonObj.getJSONObject("fullExtent");
				Extent fullExtent = new Extent(fullExtenObj.getDouble("xmin"), fullExtenObj.getDouble("ymin"), fullExtenObj.getDouble("xmax"),
						fullExtenObj.getDouble("ymax"));
				mapServiceInfo.setFullExtent(fullExtent);

				/*
				 * 空间参考
				 */
				JSONObject spatialReferenceObj = rootJsonObj.getJSONObject("spatialReference");
				// A numeric wkid wins over latestWkid, which wins over a wkt string. When the
				// object has none of the three, spatialReference is left null while the rest of
				// the parse still succeeds.
				if (spatialReferenceObj.has("wkid")) {
					mapServiceInfo.setSpatialReference(SpatialReference.create(spatialReferenceObj.getInt("wkid")));
				} else if (spatialReferenceObj.has("latestWkid")) {
					mapServiceInfo.setSpatialReference(SpatialReference.create(spatialReferenceObj.getInt("latestWkid")));
				} else if (spatialReferenceObj.has("wkt")) {
					mapServiceInfo.setSpatialReference(SpatialReference.create(spatialReferenceObj.getString("wkt")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mapServiceInfo;
	}
}
