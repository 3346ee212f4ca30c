/*
 * Parses a map service's JSON description into this serializable holder and converts it into an
 * ArcgisMapServiceInfo, which KQTileLayer keeps after fetching the service. fromJSON is the entry
 * point: it runs formJSON to fill the fields from the JSON text, then toArcgisMapServiceInfo
 * copies most of them across. Nested data becomes library types along the way: the layer array
 * becomes ArcgisLayerInfo objects, the tile scheme becomes an ArcgisTileInfo with an origin Point
 * and LevelOfDetail entries, both extents become Extent objects, and the spatial reference is
 * created from its wkt text. Parse errors are printed rather than thrown, so callers get a null or
 * partly filled result.
 */
package com.kq.android.map.kq;

import com.kq.android.map.ags.ArcgisLayerInfo;
import com.kq.android.map.ags.ArcgisMapServiceInfo;
import com.kq.android.map.ags.ArcgisTileInfo;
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
 * Arcgis Map Service Info，作为内置图层KQTileLayer使用。
 *
 */
public class KQTileInfo  implements Serializable{
    private static final long serialVersionUID = 1L;
	// 当前版本
	private String currentVersion;
	// 服务说明
	private String serviceDescription;
	// 地图名称
	private String mapName;
	// 版权
	private String copyrightText;
	// 是否使用SingleFusedMapCache
	private boolean singleFusedMapCache;
	// 单位
	private String units;	
	// 支持图片类型
	private List<String> supportedImageFormatTypes;	
	// 能力
	private List<String> capabilities;
	/**
	 * Read from the JSON by formJSON but not copied by toArcgisMapServiceInfo, so it is only
	 * reachable through this object.
	 */
	private String overlay;	
	// 图层
	private List<ArcgisLayerInfo> layers;	
	//  初始范围
	private Extent initialExtent;
	// 最大范围
	private Extent fullExtent;
	
	// 是否支持动态图层
	private boolean supportsDynamicLayers;
	
	// 空间参考
	private SpatialReference spatialReference;
	// 切片信息
	private ArcgisTileInfo tileInfo;
	
	/**
	 * Image size limits and scale range, parsed as ints by formJSON; like overlay, they are not
	 * passed on to ArcgisMapServiceInfo.
	 */
	private int maxImageHeight;
	private int maxImageWidth;
	private int minScale;
	private int maxScale;	
	
	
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
	public String getCopyrightText() {
		return copyrightText;
	}
	public void setCopyrightText(String copyrightText) {
		this.copyrightText = copyrightText;
	}
	public boolean isSingleFusedMapCache() {
		return singleFusedMapCache;
	}
	public void setSingleFusedMapCache(boolean singleFusedMapCache) {
		this.singleFusedMapCache = singleFusedMapCache;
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
	public String getOverlay() {
		return overlay;
	}
	public void setOverlay(String overlay) {
		this.overlay = overlay;
	}
	public List<ArcgisLayerInfo> getLayers() {
		return layers;
	}
	public void setLayers(List<ArcgisLayerInfo> layers) {
		this.layers = layers;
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
	public boolean isSupportsDynamicLayers() {
		return supportsDynamicLayers;
	}
	public void setSupportsDynamicLayers(boolean supportsDynamicLayers) {
		this.supportsDynamicLayers = supportsDynamicLayers;
	}
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}
	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}
	public ArcgisTileInfo getTileInfo() {
		return tileInfo;
	}
	public void setTileInfo(ArcgisTileInfo tileInfo) {
		this.tileInfo = tileInfo;
	}
	public int getMaxImageHeight() {
		return maxImageHeight;
	}
	public void setMaxImageHeight(int maxImageHeight) {
		this.maxImageHeight = maxImageHeight;
	}
	public int getMaxImageWidth() {
		return maxImageWidth;
	}
	public void setMaxImageWidth(int maxImageWidth) {
		this.maxImageWidth = maxImageWidth;
	}
	public int getMinScale() {
		return minScale;
	}
	public void setMinScale(int minScale) {
		this.minScale = minScale;
	}
	public int getMaxScale() {
		return maxScale;
	}
	public void setMaxScale(int maxScale) {
		this.maxScale = maxScale;
	}

	/**
	 * Parses, then converts. If the text is not valid JSON, formJSON gives null and the conversion
	 * still returns an empty ArcgisMapServiceInfo, so the result itself is never null; callers
	 * must check its parts instead, since getTileInfo() can be null.
	 */
	public static ArcgisMapServiceInfo fromJSON(String json){
		KQTileInfo info = KQTileInfo.formJSON(json);
		return KQTileInfo.toArcgisMapServiceInfo(info);
	}
	
	/**
	 * description is always set to an empty string, and overlay, the image size limits and the
	 * scale fields are not copied. A null input yields a new object with none of its fields set.
	 */
	private static ArcgisMapServiceInfo toArcgisMapServiceInfo(KQTileInfo info){
		ArcgisMapServiceInfo tileInfo = new ArcgisMapServiceInfo();		
		
		if(info != null){
			tileInfo.setCopyrightText(info.getCopyrightText());
			tileInfo.setCapabilities(info.getCapabilities());
			tileInfo.setCurrentVersion(info.getCurrentVersion());
			tileInfo.setDescription("");
			tileInfo.setFullExtent(info.getFullExtent());		
			tileInfo.setInitialExtent(info.getInitialExtent());		
			tileInfo.setLayers(info.getLayers());			
			tileInfo.setMapName(info.getMapName());	
			tileInfo.setServiceDescription(info.getServiceDescription());		
			tileInfo.setSingleFusedMapCache(info.isSingleFusedMapCache());
			tileInfo.setSpatialReference(info.getSpatialReference());		
			tileInfo.setSupportedImageFormatTypes(info.getSupportedImageFormatTypes());		
			tileInfo.setTileInfo(info.getTileInfo());	
			tileInfo.setUnits(info.getUnits());
		 }
		 
		return tileInfo;
	}
	
