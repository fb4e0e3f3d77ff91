/*
 * Hands out view ids. From API 17 on it uses View.generateViewId; below that it draws from a
 * counter shared by all instances.
 */
package com.cyvozo.gift.base;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewIdGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public int generateId() {
        int id;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            do {
                id = nextId.get();
                int newId = id + 1;
                // Wraps back to 1 after 16777215; the compare-and-set loop retries when another
                // thread moved the counter first.
                if (newId > 16777215) {
                    newId = 1;
                }

                if (nextId.compareAndSet(id, newId)) {
                    break;
                }
            } while (true);
        } else {
            id = View.generateViewId();
        }

        return id;
    }
}
