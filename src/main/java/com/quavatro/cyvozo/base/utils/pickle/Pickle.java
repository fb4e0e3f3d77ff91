package com.quavatro.cyvozo.base.utils.pickle;

import com.quavatro.cyvozo.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileStorage;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * A small persistent key-value store: each value is serialized and kept in the storage under its
 * key. Built with PickleBuilder.
 */
public class Pickle {

    private final FileStorage storage;
    private final DefaultSerializer serializer;

    Pickle(FileStorage storage, DefaultSerializer serializer) {
        this.storage = storage;
        this.serializer = serializer;
    }

    /**
     * Writes the value at once (a null value removes the key); the Observable gives whether the
     * write succeeded.
     */
    public synchronized Observable<Boolean> put(String key, Object value) {
        boolean ok = value == null ? storage.remove(key) : storage.write(key, serializer.serialize(value));
        return Observable.just(ok);
    }

    /** The value stored under the key as the given type, or null when none is stored or it cannot be read. */
    public synchronized <T> T get(String key, Type type) {
        String data = storage.read(key);
        if (data == null) {
            return null;
        }
        return serializer.deserialize(data, type);
    }
}
