package com.quavatro.cyvozo.mechanism.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common parameters of an https request: the atom params the URL does not already carry.
 */
public class HttpsCommonParams {

    /** The query parameters the URL carries. */
    public static Map<String, String> parse(String url) {
        final Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        final Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The atom params, without those already in {@code urlParams}. */
    public static Map<String, String> create(String url, Map<String, String> urlParams) {
        final Map<String, String> params = new LinkedHashMap<>(HttpManager.getInstance().getAtomParamsMap());
        if (urlParams != null) {
            params.keySet().removeAll(urlParams.keySet());
        }
        return params;
    }
}
