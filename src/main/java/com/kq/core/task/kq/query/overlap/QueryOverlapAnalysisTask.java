/*
 * Sends an overlap analysis request to the base url plus "/overlap" and turns the JSON reply into
 * a QueryOverlapAnalysisResult. overlapAnalysis converts the parameter object into a string map
 * with setOverlapParamsConversion and passes it to the inherited send. The TaskListener's parse
 * hands the response text to jsonToResult. Only values that pass their checks go into the map, so
 * unset optional values are left out of the request. An "error" key in the reply is thrown as an
 * exception instead of producing a result.
 */
package com.kq.core.task.kq.query.overlap;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.parser.GeoJSONParser;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;
import com.kq.core.task.kq.KQServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 空间分析查询任务
 * <p/>
 * |目录
 * 任务列表
 * com.kq.core.task.kq
 * |类名
 * QueryOverlapAnalysisTask
 * |说明
 * 查询任务
 */
public class QueryOverlapAnalysisTask extends BaseTask {

    private static final long serialVersionUID = 1L;


    public QueryOverlapAnalysisTask(String url) {
        super(url);
    }

    /**
     * 空间分析查询
     *
     * @param param    查询参数
     * @param callback 回调函数
     */
    public void overlapAnalysis(QueryOverlapAnalysisParameter param, CallbackListener<QueryOverlapAnalysisResult> callback) {
        // The path is appended only for this call; the inherited url field itself is left
        // unchanged.
        String serviceUrl = url + "/overlap";
        Map<String, String> params = new HashMap<String, String>();
        // The map returned here replaces the one created above and holds only the parameters that
        // passed their checks.
        params = setOverlapParamsConversion(param);
        // parse receives the raw response text and delegates to jsonToResult; what reaches
        // callback from there is up to TaskListener.
        send(serviceUrl, params, new TaskListener<QueryOverlapAnalysisResult>(callback) {
            @Override
            public QueryOverlapAnalysisResult parse(String data) throws Throwable {
                return jsonToResult(data);
            }
        });
    }


    /**
     * 构造空间分析查询参数
     *
     * @param param 查询参数对象
     * @return 请求参数
     */
    private Map<String, String> setOverlapParamsConversion(QueryOverlapAnalysisParameter param) {
        Map<String, String> map = new HashMap<String, String>();
        // layerId and startIndex are sent when they are 0 or more, but reqCount only when it is
        // above 0. Because int fields default to 0, a fresh parameter object sends layerId=0 and
        // startindex=0 and omits reqcount.
        if (param.getLayerId() > -1) {
            map.put("layerId", "" + param.getLayerId());
        }
        if (param.getStartIndex() > -1) {
            map.put("startindex", "" + param.getStartIndex());
        }
        if (param.getReqCount() > 0) {
            map.put("reqcount", "" + param.getReqCount());
        }

        if (param.getGeometry() != null) {
            // The geometry is serialized as GeoJSON here, while the update task uses
            // KQServiceUtils.toJson.
            map.put("geometry", KQServiceUtils.toGeoJSON(param.getGeometry()));
        }
        String[] fields = param.getFields();
        // The names are joined with commas, so {"NAME","AREA"} becomes "NAME,AREA" and a single
        // name gets no comma. A null or empty array leaves the key out.
        if (fields != null && fields.length > 0) {
            String fieldsParam = "";
            for (int i = 0; i < fields.length; i++) {
                if (i == 0) {
                    fieldsParam += fields[i];
                } else {
                    fieldsParam += "," + fields[i];
                }
            }
            map.put("fields", fieldsParam);
        }

        // TextUtils.isEmpty is true for both null and "", so either one omits the key. tolerance
        // is passed on as the caller's string.
        if (!TextUtils.isEmpty(param.getWhere())) {
            map.put("where", param.getWhere());
        }
        if (!TextUtils.isEmpty(param.getGeoSRS())) {
            map.put("geoSRS", param.getGeoSRS());
        }
        if (!TextUtils.isEmpty(param.getOutSRS())) {
            map.put("outSRS", param.getOutSRS());
        }
        if (!TextUtils.isEmpty(param.getTolerance())) {
            map.put("tolerance", param.getTolerance());
        }

        return map;
    }

    /**
     * 构造result结果
     *
     * @param res 查询结果json
     * @return QueryOverlapAnalysisResult
     */
    private QueryOverlapAnalysisResult jsonToResult(String res)
            throws Throwable {
        QueryOverlapAnalysisResult result = new QueryOverlapAnalysisResult();
        JsonParser parser = new JsonParser();
        // The cast requires the reply to be a JSON object; a top-level array or primitive fails
        // with a ClassCastException.
        JsonObject json = (JsonObject) parser.parse(res);

        if (json == null) {
            return null;
        }
        if (json.has("error")
                && json != null) {
            // The error value's JSON text becomes the exception message, so a string value keeps
            // its quotes.
            throw new Exception(json.get("error").toString());
        }
        if (json != null && json.has("resultcode")) {
            // resultcode and time go through getJsonObjectData, so a JSON null is stored as "".
            result.setResultcode(getJsonObjectData(json, "resultcode"));
        }

        if (json != null && json.has("time")) {
            result.setTime(getJsonObjectData(json, "time"));
        }

        if (json != null
                && json.has("message")) {
            JsonElement e = json.get("message");
            // getAsJsonObject throws if message is not an object; the object is stored as its
            // serialized text.
            JsonObject c = e.getAsJsonObject();
            result.setMessage(c.toString());
        }

        if (json != null
                && json.has("result")) {
            JsonElement e = json.get("result");
            // The result object is serialized back to text and parsed into graphics by
            // GeoJSONParser.
            JsonObject c = e.getAsJsonObject();
            GeoJSONParser geoJSONParser = new GeoJSONParser();
            result.setParseGraphics(geoJSONParser.parseGraphics(c.toString()));
        }

        return result;
    }

    /**
     * 获取json中指定字段
     *
     * @param jsonObject json对象
     * @param name       字段名
     * @return String 字段值，为null时返回空字符串
     */
    private String getJsonObjectData(JsonObject jsonObject, String name) {
        // Callers check has() first, because get returns null for a missing key and this line
        // would then fail. getAsString expects a primitive value.
        if (!jsonObject.get(name).isJsonNull()) {
            return jsonObject.get(name).getAsString();
        } else {
            return "";
        }
    }
}
