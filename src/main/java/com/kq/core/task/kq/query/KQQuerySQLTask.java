/*
 * Sends an SQL statement with optional paging to the service's "/execute" endpoint and turns the
 * JSON reply into a KQQuerySQLResult. query builds the form parameters with setSqlQueryParams and
 * passes them to the inherited send, and the TaskListener's parse runs jsonToResult on the
 * response before the callback gets the result.
 */
package com.kq.core.task.kq.query;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

public class KQQuerySQLTask extends BaseTask{

	public KQQuerySQLTask(String url) {
		super(url);
	}

	private static final long serialVersionUID = 1L;
	
	public void query(KQQuerySQLParameter queryParameter,
			CallbackListener<KQQuerySQLResult> callback) {
		String serviceUrl = url + "/execute";
		Map<String, String> params = new HashMap<String, String>();
		// 开始查询参数
		params = setSqlQueryParams(queryParameter);
		send(serviceUrl, params, new TaskListener<KQQuerySQLResult>(callback) {
			
			@Override
			public KQQuerySQLResult parse(String response) throws Throwable {
				return jsonToResult(response);
			}
		}); 
	}

	/**
	 * 设置查询参数
	 * 
	 * @param queryParameter
	 *            查询参数
	 * @return
	 */
	private Map<String, String> setSqlQueryParams(
			KQQuerySQLParameter queryParameter) {
		Map<String, String> params = new HashMap<String, String>();
		// reqCount is sent only when positive, so the default of 0 leaves the page size to the
		// server.
		if (queryParameter.getReqCount() > 0) {
			params.put("reqCount", queryParameter.getReqCount()+"");
		}
		// The test is greater than -1, so a startIndex of 0 is still sent; only a negative value
		// omits it.
		if( queryParameter.getStartIndex() > -1 ){
		params.put("startIndex", queryParameter.getStartIndex()+"");
		}
		// The sql key is always sent, even as the default empty string.
		params.put("sql", queryParameter.getSql());
		return params;
	}
	/**
	 * 解析返回数据
	 * @param json
	 * @return
	 * @throws Throwable 
	 */
	private KQQuerySQLResult jsonToResult(String json) throws Throwable{
		JsonObject jsonRoot = (JsonObject) new JsonParser().parse(json);
		KQQuerySQLResult result = new KQQuerySQLResult();
		// Each top-level key is copied only when present, so a missing key leaves that result
		// field at its default.
		if (jsonRoot.has("resultcode")) {
			result.setResultcode(jsonRoot.get("resultcode").getAsString());
		}
		if (jsonRoot.has("time")) {
			result.setTime(jsonRoot.get("time").getAsDouble());
		}
		if (jsonRoot.has("message")) {
			result.setMessage(jsonRoot.get("message").getAsString());
		}
		if (jsonRoot.has("result")) {
			// "result" must be a JSON object; its text is handed to GeoJSONParser to build the
			// graphics list.
			JsonObject jsonresult = jsonRoot.get("result").getAsJsonObject();
			result.setResult(new GeoJSONParser().parseGraphics(jsonresult
					.toString()));
		}
		return result;
	}
}
