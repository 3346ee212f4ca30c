/*
 * Runs an attribute and spatial feature query against a map service, picking endpoint, geometry
 * format and reply parser from the version string. With "2.0.0", the default, geometries are
 * written and read as GeoJSON and the reply is an envelope of resultcode, time, message and
 * result; any other version posts to url + "/Query" and uses KQJSONParser on a top-level
 * "features" key. query builds the form through setQueryParams and sends it, and jsonToResult
 * reads version again when the reply is parsed.
 */
package com.kq.core.task.kq.query;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.parser.KQJSONParser;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 要素查询任务
 * 
 */
public class KQQueryTask extends BaseTask {

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private static final long serialVersionUID = 1L;
	private String version = "2.0.0";

	public KQQueryTask(String url) {
		super(url);
	}

	public KQQueryTask(String url, String version) {
		super(url);
		this.version = version;
	}

	/**
	 * 要素查询
	 * 
	 * @参数 queryParameter 查询条件参数
	 * @参数 callback 结果返回回调
	 */
	public void query(KQQueryParameter queryParameter,
			CallbackListener<KQQueryResult> callback) {
		String serviceUrl = url;
		// Example: a url ending in "/svc/MapServer" becomes ".../svc/queryserver/query"; replace
		// drops every "/MapServer" occurrence.
		if (version.equals("2.0.0")) {
			serviceUrl = serviceUrl.replace("/MapServer", "");
			serviceUrl = serviceUrl + "/queryserver/query";
		} else {
			serviceUrl = serviceUrl + "/Query";
		}
		Map<String, String> params = new HashMap<String, String>();
		// 设置查询参数
		params = setQueryParams(queryParameter);
		send(serviceUrl, params, new TaskListener<KQQueryResult>(callback) {

			@Override
			public KQQueryResult parse(String response) throws Throwable {
				return jsonToResult(response);
			}
		});
	}

	private Map<String, String> setQueryParams(KQQueryParameter queryParameter) {
		Map<String, String> params = new HashMap<String, String>();
		String[] fields = queryParameter.getFields();
		// A non-null layers string wins over layerId; layerId is sent only when greater than -1,
		// so its default 0 is sent when neither is set.
		if (queryParameter.getLayers() != null) {
			params.put("layers", queryParameter.getLayers());
		} else {
			if (queryParameter.getLayerId() > -1) {
				params.put("layerId", queryParameter.getLayerId() + "");
			}
		}
		// where, geoSRS, outSRS and tolerance are always sent, as "" when the caller left them at
		// their defaults.
		params.put("where", queryParameter.getWhere());
		params.put("geoSRS", queryParameter.getGeoSRS());
		params.put("outSRS", queryParameter.getOutSRS());
		// Fields are joined with commas, so {"NAME", "AREA"} becomes "NAME,AREA"; a null or empty
		// array omits the key.
		if (fields != null && fields.length > 0) {
			String fieldStr = "";
			for (int i = 0; i < fields.length; i++) {
				if (i == 0) {
					fieldStr += "" + fields[i];
				} else {
					fieldStr += "," + fields[i];
				}
			}
			params.put("fields", fieldStr);
		}
		if (version.equals("2.0.0")) {
			GeoJSONParser parser = new GeoJSONParser();
			// isCollection reflects whichever of setGraphic or setGraphics was called last; each
			// graphic's geometry is gathered, and an empty list leaves geometry out.
			if (queryParameter.isCollection()) {

				List<Geometry> list = new ArrayList<Geometry>();
				for (int i = 0; i < queryParameter.getGraphics().size(); i++) {
					list.add(queryParameter.getGraphics().get(i).getGeometry());
				}
				if (list.size() > 0) {
					params.put("geometry", parser.formatGeometries(list));
				}
			} else {
				Graphic graphic = queryParameter.getGraphic();
				// With a single graphic, geometry is sent only when one was set.
				if (graphic != null) {
					params.put("geometry",
							parser.format(queryParameter.getGraphic()
									.getGeometry()));
				}
			}
		} else {
			// Same choice of single or collection geometry as above, serialized with KQJSONParser
			// instead.
			KQJSONParser parser = new KQJSONParser();
			if (queryParameter.isCollection()) {

				List<Geometry> list = new ArrayList<Geometry>();
				for (int i = 0; i < queryParameter.getGraphics().size(); i++) {
					list.add(queryParameter.getGraphics().get(i).getGeometry());
				}
				if (list.size() > 0) {
					params.put("geometry", parser.formatGeometries(list));
				}
			} else {
				Graphic graphic = queryParameter.getGraphic();
				if (graphic != null) {
					params.put("geometry",
							parser.format(queryParameter.getGraphic()
									.getGeometry()));
				}
			}
		}

		// Paging follows the same rules as the SQL task: reqCount only when positive, startIndex
		// whenever not negative.
		if (queryParameter.getReqCount() > 0) {
			params.put("reqCount", queryParameter.getReqCount() + "");
		}
		if (queryParameter.getStartIndex() > -1) {
			params.put("startIndex", queryParameter.getStartIndex() + "");
		}
		params.put("tolerance", queryParameter.getTolerance());

		return params;
	}

	private KQQueryResult jsonToResult(String json) throws Throwable {
		JsonObject jsonRoot = (JsonObject) new JsonParser().parse(json);
		KQQueryResult result = new KQQueryResult();
		// For "2.0.0", a reply without "result" gets an empty list instead of null, so callers can
		// always iterate the result.
		if (version.equals("2.0.0")) {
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
				JsonObject jsonresult = jsonRoot.get("result")
						.getAsJsonObject();
				result.setResult(new GeoJSONParser().parseGraphics(jsonresult
						.toString()));
			} else {
				result.setResult(new ArrayList<Graphic>(0));
			}
		} else {
			// Other versions pass the whole root object to KQJSONParser when "features" is
			// present, again falling back to an empty list.
			if (jsonRoot.has("features")) {
				result.setResult(new KQJSONParser().parseGraphics(jsonRoot));
			} else {
				result.setResult(new ArrayList<Graphic>(0));
			}

		}
		return result;

	}
}
