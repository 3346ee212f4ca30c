/*
 * Wraps a DXF file as a map layer made of native sub-layers. The constructor takes the layer name
 * from the file name and creates the native layer. When the layer is added to a map, it loads the
 * file, builds subLayers from the native sub-layer JSON and applies the symbols read by fromJSON,
 * matched by sub-layer name. toJsonObject writes symbols from the live sub-layers once these
 * exist, or from the stored fromJSON symbols otherwise. Lookups by sub-layer id or name read
 * subLayers, which stays null until addedToMap runs, so they require the layer to have been added.
 */
package com.kq.android.map;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.util.KQLog;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class KQDxfLayer extends Layer {

	private String filePath;
	/**
	 * Keyed by native sub-layer id and filled once, by getSubLayers.
	 */
	private Map<Long, KQDxfSubLayer> subLayers;
	/**
	 * Set by fromJSON for this layer, and applied by sub-layer name when it is added to a map.
	 */
	private Map<String, Symbol> subLayerSymbols;

	public KQDxfLayer(String filePath) {
		this.filePath = filePath;
		// The name is the last path segment without its extension, so "/sdcard/maps/site.dxf"
		// gives "site"; the file name must contain a dot.
		String[] strs = this.filePath.split(File.separator);
		String fileName = strs[strs.length - 1];
		this.name = fileName.substring(0, fileName.lastIndexOf("."));
		// The native layer is created right away, before any map exists, and its returned id is
		// stored.
		this.id = nativeLayer.nativeCreateDxfLayer(this, this.nativeId, name);
	}

	public static KQDxfLayer fromJSON(JsonObject json) {
		KQDxfLayer layer = null;
		if (json != null && json.has("file")) {
			String filePath = json.get("file").getAsString();
			layer = new KQDxfLayer(filePath);
			// The required "name" key overrides the name derived from the file.
			layer.name = json.get("name").getAsString();
			if (json.has("visible")) {
				layer.setVisible(json.get("visible").getAsBoolean());
			}
			if (json.has("alpha")) {
				layer.setAlpha(json.get("alpha").getAsFloat());
			}
			if (json.has("aliasName") && !json.get("aliasName").isJsonNull()) {
				layer.setAliasName(json.get("aliasName").getAsString());
			}
			if (json.has("file")) {
				layer.setFilePath(json.get("file").getAsString());
			}
			if (json.has("maxResolution")) {
				layer.setMaxResolution(json.get("maxResolution").getAsDouble());
			}
			if (json.has("minResolution")) {
				layer.setMinResolution(json.get("minResolution").getAsDouble());
			}
			if (json.has("locked")) {
				layer.setLocked(json.get("locked").getAsBoolean());
			}
			// Created even when the JSON has no "symbols".
			layer.subLayerSymbols = new HashMap<String, Symbol>();
			if (json.has("symbols")) {
				JsonArray symbolsJson = json.get("symbols").getAsJsonArray();
				for (JsonElement element : symbolsJson) {
					// Each entry must have a "name" string and a "symbol" object.
					JsonObject obj = (JsonObject) element;
					String lyrName = obj.get("name").getAsString();
					Symbol symbol = SymbolFactory.createSymbol(obj.get("symbol").getAsJsonObject());
					layer.subLayerSymbols.put(lyrName, symbol);
				}
			}
		}
		return layer;
	}

	@Override
	void addedToMap(MapView mapView) {
		// 更新图层显示
		nativeLayer.nativeSetVisible(id, isVisible());
		// 加载图层
		loadLayer();
		mInitialized = true;
		super.addedToMap(mapView);
		// Sub-layers can only be listed after the file is loaded, and the symbols can only be
		// applied after the sub-layers exist, so this order matters.
		getSubLayers("GBK");
		setSubLayerSymbols();
	}

	@Override
	void removedFromMap() {
		// 删除DxfLayer
		if (nativeLayer.getMapRender() != null && id > -1) {
			KQLog.d("完全删除图层 " + name + " ID: " + id);
			nativeLayer.getMapRender().nativeRemoveLayer(id);
		}
		super.removedFromMap();
	}

	/**
	 * 加载图层
	 */
	private long loadLayer() {
		return nativeLayer.nativeReadDxfFile(id, filePath);
	}

	@Override
	protected String convertProperties() {
		return null;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject obj = new JsonObject();
		obj.addProperty("name", this.getName());
		obj.addProperty("type", "KQDxfLayer");
		obj.addProperty("visible", isVisible());
		obj.addProperty("alpha", getAlpha());
		obj.addProperty("file", getFilePath());
		if (getAliasName() != null) {
			obj.addProperty("aliasName", getAliasName());
		}
		// Resolutions are written only when positive, and locked only when true, which keeps
		// defaults out of the JSON.
		if (getMaxResolution() > 0) {
			obj.addProperty("maxResolution", getMaxResolution());
		}
		if (getMinResolution() > 0) {
			obj.addProperty("minResolution", getMinResolution());
		}
		if (getTag() != null) {
			obj.addProperty("tag", getTag().toString());
		}
		if (isLocked()) {
			obj.addProperty("locked", isLocked());
		}
		JsonArray symbolsJson = new JsonArray();
		// 保存符号
		if (subLayers != null && subLayers.size() > 0) {
			for (Map.Entry<Long, KQDxfSubLayer> entry : subLayers.entrySet()) {
				KQDxfSubLayer lyr = entry.getValue();
				if (lyr.getSymbol() != null) {
					JsonObject symbol = new JsonParser().parse(lyr.getSymbol().toJSON()).getAsJsonObject();
					// 记录图层下要素符号json关系
					JsonObject lyrSymbol = new JsonObject();
					lyrSymbol.add("symbol", symbol);
					lyrSymbol.addProperty("name", lyr.getName());
					symbolsJson.add(lyrSymbol);
				}
			}
		} else if (subLayers == null && subLayerSymbols != null) {
			// 未加入地图时，保留fromJSON读到的符号
			for (Map.Entry<String, Symbol> entry : subLayerSymbols.entrySet()) {
				if (entry.getValue() != null) {
					JsonObject lyrSymbol = new JsonObject();
					lyrSymbol.add("symbol", new JsonParser().parse(entry.getValue().toJSON()).getAsJsonObject());
					lyrSymbol.addProperty("name", entry.getKey());
					symbolsJson.add(lyrSymbol);
				}
			}
		}
		obj.add("symbols", symbolsJson);
		return obj;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * 获取Dxf图层子图层
	 */
	public String getDxfSubLayers() {
		// Returns the native JSON array of sub-layer descriptors, or null before a native id
		// exists.
		if (this.id > -1) {
			return nativeLayer.nativeGetDxfSubLayerIDs(this.id);
		}
		return null;
	}
	
	/**
	 * 获取子图层id数据
	 */
	public long[] getSubLayerIds() {
		JsonParser parser = new JsonParser();
		String subLayerJson = getDxfSubLayers();
		if (!TextUtils.isEmpty(subLayerJson)) {
			JsonArray subLayersJson = (JsonArray) parser.parse(subLayerJson);
			// An entry without a layerId leaves 0 in its slot, so [{"layerId":7},{}] gives {7, 0}.
			long[] ids = new long[subLayersJson.size()];
			for (int i = 0; i < subLayersJson.size(); i++) {
				JsonObject lyrJson = (JsonObject) subLayersJson.get(i);
				if (lyrJson.has("layerId")) {
					ids[i] = lyrJson.get("layerId").getAsLong();
				}
			}
			return ids;
		}
		return new long[0];
	}

	/**
	 * 获取子图层的要素
	 * @param subLayerId
	 * @return long[]
	 */
	public long[] getGraphicIds(long subLayerId) {
		if (subLayerId > -1) {
			return nativeLayer.nativeGetGraphics(subLayerId);
		}
		return new long[0];
	}

	private void getSubLayers(String codepage) {
		// Built only once; later calls do nothing even if the native sub-layers change.
		if (this.subLayers == null) {
			this.subLayers = new HashMap<Long, KQDxfSubLayer>();
			JsonParser parser = new JsonParser();
			String subLayerJson = this.getDxfSubLayers();
			if (!TextUtils.isEmpty(subLayerJson)) {
				JsonArray subLayersJson = (JsonArray) parser.parse(subLayerJson);
				for (int i = 0; i < subLayersJson.size(); i++) {
					JsonObject lyrJson = (JsonObject) subLayersJson.get(i);
					KQDxfSubLayer layer = null;
					if (lyrJson.has("layerId")) {
						long layerId = lyrJson.get("layerId").getAsLong();
						// Types other than 1, 3, 4 and 8 create no sub-layer, and those entries
						// are skipped.
						int type = lyrJson.get("type").getAsInt();
						// type为要素类型，1代表点，3代表线，4代表面，8代表文字
						if (type == 1) {
							layer = new KQDxfSubLayer(layerId, nativeLayer.nativeGetName(layerId), KQDxfSubLayer.TYPE_POINT, codepage);
						} else if (type == 3) {
							layer = new KQDxfSubLayer(layerId, nativeLayer.nativeGetName(layerId), KQDxfSubLayer.TYPE_POLYLINE, codepage);
						} else if (type == 4) {
							layer = new KQDxfSubLayer(layerId, nativeLayer.nativeGetName(layerId), KQDxfSubLayer.TYPE_POLYGON, codepage);
						} else if (type == 8) {
							layer = new KQDxfSubLayer(layerId, nativeLayer.nativeGetName(layerId), KQDxfSubLayer.TYPE_ANNOTATION, codepage);
						}
						if (layer != null) {
							this.subLayers.put(layerId, layer);
						}
					}
				}
			}
		}
	}
	
	private void setSubLayerSymbols() {
		if (this.subLayerSymbols != null && this.subLayerSymbols.size() > 0) {
			for (Map.Entry<String, Symbol> entry : this.subLayerSymbols.entrySet()) {
				// Each stored symbol goes to every sub-layer with that name, and names with no
				// match are ignored.
				for (Map.Entry<Long, KQDxfSubLayer> entrySub : this.subLayers.entrySet()) {
					KQDxfSubLayer lyrTemp = entrySub.getValue();
					if (lyrTemp.getName().equals(entry.getKey())) {
						lyrTemp.setSymbol(entry.getValue());
					}
				}
			}
		}
	}
	
	public KQDxfSubLayer getDxfSubLayer(long layerId) {
		if (this.subLayers.containsKey(layerId)) {
			return this.subLayers.get(layerId);
		}
		return null;
	}

	/**
	 * 根据子图层名获取子图层
	 * 
	 * @param Name
	 */
	public KQDxfSubLayer getDxfSubLayer(String Name) {
		for (Map.Entry<Long, KQDxfSubLayer> entry : this.subLayers.entrySet()) {
			KQDxfSubLayer subLayer = entry.getValue();
			if (subLayer.getName().equals(Name)) {
				return subLayer;
			}
		}
		return null;
	}

	/**
	 * 获取图层下要素
	 * 
	 * @param subLayerId
	 * @param graphicId
	 * @return Graphic
	 */
	public Graphic get(long subLayerId, long graphicId) {
		if (this.subLayers.containsKey(subLayerId)) {
			return this.subLayers.get(subLayerId).get(graphicId);
		}
		return null;
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (this.subLayers != null) {
			// Before the sub-layers are built, only the layer's own alpha is set.
			for (long id : this.subLayers.keySet()) {
				subLayers.get(id).setAlpha(alpha);
			}
		}
	}

	/**
	 * 设置指定id子图层alpha
	 * 
	 * @param subLayerId
	 * @param alpha
	 */
	public void setSubLayerAlpha(long subLayerId, float alpha) {
		if (this.subLayers.containsKey(subLayerId)) {
			this.subLayers.get(subLayerId).setAlpha(alpha);
		}
	}

	public float getSubLayerAlpha(long subLayerId) {
		if (this.subLayers.containsKey(subLayerId)) {
			return this.subLayers.get(subLayerId).getAlpha();
		}
		// An unknown id returns 0.0f, the same value as a fully transparent sub-layer.
		return 0.0f;
	}
	
	public void setSubLayerSymbol(long subLayerId, Symbol symbol) {
		if (this.subLayers.containsKey(subLayerId)) {
			this.subLayers.get(subLayerId).setSymbol(symbol);
		}
	}

	/**
	 * 获取指定id子图层的Symbol
	 */
	public Symbol getSubLayerSymbol(long subLayerId) {
		if (this.subLayers.containsKey(subLayerId)) {
			return this.subLayers.get(subLayerId).getSymbol();
		}
		return null;
	}
}
