/*
 * Parses JSON text whose top level must be an object; otherwise getAsJsonObject throws.
 */
package com.kq.app.common.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonUtils {

    public static JsonObject toJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
