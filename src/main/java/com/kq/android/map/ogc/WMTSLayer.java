/*
 * A client for an OGC WMTS tile service, built on the shared TileLayer machinery. loadCapabilities
 * fetches the GetCapabilities XML on a background thread. parserCapabilitiesXML turns its Contents
 * element into a nested map tree through parseXMLNode, then builds three lists indexed in
 * parallel: tile info, spatial reference and identifier for each TileMatrixSet. The set named by
 * mTileMatrixSet, or the first set, supplies tileInfo and spatialReference before the native layer
 * is told and map message 4 is sent. The raw XML is cached to a file that is read back when the
 * request fails, and convertURL then builds each tile request in KVP or RESTful form from the same
 * request fields.
 */
package com.kq.android.map.ogc;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.google.gson.JsonObject;
import com.kq.android.map.TileLayer;
import com.kq.android.map.base.ImageSetting;
import com.kq.android.map.base.LevelOfDetail;
import com.kq.android.map.base.TileInfo;
import com.kq.android.util.HttpBase;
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

/**
 * The layer, style, format and matrix-set fields may start null; when the layer name is still null
 * after a capabilities parse, all four are filled from the first Layer in the document.
 */
public class WMTSLayer extends TileLayer {
	/* 
	 * WebMapTileService接口的客户端类
	 */
	private static final long serialVersionUID = 1L;
	private String mWMTSLayer;//必填，请求图层
	private String mStyle;//必填，请求样式
	private String mTileMatrixSet;//必填，瓦片矩阵集
	/**
	 * Selects the URL form in convertURL; any value other than "KVP" or "RESTful" makes that
	 * method return an empty string.
	 */
	private String mRequest = "KVP";//必填，GetTile操作请求方式，RESTful或KVP，默认KVP
	private String mFormat;//必填
	
	/**
	 * Appended directly after getEncodeURL(), so this text opens the query string with '?'.
	 */
	private static final String GET_CAPABILITIES = "?service=WMTS&request=GetCapabilities";//获取服务元数据的操作约束
   
	/**
	 * Each entry is the node map parseXMLNode built for one Layer element: keys are child tag
	 * names and values are text, a nested map, or a list of maps when the tag repeats.
	 */
	private List<Map<String,Object>> mLayers;
	/**
	 * mTileMatrixSets, mSpatialReferences and mTileMatrixSetIds are rebuilt together on each
	 * parse; entry i of each describes the i-th TileMatrixSet in the document, and
	 * tileMatrixSetIndex returns an index into all three.
	 */
	private List<TileInfo> mTileMatrixSets;
	private List<SpatialReference> mSpatialReferences;
	private List<String> mTileMatrixSetIds;
	
