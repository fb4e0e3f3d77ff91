package com.quavatro.cyvozo.mechanism.event;

/**
 * The network state after a connectivity change, as Networks.getNetworkState() reports it.
 */
public class NetworkStatusEvent {
    public int state;

    public NetworkStatusEvent(int state) {
        this.state = state;
    }
}
