/*
 * Tile layer for an ArcGIS map service that builds its tiling scheme from the service's own JSON
 * description. loadCapabilities fetches that description on a background thread and parses it
 * through ArcgisMapServiceInfo.formJSON. It copies the levels, extents, origin, image settings and
 * spatial reference into the inherited tileInfo, then hands the result as JSON to the native
 * layer. convertURL builds each tile request from the layer URL, and fromJSON and toJsonObject
 * read and write the layer's saved settings.
 */
package com.kq.android.map.ags;

import com.google.gson.JsonObject;
import com.kq.android.map.TileLayer;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.TileInfo;
import com.kq.android.util.HttpBase;
import com.kq.android.util.KQLog;

/**
 * ArcGIS切片图层
 */
public class ArcgisTileServiceLayer extends TileLayer {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by parserCapabilities on the loading thread; null before loading finishes and after
	 * a failed parse.
	 */
	private ArcgisMapServiceInfo mapServiceInfo;

	/**
	 * 构造函数
	 * @param url 地址
	 */
	public ArcgisTileServiceLayer(String url) {
		// Uses the URL as the layer name too.
		this(url, url);
	}

	/**
	 * 构造函数
	 * @param url 地址
	 * @param name 名称
	 */
	public ArcgisTileServiceLayer(String url, String name) {
		super(url, name);
	}

	/**
	 * 获取服务信息
	 */
	public ArcgisMapServiceInfo getMapServiceInfo() {
		return mapServiceInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.kq.android.map.TileLayer#loadCapabilities()
	 */
	@Override
	protected void loadCapabilities() {
		// The work runs on a new thread, so this method returns before tileInfo is built.
		// mInitialized becomes true on success, on a null response and on any exception alike, so
		// it marks that loading ended, not that it worked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpBase hb = HttpBase.getInstance();
				// f=json asks the ArcGIS REST endpoint for its description as JSON.
				hb.setUrl(url + "?f=json");
				try {
					String result = hb.execute();
					if (result != null) {
						parserCapabilities(result);
						ArcgisMapServiceInfo mapServiceInfo = getMapServiceInfo();
						mInitialized = true;

						//生成TileInfo
						ArcgisTileServiceLayer.this.tileInfo = new TileInfo();
						// If the service has no tile scheme, or formJSON returned null, these
						// chained calls throw NullPointerException, which the catch below logs;
						// mInitialized is already true by then.
						ArcgisTileServiceLayer.this.tileInfo.setLods(mapServiceInfo.getTileInfo().getLods());
						ArcgisTileServiceLayer.this.tileInfo.setMaxExtent(mapServiceInfo.getFullExtent());
						ArcgisTileServiceLayer.this.tileInfo.setInitExtent(ArcgisTileServiceLayer.this.getMapServiceInfo().getInitialExtent());
						ArcgisTileServiceLayer.this.tileInfo.setOrigin(mapServiceInfo.getTileInfo().getOrigin());
						
						
						
						ImageSetting imageSetting = new ImageSetting();
						imageSetting.setFormat(mapServiceInfo.getTileInfo().getFormat());
						imageSetting.setQuality(mapServiceInfo.getTileInfo().getCompressionQuality());
						// Tile rows map to the image height and cols to its width.
						imageSetting.setHeight(mapServiceInfo.getTileInfo().getRows());
						imageSetting.setWidth(mapServiceInfo.getTileInfo().getCols());
						ArcgisTileServiceLayer.this.tileInfo.setImageSetting(imageSetting);

						spatialReference = mapServiceInfo.getSpatialReference();
						ArcgisTileServiceLayer.this.tileInfo.setSpatialReference(spatialReference);
						
						
						// The native layer receives the JSON only after tileInfo is complete, and
						// the map message follows it.
						nativeLayer.nativeSetLayerCapabilities(id, 2, ArcgisTileServiceLayer.this.tileInfo.toJsonObject().toString());
						sendMapMessage(4);
					} else {
						mInitialized = true;
						KQLog.d("请求失败" + url);
					}
				} catch (Exception e) {
					mInitialized = true;
					KQLog.d("请求异常" + url);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 解析Capabilities(JSON文档)
	 * 
	 * @param JSON
	 */
	private void parserCapabilities(String JSON) {
		this.mapServiceInfo = ArcgisMapServiceInfo.formJSON(JSON);

	}

	/**
	 * 通过JSON生成Layer
	 * 
	 * @param rootJsonObj
	 */
	public static ArcgisTileServiceLayer fromJSON(JsonObject rootJsonObj) {
		// Needs name and url: if either key is missing, get returns null and getAsString throws.
		// tag and locked are optional, and visible and aliasName written by toJsonObject are not
		// read back.
		ArcgisTileServiceLayer tileLayer = null;
		if (rootJsonObj != null) {
			String name = rootJsonObj.get("name").getAsString();
			String url = rootJsonObj.get("url").getAsString();
			tileLayer = new ArcgisTileServiceLayer(url, name);

			if (rootJsonObj.has("tag")) {
				tileLayer.setTag(rootJsonObj.get("tag").getAsString());
			}
			if (rootJsonObj.has("locked")) {
				tileLayer.setLocked(rootJsonObj.get("locked").getAsBoolean());
			}
		}
		return tileLayer;
	}

	/**
	 * 转化URL
	 * 
	 * @param level
	 * @param row
	 * @param col
	 */
	@Override
	protected String convertURL(int level, int row, int col) {
		// Example: level 3, row 5, col 7 gives url + "/tile/3/5/7", with row before column.
		return this.url + "/tile/" + level + "/" + row + "/" + col;
	}

	@Override
	protected String convertProperties() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.kq.android.map.TileLayer#toJsonObject()
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject rootJson = new JsonObject();
		rootJson.addProperty("name", this.getName());
		rootJson.addProperty("type", "ArcgisTile");
		rootJson.addProperty("visible", this.isVisible());
		rootJson.addProperty("url", this.getUrl());
		if (this.getAliasName() != null) {
			rootJson.addProperty("aliasName", this.getAliasName());
		}

		if (this.getTag() != null) {
			rootJson.addProperty("tag", this.getTag().toString());
		}
		// locked is written only when true; when the key is absent, fromJSON leaves the layer's
		// default.
		if (this.isLocked()) {
			rootJson.addProperty("locked", this.isLocked());
		}
		return rootJson;
	}
}
