/*
 * Rotates through a shuffled list of server endpoints and saves each non-empty list as JSON in the
 * given store. When nothing is in memory it reloads from the store, so next() can answer before
 * any update() has run. Both methods are synchronized on the pool.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.addr;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SocketAddrPool {

    private volatile int index = 0;

    private volatile List<RemoteSocketAddr> addrs = Collections.emptyList();

    private final PreferenceUtils.Store store;

    public SocketAddrPool(PreferenceUtils.Store store) {
        this.store = store;
    }

    public synchronized void update(Collection<RemoteSocketAddr> addressSet) {
        if (!CollectionUtils.isEmpty(addressSet)) {
            addrs = new ArrayList<RemoteSocketAddr>(addressSet);
            Collections.shuffle(addrs);
            store.save(JsonUtils.toJson(addrs));
        }
    }

    public synchronized RemoteSocketAddr next() {
        if (addrs.isEmpty()) {
            update(JsonUtils.fromJsonList(store.load(), RemoteSocketAddr.class));
        }
        // Round-robin with an index that keeps counting across updates: with 3 addresses and index
        // 4 this returns entry 1 and leaves index at 5. Returns null when neither memory nor the
        // store has addresses.
        return addrs.isEmpty() ? null : addrs.get(index++ % addrs.size());
    }

}
