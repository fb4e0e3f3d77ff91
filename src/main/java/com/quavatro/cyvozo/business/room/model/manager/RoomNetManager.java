/*
 * Asks the server for an alternative live stream address. alterLiveAddr fills a parameter object,
 * whose annotation names the URL key, the session need and the URL builder. It hands that object,
 * a fresh LiveAddrResult parser and the callback to HttpRequestHelper, and returns the resulting
 * Observable.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import org.json.JSONObject;

import rx.Observable;

public class RoomNetManager {

    private final static String TAG = RoomNetManager.class.getSimpleName();

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_ADDR_ALTERNATIVE", needSession = true, builder = InkeDefaultURLBuilder.class)
    public static class LiveAddrAlterNativeParam extends ParamEntity {
        /**
         * Package-private; only alterLiveAddr sets these fields.
         */
        String id;

        String url;

        int type;
    }

    public static class LiveAddrResult extends HttpResponse {

        protected String liveAddr;

        /**
         * Stores the raw data string as the address; a null data string makes the parse report
         * failure.
         */
        @Override
        public boolean parse(String data, JSONObject json) {
            liveAddr = data;

            return data != null;
        }

        public String getLiveAddr() {

            return liveAddr;
        }
    }

    public static Observable<LiveAddrResult> alterLiveAddr(String url, String id, int type, HttpCallback<LiveAddrResult> callback) {

        LiveAddrAlterNativeParam param = new LiveAddrAlterNativeParam();
        param.url = url;
        param.id = id;
        param.type = type;

        return HttpRequestHelper.request(param, new LiveAddrResult(), callback, (byte) 0);
    }
}
