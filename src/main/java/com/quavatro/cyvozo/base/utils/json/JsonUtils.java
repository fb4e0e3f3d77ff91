/*
 * All conversions go through one shared Gson instance, which gson() also hands out. The readers
 * return null, or a fresh empty list, for empty text and for Gson parse errors, and the list
 * reader does the same for JSON null.
 */
package com.quavatro.cyvozo.base.utils.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Gson in and out; text that does not parse gives null (an object) or an empty list. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // TextUtils.isEmpty catches both null and "".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> itemType) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Builds the runtime type ArrayList<itemType>, so the elements come out as itemType and
        // not as Gson's generic maps.
        Type type = TypeToken.getParameterized(ArrayList.class, itemType).getType();
        try {
            List<T> list = GSON.fromJson(json, type);
            // Gson returns null for the text "null"; callers get an empty, mutable list instead.
            return list != null ? list : new ArrayList<T>();
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    public static <T> List<T> parseList(String json, Class<T> itemType) {
        return fromJsonList(json, itemType);
    }
}
