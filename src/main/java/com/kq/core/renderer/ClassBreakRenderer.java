/*
 * Picks a symbol for a graphic by reading one numeric attribute and testing it against an ordered
 * list of ClassBreak ranges, falling back to the BaseRenderer default symbol. Rules are tried in
 * list order and the first match wins, so overlapping ranges resolve to the earlier rule. The JSON
 * constructor and toJSON share the keys field, rules and defaultSymbol, and toJSON tags its output
 * with rendererType classBreak, which RendererFactory uses to choose this class.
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
 * 范围渲染器
 */

public class ClassBreakRenderer extends BaseRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * 渲染规则属性集合
     */
    private List<ClassBreak> mRules = new ArrayList<ClassBreak>();
    /**
     * 渲染字段
     */
    private String mField;

    public ClassBreakRenderer() {

    }

    /**
     * Returns the live list, so changes made through it bypass the null and duplicate checks in
     * addClassBreak.
     */
    public List<ClassBreak> getRules() {
        return mRules;
    }

    public String getFiled() {
        return mField;
    }

    public void setFiled(String filed) {
        this.mField = filed;
    }

    /**
     * Example with rules [0,10) then [10,20]: the value 10 fails the first rule because includeMax
     * is false, and it matches the second. An empty or missing attribute, or a rule with neither
     * bound, ends the scan at once and returns the default symbol, even if later rules would
     * match. A non-numeric attribute makes Double.valueOf throw NumberFormatException.
     */
    @Override
    public Symbol getSymbol(long graphicId) {
        Symbol symbol = null;
        for (ClassBreak rule : mRules) {
            Double maxValue = rule.getMaxValue();// 范围右指标
            Double minValue = rule.getMinValue();// 范围左指标
            Boolean includeMax = rule.getIncludeMax();// 包含右指标
            Boolean includeMin = rule.getIncludeMin();// 包含左指标

            // The attribute is read inside the loop, so with an empty rule list the graphic is
            // never read and the default symbol is returned.
            String value = GraphicsLayer.getGraphicAttribute(graphicId, mField);// 属性表字段
            if (value != null && !value.equals("")) {
                Double daGraphicValue = Double.valueOf(value);
                if (maxValue != null && minValue != null) {
                    // includeMax and includeMin are unboxed here, so a rule whose flag was set to
                    // null throws NullPointerException.
                    if (includeMax && includeMin) {
                        if (daGraphicValue >= minValue && daGraphicValue <= maxValue) {
                            symbol = rule.getSymbol();
                            break;
                        }
                    } else if (!includeMax && includeMin) {
                        if (daGraphicValue >= minValue && daGraphicValue < maxValue) {
                            symbol = rule.getSymbol();
                            break;
                        }
                    } else if (includeMax && !includeMin) {
                        if (daGraphicValue > minValue && daGraphicValue <= maxValue) {
                            symbol = rule.getSymbol();
                            break;
                        }
                    } else if (!includeMax && !includeMin) {
                        if (daGraphicValue > minValue && daGraphicValue < maxValue) {
                            symbol = rule.getSymbol();
                            break;
                        }
                    }
                } else if (maxValue == null && minValue == null) {
                    // 规则无任何指标时停止匹配，使用默认样式
                    break;
                } else {
                    // These are one-sided ranges. With only minValue set, the rule matches
                    // everything above it: minValue 10 with includeMin false matches 10.5 but not
                    // 10. With only maxValue set, the rule matches everything below it.
                    if (maxValue == null) {
                        if (includeMin) {
                            if (minValue <= daGraphicValue) {
                                symbol = rule.getSymbol();
                                break;
                            }
                        } else {
                            if (minValue < daGraphicValue) {
                                symbol = rule.getSymbol();
                                break;
                            }
                        }
                    }
                    if (minValue == null) {
                        if (includeMax) {
                            if (daGraphicValue <= maxValue) {
                                symbol = rule.getSymbol();
                                break;
                            }
                        } else {
                            if (daGraphicValue < maxValue) {
                                symbol = rule.getSymbol();
                                break;
                            }
                        }
                    }
                }
            } else {
                // 属性值为空时停止匹配，使用默认样式
                break;
            }
        }
        // Also reached when no rule matched; the result is still null if no default symbol was
        // set.
        if (symbol == null) {
            symbol = this.getDefaultSymbol();
        }
        return symbol;
    }

    /**
     * Requires the field and rules keys, while defaultSymbol is optional. Each rule goes through
     * addClassBreak in array order, and that order becomes the match order.
     */
    public ClassBreakRenderer(JsonObject jObj) {
        super();
        if (jObj != null) {
            this.mField = jObj.get("field").getAsString();
            JsonArray rulesArray = jObj.get("rules").getAsJsonArray();
            int ruleSize = rulesArray.size();
            for (int i = 0; i < ruleSize; i++) {
                this.addClassBreak(new ClassBreak(rulesArray.get(i).getAsJsonObject()));
            }
            if (jObj.has("defaultSymbol")) {
                this.setDefaultSymbol(SymbolFactory.createSymbol(jObj.get("defaultSymbol").getAsJsonObject()));
            }
        }
    }

    /**
     * @param rule
     * @Description:添加单个渲染规则
     */
    public void addClassBreak(ClassBreak rule) {
        // ClassBreak defines no equals, so contains compares identity: the same instance is not
        // added twice, but two rules with equal values both are.
        if (rule != null && !mRules.contains(rule))
            this.mRules.add(rule);
    }

    /**
     * @param rule
     * @Description:删除单个渲染规则
     */
    public void removeClassBreak(ClassBreak rule) {
        if (rule != null && mRules.contains(rule))
            this.mRules.remove(rule);
    }

    /**
     * Rules are serialized in list order, each through ClassBreak.toJSON and reparsed so it is
     * nested as an object rather than embedded as a string.
     */
    @Override
    public String toJSON() {
        JsonObject rendererObj = new JsonObject();

        JsonArray rulesArray = new JsonArray();
        for (ClassBreak rule : mRules) {
            rulesArray.add(new JsonParser().parse(rule.toJSON()).getAsJsonObject());
        }
        rendererObj.add("rules", rulesArray);
        if (this.getDefaultSymbol() != null) {
            rendererObj.add("defaultSymbol", new JsonParser().parse(this.getDefaultSymbol().toJSON()).getAsJsonObject());
        }
        rendererObj.addProperty("field", this.mField);
        rendererObj.addProperty("rendererType", "classBreak");
        return rendererObj.toString();
    }

}
