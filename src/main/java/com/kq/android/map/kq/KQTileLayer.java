/*
 * Tile layer that fetches a tile service's JSON description on a background thread, builds its
 * TileInfo and spatial reference from it, and hands a rewritten copy of the description to the
 * native layer. The constructor passes a small descriptor to initLayer. loadCapabilities later
 * fetches url + "?f=json", parses the response through KQTileInfo.fromJSON into mapServiceInfo,
 * fills the inherited tile fields, then sets mInitialized, sends the capabilities JSON and posts a
 * map message. convertURL builds each tile's address from level, row and column.
 */
package com.kq.android.map.kq;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kq.android.map.TileLayer;
import com.kq.android.map.ags.ArcgisMapServiceInfo;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.TileInfo;
import com.kq.android.util.HttpBase;
import com.kq.android.util.KQLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置地图切片图层
 */

public class KQTileLayer extends TileLayer {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the background load parses a response; it is written from that thread, so reads
	 * elsewhere can see null.
	 */
	private ArcgisMapServiceInfo mapServiceInfo;

	public ArcgisMapServiceInfo getMapServiceInfo() {
		return this.mapServiceInfo;
	}

	public KQTileLayer(String name, String url) {
		// The superclass takes url before name, the reverse of this constructor's parameter order.
		super(url, name);
		String token = this.getEncodeURL();
		String json = "{\"type\":\"ARCGISTILE\",\"url\":\"" + token + "\"}";
		this.initLayer(json);
	}

	@Override
	protected String convertURL(int level, int row, int col) {
		// Pattern is url/tile/level/row/col, so level 3, row 5, col 7 gives url + "/tile/3/5/7";
		// row comes before column.
		StringBuilder url = new StringBuilder();
		url.append(this.url);
		url.append("/tile");
		url.append("/" + level);
		url.append("/" + row);// 行索引
		url.append("/" + col);// 列索引
		return url.toString();
	}

	@Override
	protected String convertProperties() {
		return null;
	}

	@Override
	protected void loadCapabilities() {

		// Loading runs on a background thread. Any failure, including a response without tileInfo,
		// is printed and marks the layer initialized, so the map goes on without its tiles.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpBase httpBase = HttpBase.getInstance();
				// Appending f=json requests the JSON description; the HttpBase from getInstance()
				// has its URL set here, just before execute.
				httpBase.setUrl(url + "?f=json");
				String result;
				try {
					result = httpBase.execute();

					if (result != null) {
						parserCapabilities(result);
						getMapServiceInfo().getTileInfo().getLods();
						spatialReference = getMapServiceInfo()
								.getSpatialReference();
						// A fresh TileInfo replaces the inherited one. Levels, extents and origin
						// come straight from the parsed tile info, and the image settings map rows
						// to height and cols to width, along with the service's format and
						// compression quality.
						tileInfo = new TileInfo();
						tileInfo.setLods(getMapServiceInfo().getTileInfo()
								.getLods());
						tileInfo.setMaxExtent(getMapServiceInfo()
								.getFullExtent());
						tileInfo.setInitExtent(getMapServiceInfo()
								.getInitialExtent());
						tileInfo.setOrigin(getMapServiceInfo().getTileInfo()
								.getOrigin());
						ImageSetting setting = new ImageSetting();
						setting.setFormat(getMapServiceInfo().getTileInfo()
								.getFormat());
						setting.setQuality(getMapServiceInfo().getTileInfo()
								.getCompressionQuality());
						setting.setHeight(getMapServiceInfo().getTileInfo()
								.getRows());
						setting.setWidth(getMapServiceInfo().getTileInfo()
								.getCols());
						tileInfo.setImageSetting(setting);
						spatialReference = getMapServiceInfo()
								.getSpatialReference();
						tileInfo.setSpatialReference(spatialReference);
						// mInitialized is set before the JSON is built and sent, so if either step
						// throws, the layer still counts as initialized; the catch below sets it
						// again.
						mInitialized = true;
						String json = arcgisInfoToJson();
						nativeLayer.nativeSetLayerCapabilities(id, 2, json);
						sendMapMessage(4);
					} else {
						mInitialized = true;
						KQLog.d("请求失败" + url);
					}
				} catch (Exception e) {
					mInitialized = true;
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void parserCapabilities(String result) {
		mapServiceInfo = KQTileInfo.fromJSON(result);
	}

	/**
	 * Serializes mapServiceInfo with Gson, then rewrites it for the native side. The spatial
	 * reference is cleared first so Gson, which skips null fields by default, leaves it out, and a
	 * fixed wkid-only reference is then placed at the top level and inside initialExtent,
	 * fullExtent and tileInfo. This also clears the spatial reference on mapServiceInfo itself,
	 * after loadCapabilities has already copied it to spatialReference.
	 */
	private String arcgisInfoToJson() {
		ArcgisMapServiceInfo arcgisInfo = getMapServiceInfo();
		// 把空间参考系置为空，后面方便设置
		arcgisInfo.setSpatialReference(null);
		Gson gson = new Gson();
		String josn = gson.toJson(arcgisInfo);
		try {
			JSONObject jsonObject = new JSONObject(josn);
			JSONObject spatialReferenceJson = new JSONObject();
			spatialReferenceJson.put("wkid", 4326);
			jsonObject.put("spatialReference", spatialReferenceJson);
			// currentVersion loses its last dotted part and becomes a number, e.g. "10.2.1"
			// becomes "10.2" and then 10.2. A version with no dot makes lastIndexOf return -1, and
			// substring then throws StringIndexOutOfBoundsException, which this catch does not
			// handle, so it ends in the loader's catch.
			String version = jsonObject.getString("currentVersion");
			jsonObject.put("currentVersion",
					Double.valueOf(version.substring(0, version.lastIndexOf("."))).doubleValue());

			JSONObject initialExtentJson = jsonObject
					.getJSONObject("initialExtent");

			JSONObject fullExtentJson = jsonObject.getJSONObject("fullExtent");

			JSONObject tileInfoJson = jsonObject.getJSONObject("tileInfo");

			initialExtentJson.put("spatialReference", spatialReferenceJson);
			fullExtentJson.put("spatialReference", spatialReferenceJson);
			tileInfoJson.put("spatialReference", spatialReferenceJson);
			jsonObject.put("initialExtent", initialExtentJson);
			jsonObject.put("fullExtent", fullExtentJson);
			jsonObject.put("tileInfo", tileInfoJson);
			return jsonObject.toString();

		} catch (JSONException e) {
			// On a JSON error the plain Gson output is returned instead, with no spatial reference
			// and the version left as text.
			e.printStackTrace();
			return josn;
		}
	}

	@Override
	public JsonObject toJsonObject() {
		return null;
	}
}
