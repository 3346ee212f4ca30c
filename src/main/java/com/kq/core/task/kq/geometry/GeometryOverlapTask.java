/*
 * Sends an overlap analysis request for two sets of geometries to the service's "/overlap" path
 * and turns the JSON reply into a list of graphics. analysis builds the form parameters from a
 * GeometryOverlapParameter and passes them to BaseTask.send. The TaskListener hands the response
 * text to jsonToResult, whose result reaches the caller's listener. Each side, source and
 * destination, is sent either as a JSON array of GeoJSON geometries or as one GeoJSON object,
 * depending on the parameter's collection flags. The reply's "result" member may be a single
 * geometry object or an array, and both forms become a list of Graphic.
 */
package com.kq.core.task.kq.geometry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: GeometryOverlapTask.java
 * Description: 空间分析中的叠加分析
 */
public class GeometryOverlapTask extends BaseTask {
	private static final long serialVersionUID = 1L;

	/**
	 * The base url is kept by BaseTask, and "/overlap" is appended on each request rather than
	 * here.
	 */
	public GeometryOverlapTask(String url) {
		super(url);
	}

	/**
	 * Title: analysis
	 * Description: 两批点的叠加分析,两个面的叠加分析
	 */
	public void analysis(GeometryOverlapParameter parameter,
			CallbackListener<GeometryOverlapResult> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params = setBufferParams(parameter);
		// Any Throwable raised while parsing leaves parse and is left to TaskListener to handle.
		send(url + "/overlap", params, new TaskListener<GeometryOverlapResult>(listener) {
			@Override
			public GeometryOverlapResult parse(String response)
					throws Throwable {
				return jsonToResult(response);
			}
		});
	}

	// 请求参数
	private Map<String, String> setBufferParams(GeometryOverlapParameter parameter) {
		Map<String, String> params = new HashMap<String, String>();
		// Both spatial reference entries are always put, even when the parameter holds null for
		// them.
		params.put("geoSRS", parameter.getGeoSRS());
		params.put("outSRS", parameter.getOutSRS());
		// In collection mode srcData is a JSON array string; otherwise it is a single JSON object
		// string. When the list is null or empty, or the single graphic is null, srcData is left
		// out of the request.
		if (parameter.isSrcCollection()) {
			if (parameter.getSrcGraphics() != null
					&& parameter.getSrcGraphics().size() > 0) {
				GeoJSONParser parser = new GeoJSONParser();
				JsonArray jsonArray = new JsonArray();
				JsonParser jsonParser = new JsonParser();
				for (int i = 0; i < parameter.getSrcGraphics().size(); i++) {
					// Each geometry is formatted to GeoJSON text and parsed back into a JsonObject
					// so it can be added to the array. The cast requires that formatted text to be
					// a JSON object; two polygons give "[{...},{...}]".
					JsonObject geoObject = (JsonObject) jsonParser
							.parse(parser.format(parameter.getSrcGraphics()
									.get(i).getGeometry()));
					jsonArray.add(geoObject);
				}
				params.put("srcData", jsonArray.toString());
			}
		} else {
			if (parameter.getSrcGraphic() != null) {
				GeoJSONParser srcParser = new GeoJSONParser();
				JsonObject jsonObject = (JsonObject) new JsonParser()
						.parse(srcParser.format(parameter.getSrcGraphic().getGeometry()));
				params.put("srcData", jsonObject.toString());
			}
		}
		// The destination side follows the same rules as the source side, filling destData.
		if (parameter.isDestCoolection()) {
			if (parameter.getDestGraphics() != null
					&& parameter.getDestGraphics().size() > 0) {
				GeoJSONParser parser = new GeoJSONParser();
				JsonArray jsonArray = new JsonArray();
				JsonParser jsonParser = new JsonParser();
				for (int i = 0; i < parameter.getDestGraphics().size(); i++) {
					JsonObject geoObject = (JsonObject) jsonParser
							.parse(parser.format(parameter.getDestGraphics()
									.get(i).getGeometry()));
					jsonArray.add(geoObject);
				}
				params.put("destData", jsonArray.toString());
			}
		} else {
			if (parameter.getDestGraphic() != null) {
				GeoJSONParser destParser = new GeoJSONParser();
				JsonObject jsonObject = (JsonObject) new JsonParser()
						.parse(destParser.format(parameter.getDestGraphic()
								.getGeometry()));
				params.put("destData", jsonObject.toString());
			}
		}
		return params;
	}

	// 返回结果的解析
	private GeometryOverlapResult jsonToResult(String response) throws Throwable {
		// The whole response must be a JSON object, or this cast fails and the exception
		// propagates out of parse.
		JsonObject jsonObject = (JsonObject) new JsonParser().parse(response);
		GeometryOverlapResult result = new GeometryOverlapResult();
		// resultcode, time and message are each copied only when present, so missing keys keep the
		// result's defaults.
		if (jsonObject.has("resultcode")) {
			result.setResultcode(jsonObject.get("resultcode").getAsString());
		}
		if (jsonObject.has("time")) {
			result.setTime(jsonObject.get("time").getAsDouble());
		}
		if (jsonObject.has("message")) {
			result.setMessage(jsonObject.get("message").getAsString());
		}
		if (jsonObject.has("result")) {
			JsonElement resultElement = jsonObject.get("result");
			// A single geometry object yields a list holding exactly one Graphic.
			if (resultElement instanceof JsonObject) {
				JsonObject jsResult = (JsonObject) resultElement;
				List<Graphic> pos = null;
				pos = new ArrayList<Graphic>();
				Geometry geo = new GeoJSONParser().parseGeometry(jsResult.toString());
				Graphic graphic = new Graphic(geo);
				pos.add(graphic);
				result.setResult(pos);
			} else if (resultElement instanceof JsonArray) {
				JsonArray jsResult = (JsonArray) resultElement;
				List<Graphic> pos = null;
				pos = new ArrayList<Graphic>();
				JsonObject collection = new JsonObject();
				collection.add("geometries", jsResult);
				List<Geometry> geos = new GeoJSONParser().parseGeometries(collection.toString());
				for (int i = 0; i < geos.size(); i++) {
					Graphic graphic = new Graphic(geos.get(i));
					pos.add(graphic);
				}
				result.setResult(pos);
			}
		}
		return result;
	}

}
