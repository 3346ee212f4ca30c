/*
 * Builds a renderer from JSON by its rendererType value, handling only uniqueValue and classBreak.
 */
package com.kq.core.renderer;

import com.google.gson.JsonObject;

/**
 * 渲染器解析工厂
 */

public class RendererFactory {

    public static Renderer creatRenderer(JsonObject jObj) {
        if (jObj != null && jObj.has("rendererType")) {
            if (jObj.get("rendererType").getAsString().equals("uniqueValue"))
                return new UniqueValueRenderer(jObj);
            if (jObj.get("rendererType").getAsString().equals("classBreak"))
                return new ClassBreakRenderer(jObj);
        }
        // Also returned for a null object, a missing rendererType or any other value.
        return null;
    }
}