	/**
	 * 创建WMTS图层
	 * @param url 图层服务地址
	 */
	public WMTSLayer(String url) {
		this(url, url);
	}
	/**
	 * 创建WMTS图层
	 * @param url 图层服务地址
	 * @param name 图层别名
	 */
	public WMTSLayer(String url, String name) {
		// Layer, style and matrix set start null, so loading capabilities replaces them and the
		// "image/png" format with the first layer's values.
		this(url, name, null, null, "image/png", null);
	}
	/**
	 * 创建WMTS图层
	 * @param url  服务器地址
	 * @param name 图层别名
	 * @param WMTSLayer 图层名
	 * @param style 必填，请求样式
	 * @param format 必填，瓦片图片格式
	 * @param tileMatrixSet 必填，瓦片矩阵集
	 */
	public WMTSLayer(String url, String name,
			String WMTSLayer, String style, String format, String tileMatrixSet) {
		super(url, name);
		this.mWMTSLayer = WMTSLayer;
		this.mStyle = style;
		this.mFormat = format;
		this.mTileMatrixSet = tileMatrixSet;
		// Created here so the capability code can clear and size it; the other three lists exist
		// only after a parse.
		mLayers = new ArrayList<Map<String,Object>>();
	}
	/**
	 * 从服务器端加载服务能力信息
	 */
	@Override
	protected void loadCapabilities() {
		// Network and parsing run off the caller's thread, so this method returns at once and
		// completion is signalled through sendMapMessage(4).
		new Thread(new Runnable() {
            @Override
            public void run() {
            	HttpBase conn = HttpBase.getInstance(getEncodeURL() + GET_CAPABILITIES);
            	InputStream inputStream = null;
    			try {
    				// A null result is treated as a failed request and leads to the cached
    				// document.
    				String result = conn.execute();
    				if (result != null) {
    					inputStream = new ByteArrayInputStream(result.getBytes());
    					parserCapabilitiesXML(inputStream);
    					// Defaults from the first parsed layer are used only when no layer name
    					// was supplied; otherwise the caller's layer, style, format and matrix set
    					// are kept. The tile info, extent and reference are set either way.
    					if (mWMTSLayer == null && mLayers.size() > 0) {
    						mWMTSLayer = (String)mLayers.get(0).get("Identifier");
    						mFormat = (String)mLayers.get(0).get("Format");
    						// Style is read as a single node map; any exception thrown in this
    						// block, such as a failed cast, is caught below and the cached
    						// capabilities are loaded instead.
    						mStyle = ((Map<String, Object>)mLayers.get(0).get("Style")).get("Identifier").toString();
    						// Several TileMatrixSetLink elements parse to a list, and only the
    						// first link's TileMatrixSet name is used.
    						if (mLayers.get(0).get("TileMatrixSetLink") instanceof List) {
    							Map<String, Object> matrixSet = (Map<String, Object>)((List<Map<String,Object>>)mLayers.get(0).get("TileMatrixSetLink")).get(0);
    							mTileMatrixSet = matrixSet.get("TileMatrixSet").toString();
							}else {
								mTileMatrixSet = ((Map<String, Object>)mLayers.get(0).get("TileMatrixSetLink")).get("TileMatrixSet").toString();
							}
    					}
    					if (mLayers.size() > 0) {
    						// Falls back to index 0 when no set identifier matches the requested
    						// matrix set.
    						int setIndex = tileMatrixSetIndex();
    						tileInfo = mTileMatrixSets.get(setIndex);
    						if (mLayers.size() > 0) {
    							// The extent is taken from the first layer's BoundingBox. Corners
    							// are "x y" strings, so LowerCorner "-180 -90" and UpperCorner
    							// "180 90" give Extent(-180, -90, 180, 90).
    							Map<String, Object> box = (Map<String, Object>) mLayers.get(0).get("BoundingBox");
    							String[] maxCoord = ((String)box.get("UpperCorner")).split(" ");
    		    				String[] minCoord = ((String)box.get("LowerCorner")).split(" ");
								Extent maxExtent = new Extent(Double.parseDouble(minCoord[0]), Double.parseDouble(minCoord[1]), Double.parseDouble(maxCoord[0]), Double.parseDouble(maxCoord[1]));
								tileInfo.setMaxExtent(maxExtent);
							}
    						// Same index as the tile info, so the reference matches the chosen
    						// matrix set.
    						spatialReference = mSpatialReferences.get(setIndex);
    					}
    					mInitialized = true;
    					// This path passes code 2 with tileInfo's string, while the cache path
    					// passes 1 with the raw XML.
    					nativeLayer.nativeSetLayerCapabilities(id, 2, tileInfo.toString());
						sendMapMessage(4);
						// Saving comes last, so a response that throws while being processed is
						// never written to the cache.
						saveCapabilitiesToFile(result);
					}else {
						// The layer is marked initialized even when the cache turns out to be
						// empty.
						mInitialized = true;
						Log.i("KQAPI", "请求失败" + url);
						loadCacheCapabilities();
					}
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    				// The nested try keeps a failing cache read from escaping the background
    				// thread.
    				try {
    					loadCacheCapabilities();
    				} catch (Exception ce) {
    					ce.printStackTrace();
    				}
    			}
            }
        }).start();
		   
	}
	/**
	 *根据xml字节流构建服务能力相关信息
	 *@param inputStream xml输入流 
	 */
	private void parserCapabilitiesXML(InputStream inputStream) {
		XmlPullParser parser = null;
		Map<String,Object> mContent = new HashMap<String, Object>();
		try {
			parser = Xml.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if (tag.equals("Contents")) {
								// Steps past the Contents start tag so the recursive reader begins
								// at its first child and stops at the matching end tag.
								parser.next();
								mContent = parseXMLNode(parser, "Contents");
							}
							break;
						case XmlPullParser.END_TAG:
							
							break;
					}
					eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each parse replaces the layers, so index 0 is the first layer of the latest parse.
		mLayers.clear();
		Object layer = mContent.get("Layer");
		// A single Layer element parses to a map and repeated ones to a list, following the merge
		// rule in parseXMLNode.
		if (layer instanceof List) {
			mLayers.addAll((List<Map<String, Object>>) layer);
		} else {
			mLayers.add( (Map<String, Object>) layer);
		}
		List<Map<String,Object>> tileMatrixSetList = new ArrayList<Map<String,Object>>();
		mTileMatrixSets = new ArrayList<TileInfo>();
		mSpatialReferences = new ArrayList<SpatialReference>();
		mTileMatrixSetIds = new ArrayList<String>();
		if (mContent.get("TileMatrixSet") instanceof List) {
			tileMatrixSetList = (List<Map<String, Object>>) mContent.get("TileMatrixSet");
			for (Map<String, Object> sourceMap : tileMatrixSetList) {
				List<Map<String, Object>> tileMatrix = (List<Map<String, Object>>) sourceMap.get("TileMatrix");
				// The EPSG code is the text after the last colon: "urn:ogc:def:crs:EPSG::3857"
				// splits to [..., "EPSG", "", "3857"], giving 3857; a non-numeric tail throws
				// NumberFormatException.
				String[] strings = ((String)sourceMap.get("SupportedCRS")).split(":");
				int crs = Integer.parseInt(strings[strings.length-1]);
				SpatialReference spatialReference = SpatialReference.create(crs);
				mSpatialReferences.add(spatialReference);
				mTileMatrixSetIds.add((String) sourceMap.get("Identifier"));
				// Appends one TileInfo per set, keeping it aligned with the reference and
				// identifier added just above.
				parserTileInfos(tileMatrix, spatialReference);
			}
		}else {
			// Same steps as the loop body, for a document with exactly one TileMatrixSet.
			Map<String, Object> sourceMap = (Map<String, Object>) mContent.get("TileMatrixSet");
			String[] strings = ((String)sourceMap.get("SupportedCRS")).split(":");
			int crs = Integer.parseInt(strings[strings.length-1]);
			SpatialReference spatialReference = SpatialReference.create(crs);
			mSpatialReferences.add(spatialReference);
			mTileMatrixSetIds.add((String) sourceMap.get("Identifier"));
			parserTileInfos((List<Map<String, Object>>)sourceMap.get("TileMatrix"),spatialReference);
		}
		
	}
	/**
	 * Linear search comparing trimmed identifiers: with ids ["set0", "set1"] and mTileMatrixSet "
	 * set1 " it returns 1; a null mTileMatrixSet or no match returns 0.
	 */
	private int tileMatrixSetIndex() {
		for (int i = 0; i < mTileMatrixSetIds.size(); i++) {
			String setId = mTileMatrixSetIds.get(i);
			if (setId != null && mTileMatrixSet != null && setId.trim().equals(mTileMatrixSet.trim())) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * 根据OGC规范能力定义构造分片信息
	 * @param tileMatrix 分片定义文档
	 * @param spatialReference 坐标系
	 */
	private void parserTileInfos(List<Map<String, Object>> tileMatrix, SpatialReference spatialReference) {
		Point origin = null;
		String id = null;
		String[] strings  = null;
		double resolution = 0;
		double scale = 0;
		int rows = 1;
		int cols = 1;
		List<LevelOfDetail> lodList = new ArrayList<LevelOfDetail>();
		TileInfo mInfo = new TileInfo();
		for (Map<String, Object> item : tileMatrix) {
			
			strings = ((String)item.get("TopLeftCorner")).split(" ");
			// 地理坐标系下TopLeftCorner按纬度、经度顺序给出
			if (spatialReference.getCrsCode() == 4326 || spatialReference.getCrsCode() == 4490) {
				origin = new Point(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]));
			}
			else {
				origin = new Point(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]));
			}		
			id = (String) item.get("Identifier");
			scale = Double.parseDouble((String)item.get("ScaleDenominator"));
			// The resolution is derived from the scale denominator by the Unit helper, and both
			// are stored in the level.
			resolution = Unit.getResolutionFromScale(scale,"0");
			// MatrixHeight gives the row count and MatrixWidth the column count of this level's
			// tile grid.
			rows = Integer.parseInt((String)item.get("MatrixHeight"));
			cols = Integer.parseInt((String)item.get("MatrixWidth"));
			lodList.add(new LevelOfDetail(id,resolution,scale,origin,rows,cols));
			
