/*
 * Disposes of one pooled object; BoundedPool calls it for each queued object on close.
 */
package com.cyvozo.gift.barrage.pool;

public interface Releaser<T> {
   void release(T value);
}
