/*
 * Eager singleton whose model exists only if basic permissions were granted when the class was
 * initialised; getModel() returns null otherwise, and later grants do not create it.
 */
package com.quavatro.cyvozo.business.user;

import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

public class SelfCenterCacheHolder {


    private static final SelfCenterCacheHolder INSTANCE = new SelfCenterCacheHolder();

    private SelfCenterCacheHolder() {
        if (PermissionHelper.hasBasicPermissions()) {
            this.model = new SelfCenterCacheModel();
        }

    }


    /**
     * Field initialisers run before the constructor body, so this null assignment cannot overwrite
     * the model the constructor creates.
     */
    private SelfCenterCacheModel model = null;

    public static SelfCenterCacheHolder getInstance() {
        return INSTANCE;
    }

    public SelfCenterCacheModel getModel() {
        return model;
    }
}
