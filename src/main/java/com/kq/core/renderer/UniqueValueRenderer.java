/*
 * Picks a symbol for a graphic by comparing one attribute's text with the value of each
 * UniqueValue rule, in list order, and falls back to the BaseRenderer default symbol when none is
 * equal. The JSON constructor and toJSON share the keys field, rules and defaultSymbol. toJSON
 * adds rendererType uniqueValue, so RendererFactory routes its output back to this class.
 */
package com.kq.core.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 多属性渲染器
 */

public class UniqueValueRenderer extends BaseRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * 渲染规则属性集合
     */
    private List<UniqueValue> mRules = new ArrayList<UniqueValue>();
    /**
     * 渲染字段
     */
    private String mField;

    public UniqueValueRenderer() {

    }

    public UniqueValueRenderer(JsonObject jObj) {
        super();
        if (jObj != null) {
            // Field and rules must be present; defaultSymbol may be left out. Rules go through
            // addUniqueValue, so null entries are skipped.
            this.mField = jObj.get("field").getAsString();
            JsonArray rulesArray = jObj.get("rules").getAsJsonArray();
            int ruleSize = rulesArray.size();
            for (int i = 0; i < ruleSize; i++) {
                this.addUniqueValue(new UniqueValue(rulesArray.get(i).getAsJsonObject()));
            }
            if (jObj.has("defaultSymbol")) {
                this.setDefaultSymbol(SymbolFactory.createSymbol(jObj.get("defaultSymbol").getAsJsonObject()));
            }
        }
    }

    /**
     * Returns the live list; edits made through it skip the null and duplicate checks of
     * addUniqueValue.
     */
    public List<UniqueValue> getRules() {
        return mRules;
    }

    public String getField() {
        return mField;
    }

    public void setField(String field) {
        this.mField = field;
    }

    /**
     * Matching uses exact String.equals, so "1" and "1.0" differ, as do values that differ in case
     * or surrounding spaces. A null attribute matches no rule, so the default symbol is used; the
     * result is null when there is no default either.
     */
    @Override
    public Symbol getSymbol(long graphicId) {
        Symbol symbol = null;
        for (UniqueValue rule : mRules) {
            String daUniValue = rule.getValue();
            // The rule's value is the receiver of equals, so it must be non-null.
            if (daUniValue.equals(GraphicsLayer.getGraphicAttribute(graphicId, mField))) {
                symbol = rule.getSymbol();
                break;
            }
        }
        if (symbol == null) {
            symbol = this.getDefaultSymbol();
        }
        return symbol;
    }

    /**
     * 添加单个渲染规则
     *
     * @param rule
     */
    public void addUniqueValue(UniqueValue rule) {
        // Ignores null rules and rules already in the list by equals; the order of the list is the
        // match order.
        if (rule != null && !mRules.contains(rule))
            this.mRules.add(rule);
    }

    /**
     * 删除单个渲染规则
     *
     * @param rule
     */
    public void removeUniqueValue(UniqueValue rule) {
        if (rule != null && mRules.contains(rule))
            this.mRules.remove(rule);
    }

    /**
     * Rules are serialized in list order, each through UniqueValue.toJSON and reparsed into a
     * nested object.
     */
    @Override
    public String toJSON() {
        JsonObject rendererObj = new JsonObject();

        JsonArray rulesArray = new JsonArray();
        for (UniqueValue rule : mRules) {
            rulesArray.add(new JsonParser().parse(rule.toJSON()).getAsJsonObject());
        }
        rendererObj.add("rules", rulesArray);
        if (this.getDefaultSymbol() != null) {
            rendererObj.add("defaultSymbol", new JsonParser().parse(this.getDefaultSymbol().toJSON()).getAsJsonObject());
        }
        rendererObj.addProperty("field", this.mField);
        rendererObj.addProperty("rendererType", "uniqueValue");
        return rendererObj.toString();
    }

}
