/*
 * Turns connection callbacks of a UserConnection into track records sent through
 * Trackers.sendTrackData. registerListeners attaches four listeners. ConnectTracker and
 * LoginTracker time an attempt from its start callback to its result, ConnectBreakTracker reports
 * caught exceptions, and ConnectSampleTracker sends a startup sample guarded by static flags.
 * Every record carries a network state of "1" or "0" from Networks.isConnected and the host and
 * port from ConnectionHub.currentAddress, read when the record is built. Each send is wrapped in a
 * catch that only prints the stack trace, so tracking failures do not escape into the listener
 * callback.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.user;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.ConnectionListener;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginFailEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.LoginStartEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.login.UaLoginSuccessEvent;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnSample;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnect;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaLogin;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;

class ConnectionTracker {

    /**
     * Each call creates fresh listener instances, so the timing fields of ConnectTracker and
     * LoginTracker belong to one connection, while ConnectSampleTracker's static flags are shared
     * by every instance.
     */
    void registerListeners(UserConnection connection) {
        connection.addListener(new ConnectBreakTracker());
        connection.addListener(new LoginTracker());
        connection.addListener(new ConnectTracker());
        connection.addListener(new ConnectSampleTracker());
    }

    /**
     * Reports the result of each connect attempt.
     */
    static class ConnectTracker extends ConnectionListener.ConnectionListenerAdapter {

        /**
         * Set on onConnecting; until then it is zero, so a result reported before any onConnecting
         * would give a cost equal to the current epoch milliseconds.
         */
        private long startTime = 0;

        @Override
        public void onConnecting() {
            super.onConnecting();
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onError(Throwable cause) {
            super.onError(cause);
            try {
                // Failure records use stat "1" and the exception message as cause; a null cause
                // makes getMessage throw, which the catch below absorbs, so no record is sent.
                Trackers.sendTrackData(buildConnectTrack("1", cause.getMessage()));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onConnected() {
            super.onConnected();
            try {
                // Success is stat "0" with an empty cause; this is the opposite coding from
                // ConnectSampleTracker, where "1" means connected.
                Trackers.sendTrackData(buildConnectTrack("0", ""));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @NonNull
        private TrackLinkUaConnect buildConnectTrack(String stat, String cause) {
            TrackLinkUaConnect connect = new TrackLinkUaConnect();
            connect.stat = stat;
            connect.cause = cause;
            connect.conn_state = networkState();
            // Wall-clock milliseconds since onConnecting: started at 1000 and connected at 1350
            // gives "350".
            connect.cost = elapsedSince(startTime);
            RemoteSocketAddr addr = ConnectionHub.currentAddress();
            connect.port = String.valueOf(addr.port);
            connect.host = addr.ip;
            return connect;
        }
    }

    static class LoginTracker extends ConnectionListener.ConnectionListenerAdapter {
        private long loginStartTime = 0;

        @Override
        public void onMessage(Object msg) {
            super.onMessage(msg);
            // A LoginStartEvent only restarts the timer; the record is sent later, when a success
            // or failure event arrives.
            if (msg instanceof LoginStartEvent) {
                loginStartTime = System.currentTimeMillis();
            }
            if (msg instanceof UaLoginSuccessEvent
                || msg instanceof LoginFailEvent) {
                try {
                    String stat = (msg instanceof UaLoginSuccessEvent) ? "0" : "1";
                    String cause = (msg instanceof UaLoginSuccessEvent)
                        ? ""
                        : resultCodeText(((LoginFailEvent)msg).failMsg);
                    TrackLinkUaLogin login = new TrackLinkUaLogin();
                    login.stat = stat;
                    login.cause = cause;
                    login.conn_state = networkState();
                    login.cost = elapsedSince(loginStartTime);
                    RemoteSocketAddr addr = ConnectionHub.currentAddress();
                    login.host = addr.ip;
                    login.port = String.valueOf(addr.port);
                    Trackers.sendTrackData(login);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    static class ConnectBreakTracker extends ConnectionListener.ConnectionListenerAdapter {
        @Override
        public void onExceptionCaught(Throwable ex) {
            super.onExceptionCaught(ex);
            try {
                TrackLinkConnBreak tlcb = new TrackLinkConnBreak();
                // Break records are labelled with the fixed connection value "ua" and carry no
                // timing.
                tlcb.conn = "ua";
                tlcb.conn_state = networkState();
                tlcb.cause = ex.getMessage();
                RemoteSocketAddr addr = ConnectionHub.currentAddress();
                tlcb.host = addr.ip;
                tlcb.port = String.valueOf(addr.port);
                Trackers.sendTrackData(tlcb);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Samples the connection once: on the first successful connect,
     * or 30 seconds after the first connect attempt.
     */
    static class ConnectSampleTracker extends ConnectionListener.ConnectionListenerAdapter {

        /**
         * These three fields are static, so once any instance has started the 30-second check or
         * reported a connect, no other instance or later connection does so again while the class
         * stays loaded.
         */
        private static long startUptime;
        private static boolean connectedReported = false;
        private static boolean startedFlag = false;
        /**
         * Per instance, so only the instance whose onConnecting armed the check can cancel it.
         */
        private Subscription delayTask;

        @Override
        public void onConnecting() {
            super.onConnecting();
            if (!startedFlag) {
                startedFlag = true;

                startUptime = SystemClock.uptimeMillis();
                // After 30 seconds the sample "0" is sent only if there is no current connection
                // or its channel is inactive; an active channel sends nothing.
                delayTask = RxExecutors.Computation.delay(new Action0() {
                    @Override
                    public void call() {
                        UserConnection connection = ConnectionHub.currentConnection();
                        // Reports the "0" sample when there is no current connection or its
                        // channel is inactive.
                        boolean failed = connection == null || !connection.isChannelActive();
                        if (failed) {
                            Trackers.sendTrackData(buildSample("0"));
                        }
                    }
                }, 30, TimeUnit.SECONDS);
            }
        }

        @Override
        public void onConnected() {
            super.onConnected();
            if (!connectedReported) {
                connectedReported = true;
                // Cancelling first keeps the delayed check from also reporting once the "1" sample
                // is sent.
                cancelDelayTask();
                Trackers.sendTrackData(buildSample("1"));
            }
        }

        private void cancelDelayTask() {
            if (delayTask != null) {
                delayTask.unsubscribe();
                delayTask = null;
            }
        }

        private TrackLinkUaConnSample buildSample(String state) {
            TrackLinkUaConnSample sample = new TrackLinkUaConnSample();
            sample.conn_state = networkState();
            // Uptime ignores wall-clock changes; startUptime 5000 and a sample at 35000 give
            // "30000".
            sample.duration_ms = String.valueOf(SystemClock.uptimeMillis() - startUptime);
            RemoteSocketAddr addr = ConnectionHub.currentAddress();
            sample.host = addr.ip;
            sample.port = String.valueOf(addr.port);
            sample.state = state;
            return sample;
        }
    }

    @NonNull
    private static String networkState() {
        // "1" when the device reports a network connection, otherwise "0".
        return Networks.isConnected() ? "1" : "0";
    }

    @NonNull
    private static String elapsedSince(long startTime) {
        return String.valueOf(System.currentTimeMillis() - startTime);
    }

    @NonNull
    private static String resultCodeText(InkeProtocolMessage failMsg) {
        // Formats a login failure for the cause field as "rescode: 0x" plus the lowercase hex of
        // the response code.
        return "rescode: 0x" + Integer.toHexString(failMsg.resCode.getValue());
    }
}
