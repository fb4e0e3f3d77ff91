package com.quavatro.cyvozo.network.builder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Appends parameter maps to a URL as an encoded query string.
 */
public class UrlJoiner {

    private static final UrlJoiner INSTANCE = new UrlJoiner();

    public static UrlJoiner getInstance() {
        return INSTANCE;
    }

    /**
     * Appends each non-null entry of the maps, in order, after "?" (or "&" when the URL already
     * has a query). Null maps are skipped.
     */
    public String join(String url, Map... paramsMaps) {
        final StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (Map map : paramsMaps) {
            if (map == null) {
                continue;
            }
            for (Object o : map.entrySet()) {
                final Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                final char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
                if (!hasQuery) {
                    sb.append('?');
                    hasQuery = true;
                } else if (last != '?' && last != '&') {
                    sb.append('&');
                }
                sb.append(encode(String.valueOf(entry.getKey()))).append('=')
                        .append(encode(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
