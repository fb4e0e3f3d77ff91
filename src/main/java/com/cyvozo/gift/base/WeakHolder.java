/*
 * Keeps its object only through a weak reference, so getRef returns null once the object is
 * collected or release has run.
 */
package com.cyvozo.gift.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class WeakHolder<T> implements GiftBaseView{
    private Reference<T> ref = null;

    public void setRef(T t) {
        // Each call replaces the previous reference.
        ref = new WeakReference<T>(t);
    }

    public T getRef() {
        return (ref != null) ? ref.get() : null;
    }

    private void clearRef() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }

    @Override
    public void release() {
        clearRef();
    }
}
