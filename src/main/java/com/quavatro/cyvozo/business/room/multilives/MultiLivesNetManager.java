/*
 * Builds the two multi-live HTTP requests, one for ROOM_PLAY_RTC_RANK and one for
 * ROOM_PLAY_RTC_IN, and hands each to HttpRequestHelper.requestWithBuilder. Each request is a
 * private ParamEntity subclass. Its ApiInfo annotation names the URL key and the URL builder
 * class, and its public fields carry the item list and a seq value. Callers get an Observable and
 * can also pass a callback for the same typed HttpResponse2 result.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiInResult;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankInRequestItem;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankResult;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

public class MultiLivesNetManager {

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "ROOM_PLAY_RTC_RANK", builder = InkeDefaultURLBuilder.class)
    private static class ReqRoomRankParam extends ParamEntity {
        /**
         * seq is never changed here, so every rank request sends 0.
         */
        public int seq = 0;
        public List<RoomMultiRankInRequestItem> ranks;

    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "ROOM_PLAY_RTC_IN", builder = InkeDefaultURLBuilder.class)
    private static class ReqRoomInParam extends ParamEntity {

        public List<RoomMultiRankInRequestItem> rtc_in;
        /**
         * Same as the rank request: seq is left at 0.
         */
        public int seq = 0;

    }


    public static Observable<HttpResponse2<RoomMultiRankResult>> requestRoomRank(
            List<RoomMultiRankInRequestItem> ranks, HttpCallback<HttpResponse2<RoomMultiRankResult>> callback) {
        ReqRoomRankParam reqRoomRankParam = new ReqRoomRankParam();
        reqRoomRankParam.ranks = ranks;
        // The raw HttpResponse2, built from the result class, reaches the declared generic return
        // type through an unchecked conversion.
        return HttpRequestHelper.requestWithBuilder(reqRoomRankParam,
                new HttpResponse2(RoomMultiRankResult.class), callback, (byte) 0);
    }


    public static Observable<HttpResponse2<RoomMultiInResult>> requestRoomIn(
            List<RoomMultiRankInRequestItem> rtc_in, HttpCallback<HttpResponse2<RoomMultiInResult>> callback) {
        ReqRoomInParam reqRoomInParam = new ReqRoomInParam();
        reqRoomInParam.rtc_in = rtc_in;
        return HttpRequestHelper.requestWithBuilder(reqRoomInParam,
                new HttpResponse2(RoomMultiInResult.class), callback, (byte) 0);
    }
}
