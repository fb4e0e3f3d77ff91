/*
 * Makes new pool objects; BoundedPool calls create once per slot while filling.
 */
package com.cyvozo.gift.barrage.pool;

public interface Factory2<T> {
	T create();
}
