package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for nohttp's Headers: a response's headers, names compared without case.
 */
public class Headers extends TreeMap<String, List<String>> {

    public Headers(Map<String, List<String>> headers) {
        super(String.CASE_INSENSITIVE_ORDER);
        putAll(headers);
    }

    /** The first value of the header, or null. */
    public String getValue(String name) {
        List<String> values = get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getContentType() {
        return getValue("Content-Type");
    }
}
