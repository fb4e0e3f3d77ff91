/*
 * Lazily creates one InKeService that owns a single InKeH5ServiceImpl, so every caller gets the
 * same H5 service.
 */
package com.quavatro.cyvozo.h5container.api;

import com.quavatro.cyvozo.h5container.impl.InKeH5ServiceImpl;

/**
 * Entry point of the H5 container's services.
 */
public class InKeService {
    /**
     * Volatile with the double check below, so a thread that sees it non-null sees a fully built
     * instance.
     */
    private static volatile InKeService sInstance;

    private final InKeH5Service h5Service = new InKeH5ServiceImpl();

    private InKeService() {
    }

    public static InKeService getInstance() {
        if (sInstance == null) {
            synchronized (InKeService.class) {
                if (sInstance == null) {
                    sInstance = new InKeService();
                }
            }
        }
        return sInstance;
    }

    public InKeH5Service getInKeH5Service() {
        return h5Service;
    }
}
