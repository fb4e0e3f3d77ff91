package com.quavatro.cyvozo.mechanism.http;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Request parameters by name, in the order they were put.
 */
public class HttpParams extends LinkedHashMap<String, String> {

    /** The parameters as one JSON object; null values are left out. */
    public String toJsonString() {
        final JSONObject json = new JSONObject();
        for (java.util.Map.Entry<String, String> e : entrySet()) {
            if (e.getValue() != null) {
                try {
                    json.put(e.getKey(), e.getValue());
                } catch (org.json.JSONException ignore) {
                    // keys are never null here
                }
            }
        }
        return json.toString();
    }
}
