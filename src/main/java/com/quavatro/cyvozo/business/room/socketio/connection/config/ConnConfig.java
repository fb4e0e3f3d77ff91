package com.quavatro.cyvozo.business.room.socketio.connection.config;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The LINK_TIME_GETCONFIG answer: the user connection hosts, the broadcast hosts per slot and the
 * two connect timeouts in seconds, e.g.
 * {"dm_error":0,"ua_host":[{"ip":"127.0.0.1","port":18800}],
 * "sa_slot_host":{"1":[{"ip":"127.0.0.1","port":18801}]},"uaconnect_timeout":10,"saconnect_timeout":10}
 */
public class ConnConfig extends BaseModel {

    @SerializedName("ua_host")
    public List<RemoteSocketAddr> ua_host;

    @SerializedName("sa_slot_host")
    public Map<Integer, List<RemoteSocketAddr>> sa_slot_host;

    public int uaconnect_timeout;

    public int saconnect_timeout;

    /**
     * Empty, not null, when the answer has no list.
     */
    public List<RemoteSocketAddr> getUaHost() {
        return ua_host == null ? Collections.<RemoteSocketAddr>emptyList() : ua_host;
    }

    public Map<Integer, List<RemoteSocketAddr>> getSaSlotHost() {
        return sa_slot_host == null ? Collections.<Integer, List<RemoteSocketAddr>>emptyMap() : sa_slot_host;
    }

    @Override
    public String toString() {
        return "ConnConfig{ua_host=" + ua_host + ", sa_slot_host=" + sa_slot_host
                + ", uaconnect_timeout=" + uaconnect_timeout + ", saconnect_timeout=" + saconnect_timeout + '}';
    }
}
