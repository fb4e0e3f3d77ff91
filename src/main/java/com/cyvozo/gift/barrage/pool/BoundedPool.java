/*
 * Creates capacity objects with the factory when the pool is built and hands them out through
 * acquire while semaphore permits last. close marks the pool closed and passes every object still
 * queued to the releaser.
 */
package com.cyvozo.gift.barrage.pool;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

/**
 * A bounded pool, filled up front by the factory.
 */
public class BoundedPool extends BasePool {

	private Factory2 factory;
	private Releaser releaser;
	private Queue items;
	private int capacity;
	private Semaphore permits;
	private volatile boolean closed;

	public BoundedPool(int capacity, Releaser releaser, Factory2 factory) {
		this.factory = factory;
		this.releaser = releaser;
		this.capacity = capacity;
		this.permits = new Semaphore(capacity);
		this.items = new LinkedBlockingDeque(capacity);
		this.fill();
		closed = false;
	}

	private void fill() {
		for (int i = 0; i < capacity; i++) {
			items.add(factory.create());
		}
	}

	public Object acquire() {
		Object value = null;
		// Returns null when the pool is closed or no permit is left; tryAcquire does not block,
		// and each success uses up one of the capacity permits.
		if(!closed && permits.tryAcquire()){
			value = items.poll();
		}
		return value;
	}

	public void close() {
		closed = true;
		releaseAll();
	}

	@SuppressWarnings("unchecked")
	private void releaseAll() {
		Object value;
		while ((value = items.poll()) != null) {
			releaser.release(value);
		}
	}

}
