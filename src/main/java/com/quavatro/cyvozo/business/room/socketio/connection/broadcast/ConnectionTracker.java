/*
 * Turns the lifecycle callbacks of a broadcast connection into analytics track records.
 * registerListeners attaches four listener objects to one connection. One times connection
 * attempts and reports success or failure, one reports channel exceptions as link breaks, one
 * reports messages that failed to parse, and one reports subscribe and unsubscribe outcomes. Each
 * builds its record from the event plus context read at report time, namely the device network
 * state and the current remote address from RoomSocketChannel, then hands it to
 * Trackers.sendTrackData.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.broadcast;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener.ConnectionListenerAdapter;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.sa.SaMsgParseFailEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe.SubscribeFailEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe.SubscribeHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe.SubscribeSuccessEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaConnect;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaParseFail;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaSubscribe;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaUnsubscribe;

/**
 * 直播间 socket 连接监听
 */
class ConnectionTracker {

    /**
     * Each tracker overrides only the callbacks it reports, and the rest fall through to
     * ConnectionListenerAdapter. ConnectTracker holds its own start time, so each registration
     * gets fresh timing state.
     */
    void registerListeners(BroadcastConnection conn) {
        conn.addListener(new SubscribeTracker());
        conn.addListener(new ParseFailTracker());
        conn.addListener(new ConnectBreakTracker());
        conn.addListener(new ConnectTracker());
    }

    @NonNull
    private String getNetworkState() {
        // Encodes connectivity as a string flag for the track records: "1" when Networks reports a
        // connection, otherwise "0".
        return Networks.isNetworkConnected() ? "1" : "0";
    }

    @NonNull
    private String elapsedSince(long start) {
        // Wall-clock difference in milliseconds as text; for example, a start of 1000 and a
        // current time of 1350 give "350".
        long elapsed = System.currentTimeMillis() - start;
        return String.valueOf(elapsed);
    }

    class ConnectTracker extends ConnectionListenerAdapter {
        /**
         * Set on each onConnecting and read by buildConnectTrack; it holds 0 until the first
         * onConnecting call.
         */
        private long connectStartTime = 0;

        @Override
        public void onConnecting() {
            super.onConnecting();

            // Each new attempt overwrites the start, so the reported cost covers only the latest
            // attempt.
            connectStartTime = System.currentTimeMillis();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            // Reporting errors are printed and swallowed, so a failure to build or send the record
            // does not escape into the connection's callback.
            try {
                // A stat of "1" marks a failed connect, and the throwable's message becomes the
                // cause.
                TrackLinkSaConnect data = buildConnectTrack("1", throwable.getMessage());
                Trackers.sendTrackData(data);
            } catch (Exception error) {
                ThrowableExtension.printStackTrace(error);
            }
        }

        @Override
        public void onConnected() {
            super.onConnected();

            try {
                // A stat of "0" marks success, with an empty cause.
                TrackLinkSaConnect data = buildConnectTrack("0", "");
                Trackers.sendTrackData(data);
            } catch (Exception error) {
                ThrowableExtension.printStackTrace(error);
            }
        }

        @NonNull
        private TrackLinkSaConnect buildConnectTrack(String stat, String reason) {
            TrackLinkSaConnect data = new TrackLinkSaConnect();
            data.stat = stat;
            data.cause = reason;
            data.conn_state = getNetworkState();
            // Cost runs from the latest onConnecting up to this report.
            data.cost = elapsedSince(connectStartTime);

            // The address is read from RoomSocketChannel when the report is built, not captured
            // when the attempt started.
            RemoteSocketAddr remoteSocketAddr = RoomSocketChannel.getCurrentRemoteAddr();
            data.port = String.valueOf(remoteSocketAddr.port);
            data.host = remoteSocketAddr.ip;
            return data;
        }
    }

    class ConnectBreakTracker extends ConnectionListenerAdapter {
        @Override
        public void onExceptionCaught(Throwable throwable) {
            super.onExceptionCaught(throwable);

            try {
                // A channel exception is reported as a break of the "sa" link, with the exception
                // message as the cause and the current address attached.
                TrackLinkConnBreak data = new TrackLinkConnBreak();
                data.conn = "sa";
                data.conn_state = getNetworkState();
                data.cause = throwable.getMessage();

                RemoteSocketAddr remoteSocketAddr = RoomSocketChannel.getCurrentRemoteAddr();
                data.host = remoteSocketAddr.ip;
                data.port = String.valueOf(remoteSocketAddr.port);

                Trackers.sendTrackData(data);
            } catch (Exception error) {
                ThrowableExtension.printStackTrace(error);
            }
        }
    }

