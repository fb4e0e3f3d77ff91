/*
 * Gathers the storage and serializer for a Pickle. build requires a storage and uses a new
 * DefaultSerializer when none was set.
 */
package com.quavatro.cyvozo.base.utils.pickle;

import com.quavatro.cyvozo.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileStorage;

public class PickleBuilder {

    private FileStorage storage;
    private DefaultSerializer serializer;

    /**
     * Setters may be called in any order or repeated; the last value set is used.
     */
    public PickleBuilder setStorage(FileStorage storage) {
        this.storage = storage;
        return this;
    }

    public PickleBuilder setSerializer(DefaultSerializer serializer) {
        this.serializer = serializer;
        return this;
    }

    public Pickle build() {
        if (storage == null) {
            throw new IllegalStateException("storage not set");
        }
        return new Pickle(storage, serializer != null ? serializer : new DefaultSerializer());
    }
}
