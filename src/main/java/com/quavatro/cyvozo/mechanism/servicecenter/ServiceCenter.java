package com.quavatro.cyvozo.mechanism.servicecenter;

import android.support.annotation.Nullable;

import com.quavatro.cyvozo.base.utils.guava.Supplier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where modules offer their services (registered in BaseModule.attachBaseContext) and the rest of
 * the app finds them by interface, without knowing the class behind it. Each get asks the
 * registered supplier, which decides whether it makes a new instance or hands out one.
 */
public final class ServiceCenter {

    private static final Map<Class<?>, Supplier<?>> suppliers = new ConcurrentHashMap<>();

    private ServiceCenter() {
    }

    /**
     * A later registration for the same interface replaces the earlier one.
     */
    public static <T> void register(Class<T> type, Supplier<? extends T> supplier) {
        suppliers.put(type, supplier);
    }

    /**
     * Null when no module registered the service.
     */
    @Nullable
    public static <T> T get(Class<T> type) {
        Supplier<?> supplier = suppliers.get(type);
        return supplier == null ? null : type.cast(supplier.get());
    }
}
