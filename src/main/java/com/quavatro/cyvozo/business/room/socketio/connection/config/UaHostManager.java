/*
 * Keeps the single UA address pool and serves addresses from it. The pool is persisted under a
 * preference key chosen by ChannelManager.isTestServer. The config refresh fills it through
 * updateUaHosts, and getUaAddr hands out the next address or requests a refresh when none is
 * available. buildUaHostString returns a JSON list of fixed addresses: one for the test server and
 * four otherwise.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.config;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.SocketAddrPool;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Single UA address pool, read from preferences; empty until the config refresh fills it.
 */
public class UaHostManager {
    /**
     * The pool is created during static initialization, so the test or public key is chosen once,
     * when the class loads.
     */
    private static final SocketAddrPool uaAddrs = new SocketAddrPool(PreferenceUtils.stringPreference(getUaHostName(), ""));

    private static String getUaHostName() {
        return ChannelManager.isTestServer() ? "inke.conn.ua.host.Test" : "inke.conn.ua.host.PUBLIC";
    }

    public static String buildUaHostString() {
        if (ChannelManager.isTestServer()) {
            return JsonUtils.toJson(Collections.singletonList(new RemoteSocketAddr("10.55.3.187", 8088)));
        } else {
            return JsonUtils.toJson(Arrays.asList(
                    new RemoteSocketAddr("203.0.113.1", 80),
                    new RemoteSocketAddr("203.0.113.1", 443),
                    new RemoteSocketAddr("203.0.113.2", 80),
                    new RemoteSocketAddr("203.0.113.2", 443)
            ));
        }
    }

    static void updateUaHosts(List<RemoteSocketAddr> addrs) {
        // A null or empty list is ignored, so a response without UA hosts never clears the stored
        // addresses.
        if (!CollectionUtils.isEmpty(addrs)) {
            uaAddrs.update(addrs);
        }
    }

    /**
     * Like SaSlotHostManager.getSlotAddr: an empty pool triggers a config refresh and gives an empty address.
     */
    public static RemoteSocketAddr getUaAddr() {
        RemoteSocketAddr addr = uaAddrs.next();
        // Unlike the SA path, no warning is logged here.
        if (addr == null) {
            ConnConfigManager.requestConnConfig();
            addr = new RemoteSocketAddr("", 0);
        }
        return addr;
    }

}
