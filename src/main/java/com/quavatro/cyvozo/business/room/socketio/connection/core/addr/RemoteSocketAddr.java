/*
 * Holds one server endpoint as an immutable ip and port pair. Gson reads and writes it under the
 * keys "ip" and "port", which is the JSON form SocketAddrPool persists. equals and hashCode
 * compare both fields and accept a null ip.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.addr;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class RemoteSocketAddr implements ProguardKeep {

    @SerializedName("ip")
    public final String ip;

    @SerializedName("port")
    public final int port;

    public RemoteSocketAddr(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteSocketAddr that = (RemoteSocketAddr) o;

        if (port != that.port) return false;
        return ip != null ? ip.equals(that.ip) : that.ip == null;

    }

    @Override
    public int hashCode() {
        // A null ip hashes as 0, so ip null with port 80 gives 31 * 0 + 80 = 80.
        int result = ip != null ? ip.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return "RemoteHost{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }

}
