/*
 * One rule of a unique-value renderer: the attribute value, the symbol it is drawn with, and an
 * optional label and description. It is read from a JSON object and written back by toJSON under
 * the same keys, the symbol going through SymbolFactory on the way in and through its own toJSON
 * on the way out.
 */
package com.kq.core.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.symbol.Symbol;
import com.kq.core.symbol.SymbolFactory;

import java.io.Serializable;

/**
 * 单值渲染规则实体类
 */
public class UniqueValue implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 属性值
     */
    private String value;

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

    /**
     * "value" and "symbol" must be present; "label" and "description" may be left out or null.
     */
    public UniqueValue(JsonObject jObj) {
        // A missing "value" or "symbol" key makes get return null, and the chained call then
        // throws NullPointerException.
        this.value = jObj.get("value").getAsString();
        this.symbol = SymbolFactory.createSymbol(jObj.get("symbol").getAsJsonObject());
        this.label = optString(jObj, "label");
        this.description = optString(jObj, "description");
    }

    private static String optString(JsonObject jObj, String key) {
        // An absent key and an explicit JSON null are treated alike.
        return jObj.has(key) && !jObj.get(key).isJsonNull() ? jObj.get(key).getAsString() : null;
    }

    public String getValue() {
        return value;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public String toJSON() {
        JsonObject jObj = new JsonObject();
        jObj.addProperty("value", this.value);
        jObj.add("symbol", new JsonParser().parse(this.symbol.toJSON()).getAsJsonObject());
        // A null label or description is written as JSON null, which optString reads back as null.
        jObj.addProperty("label", this.label);
        jObj.addProperty("description", this.description);
        return jObj.toString();
    }
}
