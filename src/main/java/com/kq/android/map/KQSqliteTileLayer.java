/*
 * Opens a read-only SQLite tile package, reads the JSON stored in its metadata row, and builds a
 * TileInfo from it with spatial reference, image setting, layer names, origin, extent and levels
 * of detail, which is then passed to the native layer. The constructor stores the path as
 * cacheRoot before calling initLayer, so the native service layer is created with it. Once
 * capabilities are loaded, every layer name in the package is made visible through
 * setVisibleLayers, which does nothing until mInitialized is set. toJsonObject and fromJSON write
 * and read the settings that LayerCreateFactory uses to rebuild the layer.
 */
package com.kq.android.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KQSqliteTileLayer extends TileLayer {

	private static final long serialVersionUID = 1L;

	public KQSqliteTileLayer(String url, String name){
		super(url, name);
		cacheRoot = url;
		// The property string is built by concatenating the path into JSON, so the url
		// /sdcard/a.db gives {"type":"SQLITETILE","url":"/sdcard/a.db"}.
		initLayer("{\"type\":\"SQLITETILE\",\"url\":\""+url+"\"}");
	}
	
	@Override
	protected void initLayer(String property) {
		id = nativeLayer.nativeCreateServiceLayer(this, nativeId, cacheRoot, property);
	}

	@Override
	protected void loadCapabilities() {
		File file = new File(getUrl());
		// If the file is missing, the layer is marked initialized without tiles, so the map goes on.
		if(!file.exists()) {
			mInitialized = true;
			return;
		}
		
		String dbPath = getUrl();
		// Only the first row whose type is metadata is used, and column 1 of the projection is
		// data; cursor and database are closed before any parsing happens.
		SQLiteDatabase sqlb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = sqlb.query("TileInfo", new String[]{"type", "data"}, "type = ?", new String[]{"metadata"}, null, null, null);
		String metadata = null;
		if(c.moveToNext()){
			metadata = c.getString(1);
		}
		c.close();
		sqlb.close();
		// If there is no metadata row, the layer is marked initialized, as when the file is missing.
		if(metadata == null) {
			mInitialized = true;
			return;
		}
		JsonParser parser = new JsonParser();
		JsonElement jsonE = parser.parse(metadata);
		tileInfo = new TileInfo();
		JsonObject je = jsonE.getAsJsonObject();
		// Every key read below except Scale and Resolution must be present: Gson's get returns
		// null for a missing key, the chained call then throws, and mInitialized stays false.
		SpatialReference spatialReference = SpatialReference.create(je.get("ProjectString").getAsString());
		
		this.setSpatialReference(spatialReference);
		tileInfo.setSpatialReference(spatialReference);
		JsonObject imageSetting = je.get("ImageSetting").getAsJsonObject();
		JsonArray layers = je.get("Layers").getAsJsonArray();
		
		// Names keep the array order, and this array later becomes the visible-layer list.
		String[] names = new String[layers.size()];
		for(int i = 0; i < layers.size(); i++){
			names[i] = layers.get(i).getAsJsonObject().get("name").getAsString();
		}
		
		ImageSetting tileImage = new ImageSetting();
		tileImage.setHeight(imageSetting.get("Height").getAsInt());
		tileImage.setWidth(imageSetting.get("Width").getAsInt());
		tileImage.setFormat(imageSetting.get("Format").getAsString());
		tileImage.setGroupMode(imageSetting.get("GroupMode").getAsInt());
		tileInfo.setImageSetting(tileImage);
		
		tileInfo.setLayers(names);
		
		// MapOrigin holds two numbers that make one point, and that same origin is given to every
		// level and to tileInfo.
		JsonArray mapO = je.getAsJsonObject().get("MapOrigin").getAsJsonArray();
		Point origin = new Point(mapO.get(0).getAsDouble(), mapO.get(1).getAsDouble());
		
		JsonArray mapE = je.getAsJsonObject().get("MapRange").getAsJsonArray();
		// The four MapRange values are passed to Extent in their stored order.
		Extent extent = new Extent(mapE.get(0).getAsDouble(), mapE.get(1).getAsDouble(), 
				mapE.get(2).getAsDouble(), mapE.get(3).getAsDouble());
		tileInfo.setMaxExtent(extent);
		
		JsonArray scales = je.getAsJsonObject().get("Scales").getAsJsonArray();
		
		List<LevelOfDetail> lods = new ArrayList<LevelOfDetail>();
		
		// Each Scales entry becomes one level; an absent Scale or Resolution stays 0.
		for(JsonElement scale : scales){
			int startC = scale.getAsJsonObject().get("StartCol").getAsInt();
			int startR = scale.getAsJsonObject().get("StartRow").getAsInt();
			int startColCount = scale.getAsJsonObject().get("ColCount").getAsInt();
			int startRowCount = scale.getAsJsonObject().get("RowCount").getAsInt();
			double sc = 0;
			if(scale.getAsJsonObject().has("Scale")){
				sc = scale.getAsJsonObject().get("Scale").getAsDouble();
			}
			double resolution = 0;
			if(scale.getAsJsonObject().has("Resolution")){
				resolution = scale.getAsJsonObject().get("Resolution").getAsDouble();
			}
			String level = scale.getAsJsonObject().get("Level").getAsString();
			LevelOfDetail lod = new LevelOfDetail(level, resolution, sc, origin, startR, startC,
					startRowCount, startColCount);
			
			lods.add(lod);
		}
		
		tileInfo.setOrigin(origin);
		tileInfo.setLods(lods);
		// This must be set before setVisibleLayers, which ignores calls while the layer is not
		// initialized.
		mInitialized = true;
		KQLog.d(tileInfo.toString());
		// 2: 切片图层能力描述
		nativeLayer.nativeSetLayerCapabilities(id, 2, tileInfo.toString());
		
		// An empty Layers array sends no visible list at all.
		if(names.length > 0){
			setVisibleLayers(names);
		}
		// 4: 图层加载完成消息
		sendMapMessage(4);
	}

	@Override
	protected String convertProperties() {
		// No property string is produced; configLayer calls this and discards the result anyway.
		return null;
	}

	@Override
	@Deprecated
	protected String convertURL(int level, int col, int row) {
		return null;
	}
	
	/**
	 * Builds {"layers":[...]} from the names, sends it to the native layer, then invalidates so an
	 * attached map refreshes; before initialization the call does nothing. For names roads and
	 * water the string is {"layers":["roads","water"]}, and an empty array gives {"layers":[]}.
	 */
	public void setVisibleLayers(String[] names){
		if(mInitialized){
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			
			sb.append("\"layers\":");
			sb.append('[');
			if(names.length>0){
				sb.append("\"");
				sb.append(names[0]);
				sb.append("\"");
				for(int i = 1; i < names.length; i++){
					sb.append(",");
					sb.append("\"");
					sb.append(names[i]);
					sb.append("\"");
				}
			}
			
			sb.append(']');
			sb.append('}');
			nativeLayer.nativeSetVisibleLayers(id, sb.toString());
			invalidate();
		}
	}
	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("name", getName());
		jsonObject.addProperty("type", "KQSqliteTileLayer");
		jsonObject.addProperty("visible", isVisible());
		jsonObject.addProperty("alpha", getAlpha());
		jsonObject.addProperty("url", getUrl());
		if(getAliasName() != null){
			jsonObject.addProperty("aliasName",getAliasName());
		}
		if(getMaxResolution() > 0){
			jsonObject.addProperty("maxResolution",getMaxResolution());
		}
		if(getMinResolution() > 0){
			jsonObject.addProperty("minResolution",getMinResolution());
		}
		if(getTag() != null){
			jsonObject.addProperty("tag",getTag().toString());
		}
		if(isLocked()){
			jsonObject.addProperty("locked",isLocked());
		}
		return jsonObject;
	}
	
	/**
	 * Returns null when the object is null or has no url, and name must be present too. The
	 * constructor starts native creation, and each optional setting is then applied through its
	 * setter, which may invalidate the layer.
	 */
	public static KQSqliteTileLayer fromJSON(JsonObject jsonObject){
		KQSqliteTileLayer wmsLayer = null;
		if(jsonObject != null && jsonObject.has("url")){
			String url = jsonObject.get("url").getAsString();
			String name = jsonObject.get("name").getAsString();
			wmsLayer = new KQSqliteTileLayer(url,name);
			if(jsonObject.has("visible")){
				wmsLayer.setVisible(jsonObject.get("visible").getAsBoolean());
			}
			if(jsonObject.has("alpha")){
				wmsLayer.setAlpha(jsonObject.get("alpha").getAsFloat());
			}
			if(jsonObject.has("aliasName") && !jsonObject.get("aliasName").isJsonNull()){
				wmsLayer.setAliasName(jsonObject.get("aliasName").getAsString());
			}
			if(jsonObject.has("maxResolution")){
				wmsLayer.setMaxResolution(jsonObject.get("maxResolution").getAsDouble());
			}
			if(jsonObject.has("minResolution")){
				wmsLayer.setMinResolution(jsonObject.get("minResolution").getAsDouble());
			}
			if(jsonObject.has("locked")){
				wmsLayer.setLocked(jsonObject.get("locked").getAsBoolean());
			}
			
		}
		return wmsLayer;
	}
}
