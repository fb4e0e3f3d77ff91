/*
 * Gives the process one shared Pickle that writes files into the "pickle" folder under AppPaths'
 * root dir using DefaultSerializer; the store is built on the first getDefaultPickle call, not
 * when the class loads.
 */
package com.quavatro.cyvozo.mechanism.config;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.pickle.Pickle;
import com.quavatro.cyvozo.base.utils.pickle.PickleBuilder;
import com.quavatro.cyvozo.base.utils.pickle.impl.DefaultSerializer;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileStorage;
import com.quavatro.cyvozo.common.storage.AppPaths;

import java.io.File;

/**
 * The app's shared key-value store on disk (the "pickle" folder under the app's root dir).
 */
public final class Pickles {

    /**
     * Memoizing keeps the first Pickle built, and the synchronized wrapper makes concurrent first
     * calls wait for it instead of each building its own.
     */
    private static final Supplier<Pickle> defaultPickle = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pickle>() {
        @Override
        public Pickle get() {
            return new PickleBuilder().setStorage(new FileStorage(new File(AppPaths.getRootDir(), "pickle")))
                    .setSerializer(new DefaultSerializer()).build();
        }
    }));

    private Pickles() {
    }

    public static Pickle getDefaultPickle() {
        // Every call after the first returns that same instance.
        return defaultPickle.get();
    }
}
