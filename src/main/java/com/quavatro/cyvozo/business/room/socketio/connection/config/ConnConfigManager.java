/*
 * Keeps long-connection addresses and timeouts current by fetching a config over HTTP and passing
 * it to the classes that hold them. startPeriodicRefresh fires requestConnConfig on the
 * computation scheduler, and both host managers also call it directly when their pools are empty.
 * A good response sends the UA list to UaHostManager, the per-slot SA lists to SaSlotHostManager
 * and both timeouts to ConnTimeoutConfig. A failed or empty response changes nothing.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.config;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.socketio.connection.core.addr.RemoteSocketAddr;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;

public class ConnConfigManager {

    /**
     * The first request runs 1 second after scheduling, and then one runs every 30 seconds.
     */
    public static void startPeriodicRefresh() {
        final long refreshInterval = 30;
        RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                requestConnConfig();
            }
        }, 1, refreshInterval, TimeUnit.SECONDS);
    }

    @NetworkBuilderAnnotations.ApiInfo(
            urlKey = "LINK_TIME_GETCONFIG",
            builder = InkeDefaultURLBuilder.class
    )
    private static class ReqConnHost extends ParamEntity {
    }

    /**
     * It is package-private so the host managers can force a refresh. The response is cast to
     * HttpResponse2 of ConnConfig, and errors go to CrashReportAction1 instead of the success
     * action.
     */
    static void requestConnConfig() {
        HttpRequestHelper.request(new ReqConnHost(), new HttpResponse2(ConnConfig.class), null, (byte) 0)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((HttpResponse2<ConnConfig>) o);
                    }

                    public void handleResponse(HttpResponse2<ConnConfig> result) {
                        // Only a non-null, successful response that carries data is applied.
                        // Anything else is dropped without a log, so the stored hosts and timeouts
                        // stay in use.
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            ConnConfig config = result.getData();
                            Logger.info(true, "长链接ip更新", config);
                            applyConfig(config);
                            // The setters ignore timeouts outside 1 to 100 and keep the previous
                            // stored value.
                            ConnTimeoutConfig.setSaTimeout(config.saconnect_timeout);
                            ConnTimeoutConfig.setUaTimeout(config.uaconnect_timeout);
                        }
                    }
                }, new CrashReportAction1(""));
    }

    private static void applyConfig(ConnConfig config) {
        List<RemoteSocketAddr> uaHost = config.getUaHost();
        Logger.info(true, "更新Ua host: %s", uaHost);
        UaHostManager.updateUaHosts(uaHost);

        Map<Integer, List<RemoteSocketAddr>> saSlotHost = config.getSaSlotHost();
        Logger.info(true, "更新Sa Host: %s", saSlotHost);
        SaSlotHostManager.updateSlots(saSlotHost);
    }


}
