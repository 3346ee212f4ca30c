/*
 * Describes one numeric range, with each end open or closed, and the symbol to use for values
 * inside it. ClassBreakRenderer walks a list of these in order. Each range can be built from a
 * Gson object or written to one, and the JSON constructor can read toJSON's output back.
 */
package com.kq.core.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.io.Serializable;

/**
 * 范围渲染规则实体类
 */

public class ClassBreak implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 左指标
     */
    private Double minValue;

    /**
     * 右指标
     */
    private Double maxValue;
    /**
     * 是否包含左指标
     */
    private Boolean includeMin = true;
    /**
     * 是否包含右指标
     */
    private Boolean includeMax = true;

    /**
     * 渲染要素样式
     */
    private Symbol symbol;

    /**
     * 标注
     */
    private String label;

    /**
     * 描述
     */
    private String description;

    public ClassBreak() {

    }

    /**
     * Every key read here must be present, because Gson returns null for a missing key and the
     * chained call then throws NullPointerException; only label and description may hold JSON
     * null. Values that toJSON writes as strings, such as "10.0" or "true", still parse because
     * Gson primitives convert numeric and boolean text.
     */
    public ClassBreak(JsonObject jObj) {
        super();
        if (jObj != null) {
            this.maxValue = jObj.get("maxValue").getAsDouble();
            this.minValue = jObj.get("minValue").getAsDouble();
            this.includeMin = jObj.get("includeMin").getAsBoolean();
            this.includeMax = jObj.get("includeMax").getAsBoolean();
            this.symbol = SymbolFactory.createSymbol(jObj.get("symbol").getAsJsonObject());
            this.label = jObj.get("label").isJsonNull() ? null : jObj.get("label").getAsString();
            this.description = jObj.get("description").isJsonNull() ? null : jObj.get("description").getAsString();
        }
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Boolean getIncludeMax() {
        return includeMax;
    }

    public void setIncludeMax(Boolean includeMax) {
        this.includeMax = includeMax;
    }

    public Boolean getIncludeMin() {
        return includeMin;
    }

    public void setIncludeMin(Boolean includeMin) {
        this.includeMin = includeMin;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Requires symbol, minValue, maxValue, includeMin and includeMax to be non-null, since each is
     * dereferenced. A null label or description is stored as JSON null, which the constructor maps
     * back to null.
     */
    public String toJSON() {
        JsonObject jObj = new JsonObject();
        jObj.add("symbol", new JsonParser().parse(this.getSymbol().toJSON()).getAsJsonObject());
        jObj.addProperty("label", this.label);
        jObj.addProperty("description", this.description);
        jObj.addProperty("maxValue", this.maxValue.toString());
        jObj.addProperty("minValue", this.minValue.toString());
        jObj.addProperty("includeMax", this.includeMax.toString());
        jObj.addProperty("includeMin", this.includeMin.toString());
        jObj.addProperty("rendererType", "classBreak");
        return jObj.toString();
    }

}
