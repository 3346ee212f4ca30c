/*
 * Posts a difference analysis request to url + "/difference" and turns the reply into a
 * QueryDifferenceAnalysisResult holding one geometry. overlapAnalysis builds the form with
 * setDifferenceParamsConversion, sends it, and the TaskListener's parse runs jsonToResult on the
 * response.
 */
package com.kq.core.task.kq.query.difference;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;
import com.kq.core.task.kq.KQServiceUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryDifferenceAnalysisTask extends BaseTask {
	public QueryDifferenceAnalysisTask(String url) {
		super(url);
	}

	private static final long serialVersionUID = 1L;

	/**
	 *差集分析任务
	 * 
	 */
	public void overlapAnalysis(
			QueryDifferenceAnalysisParameter queryParameter,
			CallbackListener<QueryDifferenceAnalysisResult> callback) {
		String serviceUrl = url + "/difference";

		Map<String, String> params = new HashMap<String, String>();
		params = setDifferenceParamsConversion(queryParameter);
		send(serviceUrl, params, new TaskListener<QueryDifferenceAnalysisResult>(
				callback) {

			@Override
			public QueryDifferenceAnalysisResult parse(String response)
					throws Throwable {
				return jsonToResult(response);
			}
		});
	}

	/**
	 * 设置参数
	 * 
	 * @param queryParameter
	 * @return
	 */
	private Map<String, String> setDifferenceParamsConversion(
			QueryDifferenceAnalysisParameter queryParameter) {
		Map<String, String> params = new HashMap<String, String>();

		// Paging keys here are lowercase "startindex" and "reqcount", and empty strings are left
		// out rather than sent as "".
		if (queryParameter.getLayerId() > -1) {
			params.put("layerId", queryParameter.getLayerId() + "");
		}

		if (queryParameter.getStartIndex() > -1) {
			params.put("startindex", queryParameter.getStartIndex() + "");
		}
		if (queryParameter.getReqCJount() > 0) {
			params.put("reqcount", queryParameter.getReqCJount() + "");
		}
		if (queryParameter.getGeometry() != null) {
			// The geometry is serialized with KQServiceUtils.toGeoJSON, not GeoJSONParser.
			params.put("geometry",
					KQServiceUtils.toGeoJSON(queryParameter.getGeometry()));
		}
		if (!TextUtils.isEmpty(queryParameter.getWhere())) {
			params.put("where", queryParameter.getWhere());
		}
		if (!TextUtils.isEmpty(queryParameter.getGeoSRS())) {
			params.put("geoSRS", queryParameter.getGeoSRS());
		}

		if (!TextUtils.isEmpty(queryParameter.getOutSRS())) {
			params.put("outSRS", queryParameter.getOutSRS());
		}

		if (!TextUtils.isEmpty(queryParameter.getTolerance())) {
			params.put("tolerance", queryParameter.getTolerance());
		}
		return params;

	}

	/**
	 * 解析返回数据
	 * 
	 * @param json
	 * @return
	 * @throws Throwable
	 */
	private QueryDifferenceAnalysisResult jsonToResult(String json)
			throws Throwable {
		QueryDifferenceAnalysisResult result = new QueryDifferenceAnalysisResult();
		GeoJSONParser parser = new GeoJSONParser();
		JsonObject jsonRoot = (JsonObject) new JsonParser().parse(json);
		if (jsonRoot == null) {
			return null;
		}
		// A reply with an "error" key is thrown as an Exception before any field is read; the
		// message is the JSON text of that value, so a string error keeps its quotes.
		if (jsonRoot.has("error")) {

			throw new Exception(jsonRoot.get("error").toString());
		}

		if (jsonRoot != null && jsonRoot.has("resultcode")) {
			// resultcode and time go through getJsonObjectData, so an explicit JSON null becomes
			// ""; time is kept as a string here.
			result.setResultcode(getJsonObjectData(jsonRoot, "resultcode"));
		}

		if (jsonRoot != null && jsonRoot.has("time")) {
			result.setTime(getJsonObjectData(jsonRoot, "time"));
		}

		// result is parsed as a single geometry with parseGeometry, not as a graphics list.
		if (jsonRoot != null && jsonRoot.has("result")) {
			JsonObject jsonresult = jsonRoot.get("result").getAsJsonObject();
			result.setGeometry(new GeoJSONParser().parseGeometry(jsonresult
					.toString()));
		}

		return result;
	}

	/**
	 * Returns the key's value as a string, or "" when it is JSON null; callers check has(key)
	 * first because get returns null for an absent key.
	 */
	private String getJsonObjectData(JsonObject jsonRoot, String JsonObjectKey) {

		if (!jsonRoot.get(JsonObjectKey).isJsonNull()) {
			return jsonRoot.get(JsonObjectKey).getAsString();

		} else {

			return "";
		}

	}
}
