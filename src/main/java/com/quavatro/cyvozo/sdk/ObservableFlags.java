/*
 * Holds shared observable flags. loginState starts false and follows InkeMainActivity's lifetime.
 */
package com.quavatro.cyvozo.sdk;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.ValueHolder;

/**
 * Collections of observable flag values.
 */
public class ObservableFlags {
    @NonNull
    public static final ValueHolder<Boolean> loginState = ValueHolder.of(false);
}
