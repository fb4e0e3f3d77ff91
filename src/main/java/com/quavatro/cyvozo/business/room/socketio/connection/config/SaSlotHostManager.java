/*
 * Holds one persisted address pool per SA slot and hands out the next address for a slot. A pool
 * is created the first time its slot is read or updated. Each pool is backed by a string
 * preference whose key includes the slot number and depends on ChannelManager.isTestServer.
 * updateSlots, called from the config refresh, replaces a slot's addresses, and getSlotAddr
 * triggers a refresh when a pool is empty.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.config;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.SocketAddrPool;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SaSlotHostManager {
    private static final Object LOCK = new Object();

    private static final Map<Integer, SocketAddrPool> addrCache = new ConcurrentHashMap<Integer, SocketAddrPool>();


    @NonNull
    private static String slotKey(int slot) {
        return ChannelManager.isTestServer() ? "inke.conn.sa.host.Public_slot" + slot : "inke.conn.sa.host.Test_slot" + slot;
    }

    /**
     * The pool is built outside LOCK, and then the map is checked again inside it. If another
     * thread stored a pool for the slot in the meantime, that pool is returned and the new one is
     * discarded, so each slot keeps one pool.
     */
    private static SocketAddrPool getOrCreateSlotAddr(int slot) {
        SocketAddrPool pool;
        synchronized (LOCK) {
            pool = addrCache.get(slot);
            if (pool != null) return pool;
        }

        pool = new SocketAddrPool(PreferenceUtils.stringPreference(slotKey(slot), ""));
        synchronized (LOCK) {
            SocketAddrPool existing = addrCache.get(slot);
            if (existing != null) return existing;
            addrCache.put(slot, pool);
        }
        return pool;
    }

    public static RemoteSocketAddr getSlotAddr(int slot) {
        RemoteSocketAddr addr = getOrCreateSlotAddr(slot).next();
        // An empty pool logs a warning and asks for a config refresh without waiting for it. It
        // then returns an address with an empty ip and port 0, never null.
        if (addr == null) {
            Logger.warn(true, "广播链接地址为空，这种情况不应该出现!!!");
            ConnConfigManager.requestConnConfig();
            addr = new RemoteSocketAddr("", 0);
        }
        return addr;
    }

    /**
     * Slots missing from the map keep their current addresses. A listed slot with no pool yet gets
     * one first.
     */
    static void updateSlots(Map<Integer, List<RemoteSocketAddr>> slotHostMap) {
        for (Map.Entry<Integer, List<RemoteSocketAddr>> entry : slotHostMap.entrySet()) {
            Integer slot = entry.getKey();
            List<RemoteSocketAddr> addrs = entry.getValue();

            SocketAddrPool slotAddrs = getOrCreateSlotAddr(slot);
            slotAddrs.update(addrs);
        }
    }
}
