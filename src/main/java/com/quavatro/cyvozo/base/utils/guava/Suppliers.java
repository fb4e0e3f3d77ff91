/*
 * Builds SupplierCallback wrappers around fixed values and other suppliers. ThreadPools puts
 * memoize inside synchronizedSupplier, so its pool is created on the first get and the same pool
 * is returned afterwards.
 */
package com.quavatro.cyvozo.base.utils.guava;

public final class Suppliers {

    private Suppliers() {
    }

    public static <T> SupplierCallback<T> ofInstance(final T instance) {
        return new SupplierCallback<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

    public static <T> SupplierCallback<T> wrap(final Supplier<T> supplier) {
        // An object that is already a SupplierCallback is returned as is, with no extra layer.
        if (supplier instanceof SupplierCallback) {
            return (SupplierCallback<T>) supplier;
        }
        return new SupplierCallback<T>() {
            @Override
            public T get() {
                return supplier.get();
            }
        };
    }

    /** Asks the delegate once, on the first get, and keeps its answer. */
    public static <T> SupplierCallback<T> memoize(final Supplier<T> delegate) {
        return new SupplierCallback<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                // Double-checked locking: value is written before the volatile flag, so a thread
                // that sees initialized as true also sees the value without locking. If
                // delegate.get throws, the flag stays false and the next get asks again.
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    /** One get at a time. */
    public static <T> SupplierCallback<T> synchronizedSupplier(final Supplier<T> delegate) {
        return new SupplierCallback<T>() {
            @Override
            public T get() {
                // Locks on this wrapper object, so only calls made through the same wrapper are
                // serialized.
                synchronized (this) {
                    return delegate.get();
                }
            }
        };
    }
}
