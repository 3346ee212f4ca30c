/*
 * Holds the inputs for a geometry and attribute update that KQUpdateTask turns into request
 * parameters: layers, layer id, where, sr, geometry, and the parallel arrays fields and
 * fieldValues. Index i of fields names the attribute whose new value is at index i of fieldValues.
 * setGraphic fills both arrays and the geometry from a Graphic in one pass, which keeps them
 * paired.
 */
package com.kq.core.task.kq.update;

import android.text.TextUtils;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新参数对象
 * <p/>
 * |目录
 * 任务列表
 * com.kq.core.task.kq
 * |类名
 * KQUpdateParameter
 * |说明
 * 更新参数对象
 */
public class KQUpdateParameter {

    /**
     * 查询hgis层layers
     */
    private String layers;

    /**
     * 查询hgis层ID
     */
    private String layerId;

    /**
     * 需要更新的字段名列表
     */
    private String[] fields;

    /**
     * 需要更新的字段值列表
     */
    private String[] fieldValues;

    private Geometry geometry;

    private String where;

    private String sr;

    public String getLayers() {
        return layers;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }


    public String[] getFieldValues() {
        return fieldValues;
    }

    /**
     * Private, so setGraphic is the only way values get set, which keeps them aligned with fields.
     */
    private void setFieldValues(String[] fieldValues) {
        this.fieldValues = fieldValues;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    /**
     * Copies each attribute whose name and value are both non-empty; any other attribute is
     * skipped in both lists, so the pairs stay aligned. For example, NAME="A" and CODE="" give
     * fields {NAME} and values {A}. The cast requires every attribute value to be a String or
     * null.
     */
    public void setGraphic(Graphic graphic) {
        String[] attributes = graphic.getAttributeNames();

        List<String> tempFields = new ArrayList<String>();
        List<String> tempValues = new ArrayList<String>();
        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i];
            if (!TextUtils.isEmpty(key)) {
                String value = (String) graphic.getAttributeValue(key);
                if (!TextUtils.isEmpty(value)) {
                    tempFields.add(key);
                    tempValues.add(value);
                }
            }
        }
        // When nothing qualifies, the earlier fields, fieldValues and geometry are kept rather
        // than cleared.
        if (tempFields.size() > 0)
            setFields(tempFields.toArray(new String[tempFields.size()]));
        if (tempValues.size() > 0)
            setFieldValues(tempValues.toArray(new String[tempValues.size()]));
        if (graphic.getGeometry() != null)
            setGeometry(graphic.getGeometry());
    }
}
