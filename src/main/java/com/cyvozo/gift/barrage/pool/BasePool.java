package com.cyvozo.gift.barrage.pool;

/**
 * A pool of T.
 * 
 * @param <T>
 */
public abstract class BasePool<T> {
	
	
}
