/*
 * Wraps a shapefile on disk as a graphics layer whose geometry the native layer reads when the
 * layer is added to a map. Constructors split the path into a directory and a base name, and these
 * locate sidecar files with the same base name: .cpg for the charset, .att for field renames, .als
 * for field aliases, and .tri and .idx, which a reset deletes. On adding to a map, the native read
 * runs first, then field metadata is parsed from native JSON and adjusted by the sidecars, and the
 * loaded flag lets configLayer go ahead. Layers made through newIntance skip the read and only
 * notify the native side. Layer settings round-trip through toJsonObject and fromJSON.
 */
package com.kq.android.map;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.Geometry;
import com.kq.core.map.Field;
import com.kq.core.renderer.RendererFactory;
import com.kq.core.symbol.SimpleLabelSymbol;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class KQShapeFileLayer extends GraphicsLayer {

	/**
	 * Directory of the shape file, always ending with a separator once a constructor has run, so
	 * that base name plus extension can be appended directly.
	 */
	private String fileRootPath = "";
	private String fileName;
	/**
	 * True only for layers built through newIntance; addedToMap then skips reading the file.
	 */
	private boolean create = false;
	/**
	 * Set after the file has been read or the native side has been notified; until then
	 * configLayer does nothing.
	 */
	private boolean loaded = false;
	/**
	 * When true, loadLayer deletes the .tri and .idx files before the native read.
	 */
	private boolean resetTriFile = false;
	/**
	 * 创建一个Shape文件图层
	 */
	public KQShapeFileLayer(String filePath) {
		super(false);
		// An unexpected extension is only logged, but the name must still contain a dot, because
		// substring with lastIndexOf returning -1 throws.
		if(!filePath.endsWith(".shp")&&!filePath.endsWith(".a")) {
			KQLog.d("非法的shape文件" + filePath);
		}
		this.lastFilePath = filePath;
		// For "/sdcard/maps/roads.shp" the parts are "", "sdcard", "maps" and "roads.shp", so
		// fileName becomes "roads" and fileRootPath becomes "/sdcard/maps/".
		String[] paths = lastFilePath.split(File.separator);
		
		fileName = paths[paths.length-1];
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		this.name = fileName;
		for (int i = 0; i < paths.length-1; i++) {
			fileRootPath += paths[i];
			fileRootPath += File.separator;
		} 
		// The charset comes from the .cpg sidecar and must be known before initLayer runs.
		String charset = loadCharsetFile();
		initLayer(TYPE_MIX,charset);
	}
	
	/**
	 * Used by newIntance; the name and type come from the caller rather than the file, and no .cpg
	 * is read, so the given charset (possibly null) goes straight to initLayer.
	 */
	private KQShapeFileLayer(String filePath,String name,int type,Boolean create,String charset) {
		super(false);
		if(!filePath.endsWith(".shp")&&!filePath.endsWith(".a")) {
			KQLog.d("非法的shape文件" + filePath);
		}
		this.lastFilePath = filePath;
		String[] paths = lastFilePath.split(File.separator);
		fileName = paths[paths.length-1];
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		for (int i = 0; i < paths.length-1; i++) {
			fileRootPath += paths[i];
			fileRootPath += File.separator;
		}
        this.name = name;
        this.type = type;
        this.create = create;
        initLayer(type,charset);
    }

	/**
	 * 创建一个Shape文件图层
	 */
	public KQShapeFileLayer(String filePath,boolean resetTriFile) {
		super(false);
		if(!filePath.endsWith(".shp")&&!filePath.endsWith(".a")) {
			KQLog.d("非法的shape文件" + filePath);
		}
		this.lastFilePath = filePath;
		String[] paths = lastFilePath.split(File.separator);
		fileName = paths[paths.length-1];
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		this.name = fileName;
		for (int i = 0; i < paths.length-1; i++) {
			fileRootPath += paths[i];
			fileRootPath += File.separator;
		}
		// Stored before initLayer so that the later loadLayer call from addedToMap sees it.
		this.resetTriFile = resetTriFile;
		String charset = loadCharsetFile();
		initLayer(TYPE_MIX,charset);
	}
	
	/**
	 * Returns the first line of the .cpg file as the charset, for example "UTF-8". A missing or
	 * empty file, or a read error before the line is read, leaves the default GBK.
	 */
	private String loadCharsetFile() {
		String charset = "GBK";
		File file = new File(fileRootPath + fileName +".cpg");
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				charset = br.readLine();
				if(charset == null) {
					charset = "GBK";
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return charset;
	}
	
	/**
	 * 判断文件的编码格式
	 * @param file 文件
	 * @return 文件编码格式
	 */
	private static String getFileCharset(File file){
		String charset = "GBK";
		byte[] first3Bytes = new byte[3];
		try {
			InputStream bis = new FileInputStream(file);
			bis.read(first3Bytes);
			bis.close();
			// 一般来说在正常的编码里有这几个开头 0xFFFE 0xEFBB 0xFEFF 0x0000
			if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
					&& first3Bytes[2] == (byte) 0xBF) {
				charset = "UTF-8";
			} else {
				charset = "GBK";
			}
			BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
			// The first two bytes are joined big-endian, so EF BB gives 0xefbb. If the file has
			// fewer than two bytes, read returns -1, firstTwoBytes is negative and the default
			// GBK applies.
			int firstTwoBytes = (bin.read() << 8) + bin.read();
			switch (firstTwoBytes) {
			case 0xefbb:
				charset = "UTF-8";
				break;
			case 0xfffe:
				charset = "Unicode";
				break;
			case 0xfeff:
				charset = "UTF-16BE";
				break;
			default:
				charset = "GBK";
			}

			bin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return charset;
	}
	
	

	/**
	 * 加载图层
	 * @return 加载到的图形数量
	 */
	private long loadLayer(boolean reset) {
		if (reset) {
			// The sidecar files share the shape file's directory and base name. Removing these
			// files makes the native reader start over rather than reuse them.
			File trifile = new File(fileRootPath + fileName + ".tri");
			if (trifile.exists()) {
				trifile.delete();
			}
			File idxfile = new File(fileRootPath + fileName + ".idx");
			if (idxfile.exists()) {
				idxfile.delete();
			}
		}
		
		KQLog.d("读取shape图层 开始");
		long start = System.currentTimeMillis();
		// The reset flag is passed on as well, so the native side knows the deleted index files
		// must be rebuilt.
		long k = nativeLayer.nativeReadShapeFile(id, lastFilePath, reset);
		long end = System.currentTimeMillis();
		KQLog.d("KQReadshape",
				"读取shape图层 " + name + "耗时 " + (end - start) + " 毫秒");
		
		// Order matters: renderFields fills the field list, the .att file then renames fields by
		// native name, and the .als file then matches aliases against those renamed names.
		renderFields();
		loadAttFile();
		loadAlsFile();
		loaded = true;
		KQLog.d("KQReadshape","读取shape图层 全部结束，读到"+k+"个图形，开始渲染");
		return k;
	}
	
	/**
	 * Each line has the form "display=native", for example "RoadName=RDNM", which renames the
	 * field whose native name is RDNM. Lines with no '=' or more than one are ignored, and when a
	 * native name repeats, the later line wins.
	 */
	private void loadAttFile() {
		File file = new File(fileRootPath + fileName +".att");
		if (file.exists()) {
			BufferedReader br = null;
			try {
				// Sidecar text is always read as UTF-8, regardless of the .cpg charset.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
				String text;
				
				Map<String, String> fieldMaps = new HashMap<String, String>();
				while ((text = br.readLine()) != null) {
					String[] fs = text.split("=");
					if(fs.length == 2){
						fieldMaps.put(fs[1].trim(), fs[0].trim());
					}
				}
				for (Field f : fields) {
					if(fieldMaps.containsKey(f.getNativeName())) {
						f.setName(fieldMaps.get(f.getNativeName()));
					}
					
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Each line is "name,alias", and columns after the second are ignored. Names are upper-cased
	 * on both sides, so "road_name,Road" sets alias Road on a field named ROAD_NAME.
	 */
	private void loadAlsFile() {
		File file = new File(fileRootPath + fileName +".als");
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
				String text;
				
				Map<String, String> fieldAlias = new HashMap<String, String>();
				while ((text = br.readLine()) != null) {
					String[] fs = text.split(",");
					if(fs.length >= 2){
						fieldAlias.put(fs[0].trim().toUpperCase(), fs[1].trim());
					}
				}
				for (Field f : fields) {
					if(fieldAlias.containsKey(f.getName().toUpperCase())) {
						f.setAlias(fieldAlias.get(f.getName().toUpperCase()));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} 
		}
	}
	
	@Override
	protected void configLayer() {
		// 图形加载完成后才配置图层
		if (loaded) {
			super.configLayer();
		}
	}

	@Override
	void addedToMap(MapView mapview) {
		// A newly created layer has no file content to read, so only the native side is told that
		// setup is finished.
		if (this.isCreate()) {
			nativeLayer.nativeNotifyLayerInitFinished(this.id);
			loaded = true;
		} else {
			// Visibility is pushed to the native layer before the read.
			nativeLayer.nativeSetVisible(id, isVisible());
			loadLayer(resetTriFile);
			// 获取图层Symbol Type
			int symbolType = nativeLayer.nativeGetSymbol(id);
			Geometry.Type geometryTypep = getGeometryType();
			// A symbol or renderer already set, for example by fromJSON, is kept; otherwise the
			// default symbol comes from the native layer.
			if (mRenderer == null && mSymbol == null) {
				mSymbol = SymbolFactory.getNativeLayerSymbol(id, geometryTypep, symbolType);
			}
		}
		super.addedToMap(mapview);
	}
	
	@Override
	void removedFromMap() {
		// A native layer is removed only when a map renderer exists and the id is non-negative.
		if (nativeLayer.getMapRender() != null && id>-1) {
			KQLog.d("完全删除图层 " + this.name + " ID: " +this.id);
			nativeLayer.getMapRender().nativeRemoveLayer(id);
		}
		super.removedFromMap();
	}
	
	/**
	 * Maps the layer type to a geometry type; any other type, such as TYPE_MIX, gives UNKNOWN.
	 */
	private Geometry.Type getGeometryType(){
		Geometry.Type geometryTypep = Geometry.Type.UNKNOWN;
		int type = getType();
		if (type == TYPE_ANNOTATION) {
			geometryTypep = Geometry.Type.ANNOTATION;
		} else if (type == TYPE_POINT) {
			geometryTypep = Geometry.Type.POINT;
		} else if (type == TYPE_POLYLINE) {
			geometryTypep = Geometry.Type.POLYLINE;
		} else if (type == TYPE_POLYGON) {
			geometryTypep = Geometry.Type.POLYGON;
		}
		return geometryTypep;
	}

	@Override
	public int getType(){
		// While a native id exists, the cached type is refreshed from the native layer; otherwise
		// the value set at construction is returned.
		if (id>-1) {
			type = nativeLayer.nativeGetType(this.id);
		}
		return type;
	}
	
	@Override
	public long addGraphic(Graphic g) {
		// The geometry's layer type must match this layer's type; on a mismatch the error is
		// logged and -1 is returned.
		if (g.getGeometry().getType().getLayerType() == this.getType()) {
			return super.addGraphic(g);
		} else {
			Log.e("KQAPI", "添加失败，要素类型不匹配");
			return -1;
		}
	}
	
	/** 
	 * 已有符号时直接返回，没有渲染器时从原生图层读取符号
	 */
	@Override
	public Symbol getSymbol() {
		if (mSymbol !=  null) {
			return mSymbol;
		}
		// With a renderer set and no symbol, this returns null; the symbol read from the native
		// layer is cached in mSymbol.
		if (id > -1 && mRenderer == null) {
			// 获取图层Symbol Type
			int symbolType = nativeLayer.nativeGetSymbol(id);
			Geometry.Type geometryTypep = getGeometryType();
			mSymbol = SymbolFactory.getNativeLayerSymbol(id, geometryTypep, symbolType);
		}
		return mSymbol;
	}
	
	@Override
	public SimpleLabelSymbol getLabelSymbol() {
		if (labelSymbol != null) {
			return labelSymbol;
		}
		// The label symbol is read as an annotation symbol with symbol type 1, and only when
		// labels are enabled and a label field is set; once read it is cached.
		if (id > -1 && isEnableLabel() && getLabelField() != null) {
			labelSymbol = (SimpleLabelSymbol) SymbolFactory.getNativeLayerSymbol(id,
					Geometry.Type.ANNOTATION, 1);
		}
		return labelSymbol;
	}
	
	/**
	 * 判断是否是新建图层，false为添加
	 */
	public boolean isCreate() {
		return create;
	}
	/**
	 * 加载字段
	 */
	private void renderFields() {
		// Expects JSON of the form {"fields":[...]} and appends one Field per element. A null or
		// empty string leaves the list unchanged, and on a syntax error any fields already
		// appended stay.
		String str = NativeLayer.getInstance().nativeGetLayerFields(id);
		if (str == null || "".equals(str)) {
			return;
		}
		try {
			JsonObject layerFields = new JsonParser().parse(str).getAsJsonObject();
			if (layerFields.get("fields").isJsonNull()) {
				return;
			}
			JsonArray jsonFields = layerFields.get("fields").getAsJsonArray();
			for (int i = 0; i < jsonFields.size(); i++) {
				JsonObject jsonField = jsonFields.get(i).getAsJsonObject();
				Field field = Field.fromJSON(jsonField);
				fields.add(field);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("name", getName());
		jsonObject.addProperty("type", "KQShapeFileLayer");
		jsonObject.addProperty("idField", getIdField());
		jsonObject.addProperty("visible", isVisible());
		jsonObject.addProperty("file", getFilePath());
		if (getAliasName() != null) {
			jsonObject.addProperty("aliasName", getAliasName());
		}
		// Resolutions are written only when positive, and other optional keys are left out when
		// unset, so fromJSON keeps its defaults for them.
		if (getMaxResolution() > 0) {
			jsonObject.addProperty("maxResolution", getMaxResolution());
		}
		if (getMinResolution() > 0) {
			jsonObject.addProperty("minResolution", getMinResolution());
		}
		// getSymbol may fetch the symbol from the native layer here if none is cached yet.
		if (getSymbol() != null) {
			jsonObject.add("symbol", new JsonParser().parse(getSymbol().toJSON()).getAsJsonObject());
		}
		if (getRenderer() != null) {
			jsonObject.add("renderer", new JsonParser().parse(getRenderer().toJSON()).getAsJsonObject());
		}
		// The label keys are written only together, when labels are enabled and both a field and a
		// symbol exist.
		if (enableLabel && getLabelField() != null && getLabelSymbol() != null) {
			jsonObject.addProperty("enabledLabel", enableLabel);
			jsonObject.addProperty("labelField", getLabelField());
			jsonObject.add("labelSymbol", new JsonParser().parse(getLabelSymbol().toJSON()).getAsJsonObject());
		}
		if (getTag() != null) {
			jsonObject.addProperty("tag", getTag().toString());
		}
		if (isLocked()) {
			jsonObject.addProperty("locked", isLocked());
		}
		if(!resetTriFile){
			jsonObject.addProperty("resetTriFile", resetTriFile);
		}
		return jsonObject;
	}
	
	public static KQShapeFileLayer fromJSON(JsonObject jsonObject) {
		if (jsonObject !=  null) {
			// Returns null when the "file" key is missing or the file no longer exists on disk.
			if (!jsonObject.has("file")) {
				return null;
			}
			String filePath = jsonObject.get("file").getAsString();

			if (!new File(filePath).exists()) {
				return null;
			}
			// toJsonObject writes the flag only when it is false
			boolean resetTriFile = true;
			if (jsonObject.has("resetTriFile")) {
				resetTriFile = jsonObject.get("resetTriFile").getAsBoolean();
			}
			KQShapeFileLayer featureLayer = new KQShapeFileLayer(filePath,resetTriFile);
			// The saved name replaces the one derived from the file name.
			featureLayer.name = jsonObject.get("name").getAsString();
			if (jsonObject.has("idField") && !jsonObject.get("idField").isJsonNull()) {
				featureLayer.setIdField(jsonObject.get("idField").getAsString());
			}
			if (jsonObject.has("visible")) {
				featureLayer.setVisible(jsonObject.get("visible").getAsBoolean());
			}
			if (jsonObject.has("aliasName") && !jsonObject.get("aliasName").isJsonNull()) {
				featureLayer.setAliasName(jsonObject.get("aliasName").getAsString());
			}
			// The symbol and renderer are set before the layer is added to a map, so addedToMap
			// keeps them.
			if (jsonObject.has("symbol")) {
				featureLayer.setSymbol(SymbolFactory.createSymbol(jsonObject.get("symbol").getAsJsonObject()));
			}
			if (jsonObject.has("renderer")) {
				featureLayer.setRenderer(RendererFactory.creatRenderer(jsonObject.get("renderer").getAsJsonObject()));
			}
			if (jsonObject.has("enabledLabel")) {
				featureLayer.setEnableLabel(jsonObject.get("enabledLabel").getAsBoolean());
				if(jsonObject.has("labelField")) {
					featureLayer.setLabelField(jsonObject.get("labelField").getAsString());
				}
				if (jsonObject.has("labelSymbol")) {
					featureLayer.setLabelSymbol((SimpleLabelSymbol) SymbolFactory.createSymbol(jsonObject.get("labelSymbol").getAsJsonObject()));
				}
			}
			if (jsonObject.has("maxResolution")) {
				featureLayer.setMaxResolution(jsonObject.get("maxResolution").getAsDouble());
			}
			if (jsonObject.has("minResolution")) {
				featureLayer.setMinResolution(jsonObject.get("minResolution").getAsDouble());
			}
			if (jsonObject.has("locked")) {
				featureLayer.setLocked(jsonObject.get("locked").getAsBoolean());
			}
			return featureLayer;
		}
		return null;
	}
	
	/**
	 * Builds a new layer with create set, so adding it to a map skips reading the file; the
	 * charset is null here.
	 */
	public static KQShapeFileLayer newIntance(String filePath,String name,int type) {
		return new KQShapeFileLayer(filePath, name, type, true,null);
	}
	
	public static KQShapeFileLayer newIntance(String filePath,String name,int type,String charset) {
		return new KQShapeFileLayer(filePath, name, type, true,charset);
	}
	
	/**
	 * The path is fixed by the constructor, so this setter does nothing.
	 */
	@Deprecated
	@Override
	public void setFilePath(String filePath) {}
}