    class ParseFailTracker extends ConnectionListenerAdapter {
        @Override
        public void onMessage(Object event) {
            super.onMessage(event);

            // Only parse-failure events are reported; every other message passes through with only
            // the adapter's handling.
            if (event instanceof SaMsgParseFailEvent) {
                try {
                    InkeProtocolMessage msg = ((SaMsgParseFailEvent) event).msg;
                    Throwable throwable = ((SaMsgParseFailEvent) event).cause;

                    TrackLinkSaParseFail data = new TrackLinkSaParseFail();
                    // Body length and sequence stay decimal, while cmd, result code and version
                    // are written as hex with a 0x prefix; a cmd value of 500 becomes "0x1f4".
                    data.body_len = String.valueOf(msg.bodyLength.getValue());
                    data.cause = throwable.getMessage();
                    data.cmd = "0x" + Integer.toHexString(msg.cmd.getValue());
                    data.seq = String.valueOf(msg.seq.getValue());
                    data.rescode = "0x" + Integer.toHexString(msg.resCode.getValue());
                    data.conn_state = getNetworkState();
                    data.version = "0x" + Integer.toHexString(msg.version.getValue());

                    RemoteSocketAddr remoteSocketAddr = RoomSocketChannel.getCurrentRemoteAddr();
                    data.host = remoteSocketAddr.ip;
                    data.port = String.valueOf(remoteSocketAddr.port);

                    Trackers.sendTrackData(data);
                } catch (Exception error) {
                    ThrowableExtension.printStackTrace(error);
                }
            }
        }
    }

    class SubscribeTracker extends ConnectionListenerAdapter {
        @Override
        public void onMessage(Object event) {
            super.onMessage(event);

            // Failure and success events take the same reporting path and differ only in the
            // success flag passed to the builders.
            if (event instanceof SubscribeFailEvent) {
                try {
                    UInt16 action = ((SubscribeFailEvent) event).action;
                    long costInMills = ((SubscribeFailEvent) event).costInMills;

                    // The action picks the record type: a subscribe action yields a
                    // TrackLinkSaSubscribe, an unsubscribe action a TrackLinkSaUnsubscribe, and
                    // any other action sends nothing.
                    if (StringUtils.isEqual(action, SubscribeHandler.SUBSCRIBE_STAT)) {
                        TrackLinkSaSubscribe data = buildSubscribeTrack(false, costInMills);
                        Trackers.sendTrackData(data);
                    }

                    if (StringUtils.isEqual(SubscribeHandler.UNSUBSCRIBE_STAT, action)) {
                        TrackLinkSaUnsubscribe data = buildUnsubscribeTrack(false, costInMills);
                        Trackers.sendTrackData(data);
                    }
                } catch (Exception error) {
                    ThrowableExtension.printStackTrace(error);
                }
            }

            if (event instanceof SubscribeSuccessEvent) {
                try {
                    UInt16 action = ((SubscribeSuccessEvent) event).action;
                    long costInMills = ((SubscribeSuccessEvent) event).costInMills;

                    if (StringUtils.isEqual(action, SubscribeHandler.SUBSCRIBE_STAT)) {
                        TrackLinkSaSubscribe data = buildSubscribeTrack(true, costInMills);
                        Trackers.sendTrackData(data);
                    }

                    if (StringUtils.isEqual(action, SubscribeHandler.UNSUBSCRIBE_STAT)) {
                        TrackLinkSaUnsubscribe data = buildUnsubscribeTrack(true, costInMills);
                        Trackers.sendTrackData(data);
                    }
                } catch (Exception error) {
                    ThrowableExtension.printStackTrace(error);
                }
            }
        }

        @NonNull
        private TrackLinkSaSubscribe buildSubscribeTrack(boolean success, long costInMills) {
            TrackLinkSaSubscribe data = new TrackLinkSaSubscribe();
            data.cause = "";
            data.conn_state = getNetworkState();
            // The cost comes from the event's own timing, not from a start time kept in this
            // tracker.
            data.cost = String.valueOf(costInMills);

            RemoteSocketAddr remoteSocketAddr = RoomSocketChannel.getCurrentRemoteAddr();
            data.host = remoteSocketAddr.ip;
            data.port = String.valueOf(remoteSocketAddr.port);

            // slot is filled only when RoomSocketChannel has a current connection; otherwise the
            // field keeps the record's default.
            BroadcastConnection connection = RoomSocketChannel.getCurrentConnection();
            if (connection != null) {
                data.slot = String.valueOf(connection.slot);
            }
            // Follows the same convention as the connect record: "0" for success, "1" for failure.
            data.stat = success ? "0" : "1";
            return data;
        }

        @NonNull
        private TrackLinkSaUnsubscribe buildUnsubscribeTrack(boolean success, long costInMills) {
            // Mirrors buildSubscribeTrack field for field but produces the unsubscribe record
            // type.
            TrackLinkSaUnsubscribe data = new TrackLinkSaUnsubscribe();
            data.cause = "";
            data.conn_state = getNetworkState();
            data.cost = String.valueOf(costInMills);

            RemoteSocketAddr remoteSocketAddr = RoomSocketChannel.getCurrentRemoteAddr();
            data.host = remoteSocketAddr.ip;
            data.port = String.valueOf(remoteSocketAddr.port);
            data.stat = success ? "0" : "1";

            BroadcastConnection connection = RoomSocketChannel.getCurrentConnection();
            if (connection != null) {
                data.slot = String.valueOf(connection.slot);
            }
            return data;
        }
    }
}
