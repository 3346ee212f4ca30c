/*
 * Posts a geometry and attribute update to the base url plus "/GeometryUpdate" and decodes the
 * JSON reply into a KQUpdateResult with Gson. update builds a string map from a KQUpdateParameter
 * with setParams and passes it to the inherited send. Field names are joined with commas and
 * values with "^", and the two lists are matched by position.
 */
package com.kq.core.task.kq.update;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.kq.core.geometry.Geometry;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;
import com.kq.core.task.kq.KQServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新任务
 * <p/>
 * |目录
 * 任务列表
 * com.kq.core.task.kq
 * |类名
 * KQUpdateTask
 * |说明
 * 更新图形几何及属性
 */
public class KQUpdateTask extends BaseTask {

    private static final long serialVersionUID = 1L;

    public KQUpdateTask(String url) {
        // The path is appended once here, so update sends to url as it is. The inherited method
        // field is set to "post" for this task.
        super(url + "/GeometryUpdate");
        method = "post";
    }

    /**
     * 更新图形几何
     *
     * @param param    更新参数
     * @param callback 回调函数
     */
    public void update(KQUpdateParameter param, CallbackListener<KQUpdateResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // isPullUp is not read by setParams, so the false has no effect.
        params = setParams(param, false);
        send(url, params, new TaskListener<KQUpdateResult>(callback) {
            @Override
            public KQUpdateResult parse(String data) throws Throwable {
                Gson gson = new Gson();
                // Gson ignores reply keys that have no matching field and leaves fields without a
                // matching key null.
                return gson.fromJson(data, KQUpdateResult.class);
            }
        });
    }

    /**
     * 构造更新参数
     *
     * @param param    更新参数对象
     * @param isPullUp 未使用
     * @return 请求参数
     */
    private Map<String, String> setParams(KQUpdateParameter param, boolean isPullUp) {
        Map<String, String> map = new HashMap<String, String>();

        String[] fields = param.getFields();
        String[] fieldValues = param.getFieldValues();
        Geometry geometry = param.getGeometry();

        // Each string parameter is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(param.getWhere())) {
            map.put("where", param.getWhere());
        }
        if (!TextUtils.isEmpty(param.getLayers())) {
            map.put("layers", param.getLayers());
        }

        if (!TextUtils.isEmpty(param.getLayerId())) {
            map.put("layerId", param.getLayerId());
        }

        if (!TextUtils.isEmpty(param.getSr())) {
            map.put("sr", param.getSr());
        }

        // Names are joined with commas, so {"NAME","CODE"} becomes "NAME,CODE".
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

        // 字段值以 ^ 分隔
        if (fieldValues != null && fieldValues.length > 0) {
            // Values use "^" rather than a comma, so {"A,B","1"} becomes "A,B^1" and a value can
            // contain commas.
            String fieldsvalues = "";
            for (int i = 0; i < fieldValues.length; i++) {
                if (i == 0) {
                    fieldsvalues += fieldValues[i];
                } else {
                    fieldsvalues += "^" + fieldValues[i];
                }
            }
            map.put("fieldValues", fieldsvalues);
        }

        if (geometry != null) {
            // Plain JSON via toJson, unlike the GeoJSON the overlap task sends.
            map.put("geometry", KQServiceUtils.toJson(geometry));
        }

        return map;
    }
}
