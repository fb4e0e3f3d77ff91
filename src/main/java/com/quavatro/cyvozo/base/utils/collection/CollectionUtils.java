/*
 * Null-tolerant helpers for collections, plus building an org.json object from key/value pairs
 * made with pair(); newJsonObject puts the pairs in argument order.
 */
package com.quavatro.cyvozo.base.utils.collection;

import com.quavatro.cyvozo.base.utils.data.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check; the map and array
        // overloads below do the same.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /** The function applied to each item, in order. */
    public static <T, R> List<R> map(Collection<? extends T> items, Func1<? super T, ? extends R> function) {
        // Sized to the input, so the list never has to grow. Null items give an empty list, and
        // the function is then never called.
        List<R> result = new ArrayList<>(items == null ? 0 : items.size());
        if (items != null) {
            for (T item : items) {
                result.add(function.call(item));
            }
        }
        return result;
    }

    public static <V> Pair<String, V> pair(String key, V value) {
        return Pair.create(key, value);
    }

    /** A JSON object of the given key/value pairs; a later pair overrides an earlier one. */
    @SafeVarargs
    public static JSONObject newJsonObject(Pair<String, ?>... pairs) {
        JSONObject object = new JSONObject();
        for (Pair<String, ?> pair : pairs) {
            try {
                // On Android a null value removes the key. A null key, or a NaN or infinite
                // number, throws JSONException, which is rethrown unchecked below so callers need
                // no try block.
                object.put(pair.first(), pair.second());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return object;
    }
}
