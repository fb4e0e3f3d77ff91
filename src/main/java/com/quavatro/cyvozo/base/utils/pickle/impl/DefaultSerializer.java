package com.quavatro.cyvozo.base.utils.pickle.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;

import java.lang.reflect.Type;

/** Values as JSON text (Gson). */
public class DefaultSerializer {

    public String serialize(Object value) {
        return JsonUtils.gson().toJson(value);
    }

    /** The value of the given type, or null when the text does not parse as one. */
    public <T> T deserialize(String data, Type type) {
        try {
            return JsonUtils.gson().fromJson(data, type);
        } catch (RuntimeException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
