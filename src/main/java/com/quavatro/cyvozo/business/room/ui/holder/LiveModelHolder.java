/*
 * Holds one LiveModel reference in a public, mutable field.
 */
package com.quavatro.cyvozo.business.room.ui.holder;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public class LiveModelHolder {
    public LiveModel model;

    public LiveModelHolder(LiveModel model) {
        this.model = model;
    }
}
