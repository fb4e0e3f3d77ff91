/*
 * Runs two repeating timers whose tasks only post messages to a Handler, so the real work runs on
 * that handler's thread. The network check starts after 5 s and repeats every 60 s; the template
 * refresh starts after 3 s and repeats every 600 s. A network check fires two location-tagged
 * requests. The second request's callback measures its round-trip time and reports it as a
 * heartbeat event, together with an error code and the network type. Nothing is scheduled until
 * start() is called on the singleton.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicHeartbeat;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.inke.base.track.TrackerInitializer;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LogHeartbeatManager {
    private final ScheduledTimer networkCheckTimer = new ScheduledTimer();
    private final ScheduledTimer templateRefreshTimer = new ScheduledTimer();
    private TemplateRefreshTask templateRefreshTask;
    private NetworkCheckTask networkCheckTask;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first builds the
     * singleton, so getInstance must first be reached on a thread that has a Looper.
     */
    private final LogMessageHandler handler = new LogMessageHandler(this);
    /**
     * Holds the last reported network type (1 for wifi, 2 otherwise) and is shared by all
     * callbacks. Its starting value of 1 means the first non-wifi result is still reported.
     */
    private static volatile int networkType = 1;

    private LogHeartbeatManager() {
    }

    public static LogHeartbeatManager getInstance() {
        // The holder class is initialized on first access, which creates the instance lazily and
        // exactly once.
        return InstanceHolder.INSTANCE;
    }

    public void start() {
        scheduleNetworkCheck();
        scheduleTemplateRefresh();
    }

    private static class InstanceHolder {
        private static final LogHeartbeatManager INSTANCE = new LogHeartbeatManager();
    }

    private void scheduleNetworkCheck() {
        try {
            networkCheckTask = new NetworkCheckTask();
            // The first check runs after 5000 ms, then every 60000 ms. If scheduling throws, the
            // stack trace is printed and the network check stays unscheduled while start() carries
            // on.
            networkCheckTimer.schedule(networkCheckTask, 5 * 1000, 60 * 1000);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void scheduleTemplateRefresh() {
        try {
            templateRefreshTask = new TemplateRefreshTask();
            // The refresh runs first after 3000 ms, then every 600000 ms (ten minutes).
            templateRefreshTimer.schedule(templateRefreshTask, 3 * 1000, 600 * 1000);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static class LogMessageHandler extends Handler {
        private WeakReference<LogHeartbeatManager> managerRef;
        private static final int WHAT_NETWORK_CHECK = 0x01;
        private static final int WHAT_TEMPLATE_REFRESH = 0x02;

        private LogMessageHandler(LogHeartbeatManager manager) {
            super();
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored, and super.handleMessage is skipped, once the weak reference
            // has been cleared.
            if (managerRef != null && managerRef.get() != null) {
                LogHeartbeatManager manager = managerRef.get();
                switch (msg.what) {
                    case WHAT_NETWORK_CHECK:
                        manager.checkLogNetwork();
                        break;
                    case WHAT_TEMPLATE_REFRESH:
                        // Both the config reload and the tips refresh run on the handler's thread.
                        BusinessConfigController.getInstance().loadConfig();
                        TemplateManager.getInstance().refreshTips();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    private class TemplateRefreshTask extends TimedTask {

        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(LogMessageHandler.WHAT_TEMPLATE_REFRESH);
            }
        }

    }

    private class NetworkCheckTask extends TimedTask {

        @Override
        public void run() {
            if (handler != null) {
                // Removing pending check messages first collapses a backlog of timer ticks into a
                // single check.
                handler.removeMessages(LogMessageHandler.WHAT_NETWORK_CHECK);
                handler.sendEmptyMessage(LogMessageHandler.WHAT_NETWORK_CHECK);
            }
        }
    }

    private void checkLogNetwork() {
        // Each subscription gets a fresh parameter object, filled with the current GeoLocation
        // values in doOnNext. The nearby-location request passes a null callback, so only the
        // second request is timed and reported.
        Observable.just(new IKLogNetManager.ReqNearLocationParam()).doOnNext(new Action1<IKLogNetManager.ReqNearLocationParam>() {
            @Override
            public void call(IKLogNetManager.ReqNearLocationParam param) {
                param.l_lati = GeoLocation.getInstance().latitude;
                param.l_long = GeoLocation.getInstance().longitude;
                param.city = GeoLocation.getInstance().city;
                param.province = GeoLocation.getInstance().province;
            }
        }).flatMap(new Func1<IKLogNetManager.ReqNearLocationParam, Observable<HttpResponse2<String>>>() {
            @Override
            public Observable<HttpResponse2<String>> call(IKLogNetManager.ReqNearLocationParam reqNearLocationParam) {
                return IKLogNetManager.reqNearLocation(reqNearLocationParam, null);
            }
        }).subscribe(new DefaultSubscriber("LogNetWorCheckTimer requestLogNetWorCheckData()->IKLogNetManager.reqNearLocationParam()"));
        Observable.just(new IKLogNetManager.ReqLogNetWorkParam()).doOnNext(new Action1<IKLogNetManager.ReqLogNetWorkParam>() {
            @Override
            public void call(IKLogNetManager.ReqLogNetWorkParam param) {
                param.l_lati = GeoLocation.getInstance().latitude;
                param.l_long = GeoLocation.getInstance().longitude;
            }
        }).flatMap(new Func1<IKLogNetManager.ReqLogNetWorkParam, Observable<HttpResponse2<String>>>() {
            @Override
            public Observable<HttpResponse2<String>> call(IKLogNetManager.ReqLogNetWorkParam reqLogNetWorkParam) {
                return IKLogNetManager.logNetworkCheck(reqLogNetWorkParam, new NetworkCheckCallback());
            }
        }).subscribe(new DefaultSubscriber("LogNetWorCheckTimer requestLogNetWorCheckData()->IKLogNetManager.logNetworkCheck()"));
    }

    private class NetworkCheckCallback implements HttpCallback {
        /**
         * The start time is taken when the callback is constructed, which happens inside flatMap
         * just before logNetworkCheck is called. The difference therefore approximates the
         * request's duration.
         */
        long startTime = System.currentTimeMillis();

        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2<String>) response);
        }

        public void handleResponse(HttpResponse2<String> response) {
            long endTime = System.currentTimeMillis();
            final long diff = endTime - startTime;
            // Durations outside 0 to 60000 ms are dropped, for example when the clock moved
            // backwards. A 250 ms response is reported as "250" with error code 0.
            if (diff >= 0L && diff <= 60000L) {
                sendHeartbeat(0, String.valueOf(diff), getNetworkType());
            }
        }

        @Override
        public void onFail(int code, String msg) {
            long endTime = System.currentTimeMillis();
            long diff = endTime - startTime;
            if (diff >= 0L && diff <= 60000L) {
                // A failure reports its own code in place of 0, subject to the same duration
                // bounds.
                sendHeartbeat(code, String.valueOf(diff), getNetworkType());
            }
        }
    }

    private int getNetworkType() {
        // Returns 1 when TrackerInitializer reports wifi and 2 in every other case.
        if (TrackerInitializer.isWifi()) {
            return 1;
        } else {
            return 2;
        }
    }

    private static void sendHeartbeat(int code, String duration, int netType) {
        // 连续两次为 2 时不再上报
        if (netType == 2 && networkType == 2) {
            // The state still moves to 2, so a run of non-wifi results reports only the first one.
            // Trace: 1 reported, 2 reported, 2 skipped, 2 skipped, 1 reported.
            networkType = netType;
            return;
        }
        networkType = netType;
        String longitude = GeoLocation.getInstance().longitude;
        String latitude = GeoLocation.getInstance().latitude;

        final TrackBasicHeartbeat trackData = new TrackBasicHeartbeat();
        // The event's action field carries the network type code as a string.
        trackData.action = String.valueOf(netType);
        trackData.duration_ms = duration;
        trackData.errcode = String.valueOf(code);
        trackData.latitude = latitude;
        trackData.longitude = longitude;
        Trackers.sendTrackData(trackData);
    }
}