	/**
	 * 从JSON中获取图层信息
	 */
	public static KQTileInfo formJSON(String json) {
		KQTileInfo tileInfo = null;
		try {
			JSONObject object = new JSONObject(json);
			if (object != null) {
				tileInfo = new KQTileInfo();
				tileInfo.currentVersion = object.getString("currentVersion");
				tileInfo.serviceDescription = object.getString("serviceDescription");
				tileInfo.mapName = object.getString("mapName");
				tileInfo.copyrightText = object.getString("copyrightText");
				tileInfo.singleFusedMapCache = object.getBoolean("singleFusedMapCache");
				tileInfo.units = object.getString("units");
				// Both lists come from one comma-separated string, e.g. "PNG32,JPG" becomes
				// ["PNG32", "JPG"]; spaces after commas are kept, and an empty string gives a
				// one-element list holding "". Arrays.asList returns a fixed-size list, so add or
				// remove on it throws UnsupportedOperationException.
				tileInfo.supportedImageFormatTypes = Arrays.asList(object.getString("supportedImageFormatTypes").split(","));				
				tileInfo.capabilities = Arrays.asList(object.getString("capabilities").split(","));
				tileInfo.overlay = object.getString("overlay");
				tileInfo.maxImageHeight = object.getInt("maxImageHeight");
				tileInfo.maxImageWidth = object.getInt("maxImageWidth");
				tileInfo.minScale = object.getInt("minScale");
				tileInfo.maxScale = object.getInt("maxScale");
				
				// The "layers" array is required even when empty. Each entry needs id, name,
				// defaultVisibility, maxScale, minScale and parentLayerId, or parsing stops at
				// that entry and no layers are stored at all. Entries keep the array's order.
				JSONArray jsonArray = object.getJSONArray("layers");
				List<ArcgisLayerInfo> list = new ArrayList<ArcgisLayerInfo>();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					ArcgisLayerInfo levelOfDetail = new ArcgisLayerInfo();
					levelOfDetail.setLayerId(jsonObject.getInt("id"));
					levelOfDetail.setName(jsonObject.getString("name"));
					levelOfDetail.setDefaultVisibility(jsonObject.getBoolean("defaultVisibility"));
					levelOfDetail.setMaxScale(jsonObject.getDouble("maxScale"));
					levelOfDetail.setMinScale(jsonObject.getDouble("minScale"));
					levelOfDetail.setParentLayerId(jsonObject.getInt("parentLayerId"));
					list.add(levelOfDetail);
				}
				tileInfo.setLayers(list);				
				
				// tileInfo is the only optional section; without it getTileInfo() stays null, and
				// the tile layer's loader then fails when it reads the levels.
				if (object.has("tileInfo")) {
					JSONObject jsonobj = object.getJSONObject("tileInfo");
					ArcgisTileInfo arcgisTileInfo = new ArcgisTileInfo();
					arcgisTileInfo.setRows(jsonobj.getInt("rows"));
					arcgisTileInfo.setCols(jsonobj.getInt("cols"));
					arcgisTileInfo.setCompressionQuality(jsonobj
							.getInt("compressionQuality"));
					arcgisTileInfo.setDpi(jsonobj.getInt("dpi"));
					arcgisTileInfo.setFormat(jsonobj.getString("format"));
					JSONObject originJson = jsonobj.getJSONObject("origin");
					Point origin = new Point(originJson.getDouble("x"), originJson.getDouble("y"));
					arcgisTileInfo.setOrigin(origin);
					// Levels keep the JSON order; each keeps its level as text, and its resolution
					// and scale as doubles.
					List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
					JSONArray lodsJsonArray = jsonobj.getJSONArray("lods");
					for (int i = 0; i < lodsJsonArray.length(); i++) {
						JSONObject lodJson = lodsJsonArray.getJSONObject(i);
						String level = lodJson.getString("level");
						double resolution = lodJson.getDouble("resolution");
						double scale = lodJson.getDouble("scale");
						LevelOfDetail levelOfDetail = new LevelOfDetail(level, resolution, scale);
						lods.add(levelOfDetail);
					}
					arcgisTileInfo.setLods(lods);
					tileInfo.setTileInfo(arcgisTileInfo);
				}
				// Both extents are required and passed to the Extent constructor as xmin, ymin,
				// xmax, ymax; any other keys inside them are not read.
				JSONObject jsonObject = object.getJSONObject("initialExtent");
				Extent initialExtent = new Extent(jsonObject.getDouble("xmin"),
						jsonObject.getDouble("ymin"),
						jsonObject.getDouble("xmax"),
						jsonObject.getDouble("ymax"));
				tileInfo.setInitialExtent(initialExtent);

				jsonObject = object.getJSONObject("fullExtent");
				Extent fullExtent = new Extent(jsonObject.getDouble("xmin"),
						jsonObject.getDouble("ymin"),
						jsonObject.getDouble("xmax"),
						jsonObject.getDouble("ymax"));
				tileInfo.setFullExtent(fullExtent);
				
				// Only the wkt text is used; a spatialReference object without "wkt" throws here,
				// after every other field is set, so the result has no spatial reference.
				SpatialReference spatialReference = SpatialReference.create(object.getJSONObject("spatialReference").getString("wkt"));
				tileInfo.setSpatialReference(spatialReference);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tileInfo;
	}

	/**
	 * Returns the serialization version constant, which is unrelated to currentVersion.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
