/*
 * Rebuilds a layer from its saved JSON by reading the type key, upper-casing it, and passing the
 * object to the fromJSON of the matching class.
 */
package com.kq.android.map;

import android.util.Log;

import com.google.gson.JsonObject;
import com.kq.android.map.ags.ArcgisDynamicLayer;
import com.kq.android.map.ags.ArcgisTileServiceLayer;
import com.kq.android.map.ogc.WMSLayer;
import com.kq.android.map.ogc.WMTSLayer;

public class LayerCreateFactory {
	/**
	 * Returns null for null input, for an unknown type, which is only logged, or when the chosen
	 * fromJSON returns null; the type key itself must exist. Matching ignores case, so the type
	 * KQSqliteTileLayer written by that class's toJsonObject selects the KQSQLITETILELAYER branch.
	 */
	public static Layer createLayer(JsonObject jsonObject){
		Layer layer = null;
		if(jsonObject != null){
			String type = jsonObject.get("type").getAsString();
			if( type.toUpperCase().equals("GRAPHICSLAYER")){
				layer = GraphicsLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("KQSHAPEFILELAYER")){
				layer = KQShapeFileLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("KQIMAGELAYER")){
				layer = KQImageLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("KQTIFFILELAYER")){//图像
				layer = KQTIFFileLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("WMSLAYER")){
				layer = WMSLayer.fromJSON(jsonObject);//ogc 标准图层
			}else if(type.toUpperCase().equals("WMTSLAYER")){
				layer = WMTSLayer.fromJSON(jsonObject);//ogc 切片图层
			}else if(type.toUpperCase().equals("ARCGISTILE")){
				layer = ArcgisTileServiceLayer.fromJSON(jsonObject);//arcgis切片图层
			}else if(type.toUpperCase().equals("ARCGISDYNAMIC")){
				layer = ArcgisDynamicLayer.fromJSON(jsonObject);//arcgis动态图层
			}else if(type.toUpperCase().equals("LOCALTILELAYER")){
				layer = LocalTileLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("KQSQLITETILELAYER")){ //sqlite tile 图层
				layer = KQSqliteTileLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("KQDYNAMICLAYER")){
				layer = KQDynamicLayer.fromJSON(jsonObject);
			}else if(type.toUpperCase().equals("KQDXFLAYER")){
				layer = KQDxfLayer.fromJSON(jsonObject);
			}else{
				Log.d("KQAPI","暂不支持解析"+ type);
			}
		}
		return layer;
	}
}
