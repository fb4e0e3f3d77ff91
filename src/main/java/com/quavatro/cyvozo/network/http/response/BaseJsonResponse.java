package com.quavatro.cyvozo.network.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response whose subclass reads the JSON body itself in {@link #parseJson}.
 */
public abstract class BaseJsonResponse extends HttpResponse<Object> {

    /** The body as a JSON object, or null when it is none. */
    protected JSONObject toJsonObject(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean parse(String content, JSONObject json) {
        return parseJson(content, json);
    }

    public abstract boolean parseJson(String content, JSONObject json);
}
