/*
 * Hands symbol choice to a caller-supplied RuleCallback, and falls back to the default symbol when
 * no callback is set or the callback returns null.
 */
package com.kq.core.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.symbol.Symbol;

/**
 * 自定义渲染器
 */

public class CustomRenderer extends BaseRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * 规则回调接口
     */
    private RuleCallback ruleCallback;

    public RuleCallback getRuleCallback() {
        return ruleCallback;
    }

    public void setRuleCallback(RuleCallback ruleCallback) {
        this.ruleCallback = ruleCallback;
    }

    public CustomRenderer() {

    }

    /**
     * The JSON object is ignored, so neither the callback nor a default symbol is restored from
     * it.
     */
    public CustomRenderer(JsonObject jObj) {
        super();
    }

    @Override
    public Symbol getSymbol(long graphicId) {
        Symbol symbol = null;
        if (ruleCallback != null) {
            symbol = ruleCallback.getSymbol(graphicId);
        }
        if (symbol == null) {
            symbol = this.getDefaultSymbol();
        }
        return symbol;
    }

    /**
     * 渲染器回调接口
     */
    public interface RuleCallback {
        /**
         * @param graphicId 要素Id
         * @return Symbol 渲染样式
         * @Description: renderer回调
         */
        public Symbol getSymbol(long graphicId);
    }

    /**
     * Writes only defaultSymbol and no rendererType key, so RendererFactory returns null for this
     * output; with no default symbol the result is "{}".
     */
    @Override
    public String toJSON() {
        JsonObject rendererObj = new JsonObject();

        if (this.getDefaultSymbol() != null)
            rendererObj.add("defaultSymbol", new JsonParser().parse(this.getDefaultSymbol().toJSON()).getAsJsonObject());
        return rendererObj.toString();
    }

}
