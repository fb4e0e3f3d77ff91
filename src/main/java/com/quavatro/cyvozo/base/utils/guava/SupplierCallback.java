package com.quavatro.cyvozo.base.utils.guava;

/** A {@link Supplier} as the app hands it around (service registry, config holders). */
public interface SupplierCallback<T> extends Supplier<T> {
}
