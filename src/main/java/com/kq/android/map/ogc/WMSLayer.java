/*
 * Shows an OGC WMS service as a dynamic map layer. A background thread fetches and parses the
 * service's capabilities document, collecting every named layer into layerInfos and passing the
 * raw XML to the native layer. convertURL builds a GetMap request from the current settings, the
 * map's coordinate system and the requested image size and extent. fromJSON and toJsonObject turn
 * the layer's settings into JSON and back. Setters that change the rendered image call invalidate
 * only when the value actually changes.
 */
package com.kq.android.map.ogc;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.kq.android.map.DynamicLayer;
import com.kq.android.util.HttpBase;
import com.kq.core.parser.xml.XMLElement;
import com.kq.core.parser.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * 添加OGC格式的地图数据
 * 
 * 示例代码：
 * <pre>{@code
 *  private void test(String serverURL) {
 *     final WMSLayer wmsLayer = new WMSLayer(serverURL);
 *     mapView.addLayer(wmsLayer);
 *  }
 * }</pre>
 */
public class WMSLayer extends DynamicLayer {
	/**
	 * Appended directly after url, so the capabilities request is url immediately followed by this
	 * query.
	 */
	private static final String GET_CAPABILITIES = "?service=WMS&request=GetCapabilities";
	/**
	 * Empty means convertURL requests every named layer found in the capabilities instead.
	 */
	private String layers;
	private String format = "image/png";
	private String styles = "";
	private boolean transparent = true;
	private boolean tiled = true;
	private String version = "1.3.0";
	private XMLElement capabilites;
	/**
	 * A copy-on-write list, because the loading thread appends to it while convertURL may be
	 * iterating it.
	 */
	private List<WMSInfo> layerInfos;

	public WMSLayer(String url, String name, String layers, String format,
			boolean transparent) {
		super(url, name);
		this.layers = layers;
		this.format = format;
		this.transparent = transparent;
		this.layerInfos = new CopyOnWriteArrayList<WMSInfo>();
		
		// Runs after the fields are assigned, passing a small JSON descriptor with the type and
		// encoded URL.
		initLayer('{' + "\"type\":\"WMS\",\"url\":\"" + getEncodeURL() + '"' + '}');
	}

	/**
	 * 添加OGC格式的地图数据
	 * @param url 服务器地址
	 */
	public WMSLayer(String url) {
		// The name defaults to the URL itself.
		this(url, url);
	}
	/**
	 * 
	 * @param url 服务器地址
	 * @param name 图层名称
	 */
	public WMSLayer(String url, String name) {
		// Empty layers, so GetMap asks for all named layers once the capabilities are parsed.
		this(url, name, "", "image/png", true);
	}
	
	/**
	 * Starts from Capability/Layer but only walks its children, so the root layer itself is never
	 * added to layerInfos.
	 */
	private void getInfo(XMLElement xmlElement) {
		XMLElement topLayer = xmlElement.getElement("Capability")
				.getElement("Layer");
		List<XMLElement> xmlElements = topLayer.getElements("Layer");
		for (XMLElement childLayer : xmlElements) {
			addLayerInfo(childLayer);
		}
	}

	/**
	 * Depth-first walk that adds a parent before its children and skips unnamed grouping layers
	 * while still descending into them. Type is optional, but Title is read whenever Name is
	 * present.
	 */
	private void addLayerInfo(XMLElement xmlElement) {
		if (xmlElement.hasElement("Name")) {
			WMSInfo layerInfo = new WMSInfo();
			layerInfo.setName(xmlElement.getElement("Name").getText());
			layerInfo.setTitle(xmlElement.getElement("Title").getText());
			if (xmlElement.hasElement("Type")) {
				layerInfo.setType(xmlElement.getElement("Type").getText());
			}
			layerInfos.add(layerInfo);
		}

		if (xmlElement.hasElement("Layer")) {
			List<XMLElement> xmlElements = xmlElement.getElements("Layer");
			for (XMLElement childLayer : xmlElements) {
				addLayerInfo(childLayer);
			}
		}
	}

	/**
	 * 获取ON图层
	 * @return ON图层
	 */
	public String getLayers() {
		return layers;
	}

	/**
	 * 图层是否透明
	 * @return
	 */
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * 设置显示的图层
	 * @param layers
	 */
	public void setLayers(String layers) {
		// Redraws only when the value differs from the current one.
		if (!this.layers.equals(layers)) {
			this.layers = layers;
			invalidate();
		}
	}

	/**
	 * 设置图层是否透明
	 * @param transparent
	 */
	public void setTransparent(boolean transparent) {
		if (this.transparent != transparent) {
			this.transparent = transparent;
			invalidate();
		}
	}
	
	public String getFormat() {
		return format;
	}

	public List<WMSInfo> getLayerInfos() {
		return layerInfos;
	}