			// Tile pixel size comes from the first matrix only; later TileWidth and TileHeight
			// values are not read.
			if (mInfo.getImageSetting() == null) {
				ImageSetting mImageSetting = new ImageSetting();
				mImageSetting.setWidth(Integer.parseInt((String)item.get("TileWidth")));
				mImageSetting.setHeight(Integer.parseInt((String)item.get("TileHeight")));
				mInfo.setImageSetting(mImageSetting);
			}
			// The shared origin is the first matrix's corner; each level still keeps its own
			// origin in its LevelOfDetail.
			if (mInfo.getOrigin() == null) {
				mInfo.setOrigin(origin);
			}				
		}
		mInfo.setSpatialReference(spatialReference);
		mInfo.setLods(lodList);
		mTileMatrixSets.add(mInfo);
	}
	/**
	 * 根据WMTS描述文档构建树状结构
	 * @param parser xml解析器
	 * @param rootElement 根节点名
	 * @return 节点名到文本、子节点或子节点列表的映射
	 */
    private static Map<String,Object> parseXMLNode(XmlPullParser parser, String rootElement) throws XmlPullParserException, IOException {
    	Map<String, Object> content = new HashMap<String, Object>();
        int eventType = parser.getEventType();
        boolean finished = false;
        while (!finished) {
            switch (eventType) {
            case XmlPullParser.START_TAG: {
                String name = parser.getName();
                eventType = parser.next();

                // Whitespace-only text between tags is skipped; only text with content is kept.
                if (eventType == XmlPullParser.TEXT) {
                	if (!parser.getText().trim().replace("\n", "").equals("")) {
                		content.put(name, parser.getText());
					}
                    
                    eventType = parser.next();
                }
                
                if (eventType == XmlPullParser.START_TAG) {
                	Map<String, Object> child = parseXMLNode(parser,name);
                	// add node to content

                	if (content.containsKey(name) && !(content.get(name) instanceof String)) {
                		if (content.get(name) instanceof Collection) {
                			((List<Object>)content.get(name)).add(child);
                		} else {
                			Map<String,Object> pre = (Map<String,Object>) content.get(name);
                			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
                			list.add(pre);
                			list.add(child);
                			content.put(name, list);
                		}
                	} else {
                		content.put(name, child);
                	}

                    // The recursive call has already advanced the parser, so the current event is
                    // read rather than a new one fetched.
                    eventType = parser.getEventType();
                }

                break;
            }
            case XmlPullParser.END_TAG: {
            	if (parser.getName().equals(rootElement)) {
                    finished = true;
                }
            	// Advancing after the root end tag leaves the parser past it for the caller.
            	eventType = parser.next();
                break;
            }
            default: {
                eventType = parser.next();
                break;
            	}
            }
        }
        return content;
    }
	
    @Override
    public JsonObject toJsonObject() {
        // Optional properties are written only when set: strings when non-null, resolutions when
        // positive, locked only when true.
        JsonObject json = new JsonObject();
        json.addProperty("name", getName());
        json.addProperty("type", "WMTSLayer");
        json.addProperty("visible", isVisible());
        json.addProperty("url", getUrl());
        json.addProperty("alpha", getAlpha());
        if (getWMTSLayer() != null) {
        	json.addProperty("WMTSLayer", getWMTSLayer());
        }
        if (getTileMatrixSet() != null) {
        	json.addProperty("tileMatrixSet", getTileMatrixSet());
        }
        if (getFormat() != null) {
        	json.addProperty("format", getFormat());
        }
        if (getStyle() != null) {
        	json.addProperty("style", getStyle());
        }
        if (getAliasName() != null) {
            json.addProperty("aliasName", getAliasName());
        }
        if (getMaxResolution()>0) {
            json.addProperty("maxResolution", getMaxResolution());
        }
        if (getMinResolution()>0) {
            json.addProperty("minResolution", getMinResolution());
        }
        if (getTag() != null) {
            json.addProperty("tag", getTag().toString());
        }
        if (isLocked()) {
            json.addProperty("locked", isLocked());
        }

        return json;
    }

    /**
     * Returns null for null input. name and url must be present, since their values are read
     * without a has() check. Each present property then goes through its setter.
     */
    public static WMTSLayer fromJSON(JsonObject json) {
        WMTSLayer layer = null;
        if (json != null) {
            String name = json.get("name").getAsString();
            String url = json.get("url").getAsString();

            layer = new WMTSLayer(url, name);

            if (json.has("WMTSLayer")) {
            	layer.setWMTSLayer(json.get("WMTSLayer").getAsString());
			}
            if (json.has("tileMatrixSet")) {
            	layer.setTileMatrixSet(json.get("tileMatrixSet").getAsString());
			}
            if (json.has("format")) {
            	layer.setFormat(json.get("format").getAsString());
			}
            if (json.has("style")) {
            	layer.setStyle(json.get("style").getAsString());
			}
            
            if (json.has("visible")) {
                layer.setVisible(json.get("visible").getAsBoolean());
            }

            // A missing or JSON-null alias falls back to the layer name.
            if (json.has("aliasName")&&!json.get("aliasName").isJsonNull()) {
                layer.setAliasName(json.get("aliasName").getAsString());
            }else {
                layer.setAliasName(name);
            }

            if (json.has("maxResolution")) {
                layer.setMaxResolution(json.get("maxResolution").getAsDouble());
            }

            if (json.has("minResolution")) {
                layer.setMinResolution(json.get("minResolution").getAsDouble());
            }

            if (json.has("tag")) {
                layer.setTag(json.get("tag").getAsString());
            }

            if (json.has("locked")) {
                layer.setLocked(json.get("locked").getAsBoolean());
            }
        }
        return layer;
    }

    @Override
    protected String convertProperties() {
        return this.toJSON();
    }
	/**
	 * 获取图层名 
	 * @return WMTSLayer
	 */
	public String getWMTSLayer() {
		return mWMTSLayer;
	}
	/**
	 * invalidate() runs when the new reference differs from the stored one, whereas the style,
	 * matrix-set and format setters compare the text.
	 */
	public void setWMTSLayer(String mLayerList) {
		if (this.mWMTSLayer!=mLayerList) {
			this.mWMTSLayer = mLayerList;
			invalidate();
		}
	}
	/**
	 * 获取图层样式 
	 * @return Style
	 */
	public String getStyle() {
		return mStyle;
	}
	public void setStyle(String mStyleList) {
		// TextUtils.equals treats two nulls as equal, so null-to-null does not invalidate.
		if (!TextUtils.equals(this.mStyle, mStyleList)) {
			this.mStyle = mStyleList;
			invalidate();
		}
	}
	/**
	 * 获取图层矩阵集合 
	 * @return TileMatrixSet
	 */
	public String getTileMatrixSet() {
		return mTileMatrixSet;
	}
	public void setTileMatrixSet(String mTileMatrixSet) {
		if (!TextUtils.equals(this.mTileMatrixSet, mTileMatrixSet)) {
			this.mTileMatrixSet = mTileMatrixSet;
			invalidate();
		}
	}
	/**
	 * 获取图片格式 
	 * @return Format
	 */
	public String getFormat() {
		return mFormat;
	}
	public void setFormat(String mPictureType) {
		// The current format must be non-null here, since equals is called on it.
		if (!this.mFormat.equals(mPictureType)) {
			this.mFormat = mPictureType;
			invalidate();
		}
	}
	/**
	 * 获取请求分片方式 
	 * @return RESTful or KVP
	 */
	public String getRequest() {
		return mRequest;
	}
	public void setRequest(String mRequest) {
		// Unlike the other setters, this one does not call invalidate().
		this.mRequest = mRequest;
	}
	public List<Map<String, Object>> getLayers() {
		return mLayers;
	}
	public List<TileInfo> getTileMatrixSets() {
		return mTileMatrixSets;
	}

	@Override
	protected String convertURL(int zoom, int row, int column) {
		String url;
		if (mRequest.equals("KVP")) {
			url = this.url+"?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0"+
					"&LAYER="+mWMTSLayer+"&STYLE="+mStyle+
					"&TILEMATRIXSET="+mTileMatrixSet+
					"&TILECOL="+column+"&TILEROW="+row+"&TILEMATRIX="+zoom+
					"&FORMAT="+mFormat;			
		} else if(mRequest.equals("RESTful")) {
			// The file extension is the text after the first '/'; a format without '/' gives
			// indexOf -1, so the whole string is used.
			url = this.url + "/" + mWMTSLayer + "/" + mStyle + "/" +
					mTileMatrixSet + "/" + zoom + "/" + row + "/" + column + "." + mFormat.substring(mFormat.indexOf('/') + 1);
		}else{
			url = "";
		}

		return url;
	}
	/**
	 *读取缓存的服务能力信息
	 */
	private void loadCacheCapabilities(){
		String capabilities = parseCapabilitiesFile();
		if(!TextUtils.isEmpty(capabilities)){
			parserCapabilitiesXML(new ByteArrayInputStream(capabilities.getBytes()));
			if (mWMTSLayer == null && mLayers.size() > 0) {
				mWMTSLayer = (String)mLayers.get(0).get("Identifier");
				mFormat = (String)mLayers.get(0).get("Format");
				mStyle = ((Map<String, Object>)mLayers.get(0).get("Style")).get("Identifier").toString();
				if (mLayers.get(0).get("TileMatrixSetLink") instanceof List) {
					mTileMatrixSet = ((List<Map<String,Object>>)mLayers.get(0).get("TileMatrixSetLink")).get(0).get("TileMatrixSet").toString();
				}else {
					mTileMatrixSet = ((Map<String, Object>)mLayers.get(0).get("TileMatrixSetLink")).get("TileMatrixSet").toString();
				}
			}
			if (mLayers.size() > 0) {
				int setIndex = tileMatrixSetIndex();
				tileInfo = mTileMatrixSets.get(setIndex);
				spatialReference = mSpatialReferences.get(setIndex);
			}
			mInitialized = true;
			nativeLayer.nativeSetLayerCapabilities(id, 1, capabilities);
			sendMapMessage(4);
		}
	}
	/**
	 *保存服务能力信息
	 * @param capabilities 服务能力文档
	 * @return 是否保存成功
	 */
	private boolean saveCapabilitiesToFile(String capabilities){

		if(capabilities==null||"".equals(capabilities)){
			return false;
		}
		FileOutputStream fis = null;
		try{
			File f = new File(getAbsoluteCacheRoot()
					+File.separator+"capabilities");

			// The parent of f is the cache root itself, created with any missing parent
			// directories.
			File dir = new File(f.getParent());

			if(!dir.exists()){
				dir.mkdirs();
			}

			File file = new File(dir, f.getName());

			if(!file.exists()){
				file.createNewFile();
			}
			fis = new FileOutputStream(file);
			byte[] fileByte = capabilities.getBytes();
			fis.write(fileByte,0,fileByte.length);
			// The finally block still flushes and closes the stream after this return value is
			// fixed.
			return true;
		}catch(FileNotFoundException fie){
			fie.printStackTrace();

		}catch(IOException ioe){
			ioe.printStackTrace();
		}finally{
			if(fis != null){
				try{
					fis.flush();
					fis.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
			}
		}
		return false;
	}
	/**
	 *读取缓存的能力信息文件
	 *@return 文件内容，文件不存在时为空字符串
	 */
	private String parseCapabilitiesFile(){
		String characters = "";
		File f = new File(getAbsoluteCacheRoot()
				+File.separator+"capabilities");
		if(!f.exists()){
			return characters;
		}

		FileInputStream fis = null;
		try{
			fis = new FileInputStream(f);
			byte[] b = new byte[fis.available()];
			fis.read(b);
			characters = new String(b,"utf-8");
			return characters;
		}catch(IOException ioe){
			ioe.printStackTrace();
		}finally{
			if(fis!=null){
				try{
					fis.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
			}
		}
		return characters;
	}
	
}
