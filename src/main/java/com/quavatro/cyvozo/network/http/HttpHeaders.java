package com.quavatro.cyvozo.network.http;

import java.util.LinkedHashMap;

/**
 * Request headers by name.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
