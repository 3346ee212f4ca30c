/*
 * Posts graphics to the service's "/featureimport" path and sorts the per-feature outcomes. add
 * builds the form parameters, sends them, and jsonToResult maps the reply with Gson. Each entry of
 * the reply's "result" array is then routed into the add results or the error results according to
 * its status.
 */
package com.kq.core.task.kq.operate;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: KQFeatureImportTask.java
 * Description: 专题导入
 */
public class KQFeatureImportTask extends BaseTask {

	private static final long serialVersionUID = 1L;

	public KQFeatureImportTask(String url) {
		// The path suffix is appended once, and POST is selected here. As a result, add sends to
		// url unchanged.
		super(url + "/featureimport");
		this.method = "post";
	}
	
	public void add(KQFeatureImportParameter parameter, CallbackListener<KQFeatureImportResult> listener){
		Map<String, String> params = new HashMap<String, String>();
		params = setParams(parameter);
		send(url, params, new TaskListener<KQFeatureImportResult>(listener) {

			@Override
			public KQFeatureImportResult parse(String response)
					throws Throwable {
				return jsonToResult(response);
			}
		});
	}
	
	private KQFeatureImportResult jsonToResult(String response) throws Throwable {
		JsonObject js = (JsonObject) new JsonParser().parse(response);
		Gson gson = new Gson();
		// Gson binds the top-level fields from the same text. The separately parsed JsonObject is
		// used only to reach the "result" array, which must be a JSON array.
		KQFeatureImportResult result = gson.fromJson(response, KQFeatureImportResult.class);
		if (js.has("result")) {
			JsonArray jsResult = (JsonArray) js.get("result");
			if(jsResult != null && jsResult.size()>0){
				for(int i = 0; i< jsResult.size(); i++){
					KQFeatureImportResultEntity entity = gson.fromJson(jsResult.get(i), KQFeatureImportResultEntity.class);
					// Only the exact status "success" counts as added; every other status goes to
					// the error results.
					if(entity.getStatus().equals("success")){
						result.getAddResults().add(entity);
					}else{
						result.getErrorResults().add(entity);
					}
				}
			}
		}
		return result;
	}

	private Map<String, String> setParams(KQFeatureImportParameter parameter) {
		Map<String, String> params = new HashMap<String, String>();
		// Null or empty strings are left out rather than sent as blank values.
		if(!TextUtils.isEmpty(parameter.getLayerId())){
			params.put("layerid", parameter.getLayerId());
		}
		if(!TextUtils.isEmpty(parameter.getForceImport())){
			params.put("forceImport", parameter.getForceImport());
		}
		if(!TextUtils.isEmpty(parameter.getGeoSRS())){
			params.put("geoSRS", parameter.getGeoSRS());
		}
		List<Graphic> list = parameter.getGraphicList();
		GeoJSONParser parser = new GeoJSONParser();
		// More than one graphic is formatted as a list, and exactly one is formatted on its own.
		// An empty list sends no data entry.
		if(list.size()>1){
			params.put("data", parser.format(list));
		}else if(list.size() == 1){
			params.put("data", parser.format(list.get(0)));
		}
		return params;
	}

}
