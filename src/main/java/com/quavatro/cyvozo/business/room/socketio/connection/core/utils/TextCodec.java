/*
 * Converts between strings and UTF-8 bytes and parses JSON text. Malformed JSON raises a checked
 * JSONException, which is rethrown as an unchecked RuntimeException so callers need no try block.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.utils;

import android.support.annotation.RestrictTo;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TextCodec {

    /**
     * encodeUtf8 and decodeUtf8 share this one charset, so their bytes and text round-trip.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encodeUtf8(String string) {
        return string.getBytes(UTF8);
    }

    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, UTF8);
    }

    public static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

}
