/*
 * Deprecated map layer that shows a single image file through a native image layer created in its
 * constructor, with a name taken from the file name. validate reports whether the file exists,
 * removedFromMap deletes the native layer before the base class detaches the map view, and
 * addedToMap marks the layer initialized before the base class runs the queued load listeners.
 * toJsonObject and fromJSON save and restore the path and display settings under the key file.
 */
package com.kq.android.map;

import com.google.gson.JsonObject;
import com.kq.android.util.KQLog;

import java.io.File;

@Deprecated
public class KQTIFFileLayer extends Layer{
	
	/**
	 * This path is given to the native layer at construction; setFilePath only changes the field
	 * and does not recreate the native layer.
	 */
	private String filePath;
	
	public KQTIFFileLayer(String filePath){
		this.filePath = filePath;
		// The name is the last path segment without its extension, so "/data/x/map.tif" gives
		// "map". A file name with no dot keeps its whole name.
		String[] nameFilePath = this.filePath.split(File.separator);

		String filename = nameFilePath[nameFilePath.length - 1];
		int dot = filename.lastIndexOf(".");
		name = dot >= 0 ? filename.substring(0, dot) : filename;
		id = nativeLayer.nativeCreateImageLayer(this, nativeId, this.filePath);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	protected String convertProperties() {
		return null;
	}
	
	@Override
	protected boolean validate() {
		// Returns true whenever anything exists at the path, including a directory; the file's
		// contents are not checked.
		File file = new File(filePath);
		if(file.exists()){
			return true;
		}
		return false;
	}

	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("name", getName());
		jsonObject.addProperty("type", "KQTIFFileLayer");
		jsonObject.addProperty("visible", isVisible());
		jsonObject.addProperty("alpha", getAlpha());
		jsonObject.addProperty("file", getFilePath());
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
	 * Requires the file key; name is read without a check and replaces the name the constructor
	 * derived from the path.
	 */
	public static KQTIFFileLayer fromJSON(JsonObject jsonObject){
		KQTIFFileLayer wmsLayer = null;
		if(jsonObject != null && jsonObject.has("file")){
			String file = jsonObject.get("file").getAsString();
			wmsLayer = new KQTIFFileLayer(file);
			wmsLayer.name = jsonObject.get("name").getAsString();
			if(jsonObject.has("visible")){
				wmsLayer.setVisible(jsonObject.get("visible").getAsBoolean());
			}
			if(jsonObject.has("alpha")){
				wmsLayer.setAlpha(jsonObject.get("alpha").getAsFloat());
			}
			if(jsonObject.has("aliasName") && !jsonObject.get("aliasName").isJsonNull()){
				wmsLayer.setAliasName(jsonObject.get("aliasName").getAsString());
			}
			if(jsonObject.has("file")){
				wmsLayer.setFilePath(jsonObject.get("file").getAsString());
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
	
	@Override
	void removedFromMap() {
		// The native layer is removed only when a renderer exists and an id was assigned; super
		// then clears mapView and invalidates.
		if(nativeLayer.getMapRender()!=null && id > -1){
			KQLog.d("完全删除图层 "+ name);
			nativeLayer.getMapRender().nativeRemoveLayer(id);
		}
		super.removedFromMap();
	}

	@Override
	synchronized void addedToMap(MapView mapView) {
		// Set before super so that listeners notified in super.addedToMap already see
		// isInitialized return true.
		mInitialized = true;
		super.addedToMap(mapView);
	}
	
}