	public void setFormat(String format) {
		if (!this.format.equals(format)) {
			this.format = format;
			invalidate();
		}
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Does not invalidate, so the new version takes effect on the next URL built.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getStyles() {
		return styles;
	}

	public void setStyles(String styles) {
		this.styles = styles;
	}

	public boolean isTiled() {
		return tiled;
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	@Override
	protected String convertProperties() {
		return toJSON();
	}

	@Override
	protected String convertURL(int w, int h, double xmin, double ymin, double xmax, double ymax) {
		// The CRS comes from the map view, so no URL can be built before the layer is attached.
		if(getMapView() == null){
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder(url);
		stringBuilder.append("?");
		stringBuilder.append("SERVICE=WMS&REQUEST=GetMap&");
		stringBuilder.append("VERSION=" + version + "&");
		stringBuilder.append("WIDTH=" + w + "&");
		stringBuilder.append("HEIGHT=" + h + "&");

		if (!TextUtils.isEmpty(layers)) {
			stringBuilder.append("LAYERS=" + layers + "&");
		} else {
			// With parsed layers named a and b, this gives LAYERS=a,b. With none parsed yet,
			// LAYERS is sent empty.
			String layerNames = "";
			for (WMSInfo layerInfo : layerInfos) {
				layerNames += (layerNames.isEmpty() ? "" : ",") + layerInfo.getName();
			}
			stringBuilder.append("LAYERS=" + layerNames + "&");
		}

		stringBuilder.append("STYLES=" + styles + "&");
		

		int crsCode = getMapView().getSpatialReference().getCrsCode();
		
		// WMS 1.3.0 使用 CRS 参数，旧版本使用 SRS
		if ("1.3.0".equals(version)) {
			stringBuilder.append("CRS=EPSG:" + crsCode + "&");
		} else {
			stringBuilder.append("SRS=EPSG:" + crsCode + "&");
		}

		// Doubles print in Java form: 0 and 10 give BBOX=0.0,0.0,10.0,10.0. WMS 1.3.0 takes
		// EPSG:4326 and EPSG:4490 boxes in latitude, longitude order.
		if ("1.3.0".equals(version) && (crsCode == 4326 || crsCode == 4490)) {
			stringBuilder.append("BBOX=" + ymin + "," + xmin + "," + ymax + ","
					+ xmax + "&");
		} else {
			// Other versions and other CRS codes keep x, y order: xmin, ymin, xmax, ymax.
			stringBuilder.append("BBOX=" + xmin + "," + ymin + "," + xmax + ","
					+ ymax + "&");
		}
		stringBuilder.append("FORMAT=" + format + "&");
		// Booleans print as true or false.
		stringBuilder.append("TRANSPARENT=" + transparent + "&");
		stringBuilder.append("TILED=" + tiled);
		return stringBuilder.toString();
	}

	@Override
	protected void loadCapabilities() {
		// The network request runs off the calling thread. mInitialized is set to true on success,
		// on a null response and on an exception alike.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpBase httpBase = HttpBase.getInstance(url + GET_CAPABILITIES);
				try {
					String resStr = httpBase.execute();
					if (resStr != null) {
						// Converts using the platform default charset.
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
								resStr.getBytes());
						capabilites = XMLParser
								.parseXMLElement(byteArrayInputStream);
						// Fills layerInfos before mInitialized is set, so a true flag after
						// success means the names are available.
						getInfo(capabilites);
						mInitialized = true;
						nativeLayer.nativeSetLayerCapabilities(id, 1, resStr);
						sendMapMessage(4);
					} else {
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
	 * A null input returns null. name and url are required, and every other key is optional.
	 */
	public static WMSLayer fromJSON(JsonObject jsonObject) {
		WMSLayer wmsLayer = null;
		if (jsonObject != null) {
			String name = jsonObject.get("name").getAsString();
			String url = jsonObject.get("url").getAsString();
			wmsLayer = new WMSLayer(url, name);
			if (jsonObject.has("visible")) {
				wmsLayer.setVisible(jsonObject.get("visible").getAsBoolean());
			}
			// A missing or JSON-null aliasName falls back to the layer name.
			if (jsonObject.has("aliasName") && !jsonObject.get("aliasName").isJsonNull()) {
				wmsLayer.setAliasName(jsonObject.get("aliasName").getAsString());
			} else{
				wmsLayer.setAliasName(name);
			}
			if (jsonObject.has("maxResolution")) {
				wmsLayer.setMaxResolution(jsonObject.get("maxResolution").getAsDouble());
			}
			if (jsonObject.has("minResolution")) {
				wmsLayer.setMinResolution(jsonObject.get("minResolution").getAsDouble());
			}
			if (jsonObject.has("layers")) {
				// Compared against the empty string set by the constructor, so any non-empty value
				// triggers an invalidate.
				wmsLayer.setLayers(jsonObject.get("layers").getAsString());
			}
			if (jsonObject.has("transparent")) {
				wmsLayer.setTransparent(jsonObject.get("transparent").getAsBoolean());
			}
			if (jsonObject.has("format")) {
				wmsLayer.setFormat(jsonObject.get("format").getAsString());
			}
			if(jsonObject.has("tag")){
				wmsLayer.setTag(jsonObject.get("tag").getAsString());
			}
		}
		return wmsLayer;
	}
	
	@Override
	public JsonObject toJsonObject() {
		// aliasName and tag are written only when non-null, and the resolutions only when
		// positive, which matches the optional keys fromJSON reads.
		JsonObject layerObj = new JsonObject();
		layerObj.addProperty("name", getName());
		layerObj.addProperty("type", "WMSLayer");
		layerObj.addProperty("visible", isVisible());
		layerObj.addProperty("alpha", getAlpha());
		layerObj.addProperty("transparent", isTransparent());
		layerObj.addProperty("layers", getLayers());
		layerObj.addProperty("format", getFormat());
		layerObj.addProperty("url", getUrl());
		if(getAliasName() != null){
			layerObj.addProperty("aliasName", getAliasName());
		}
		if(getMaxResolution() > 0){
			layerObj.addProperty("maxResolution", getMaxResolution());
		}
		if(getMinResolution() > 0){
			layerObj.addProperty("minResolution", getMinResolution());
		}
		if(getTag() != null){
			layerObj.addProperty("tag", getTag().toString());
		}
		return layerObj;
	}
}
