// Stand-in for the OkGo HTTP library, written from the app's calls: ordered form parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    /** Parameter name -> value, in the order they were put; a repeated name replaces its value. */
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }
}
