package com.quavatro.cyvozo.init;

import com.facebook.imagepipeline.core.DefaultExecutorSupplier;

/**
 * Fresco's thread pools for this app: decoding and transforms get one thread per CPU core.
 */
class FrescoExecutorSupplier extends DefaultExecutorSupplier {

    FrescoExecutorSupplier() {
        super(Runtime.getRuntime().availableProcessors());
    }
}
