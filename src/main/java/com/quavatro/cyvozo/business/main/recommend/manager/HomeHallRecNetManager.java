/*
 * Builds the two home-hall requests and sends them through the shared HttpClient, returning an
 * Observable of the typed response. requestLiveInfos asks the LIVE_INFOS endpoint about one id.
 * requestWholePage fills a CARD_RECOMMEND parameter object from GeoLocation, the signed-in user,
 * the previous room visit held by RoomManager, and the caller's paging values. The static
 * sessionId links pages: an offset-0 request starts a new session and later offsets reuse it. So
 * the first page has to be requested before load-more pages, or they are sent with the initial
 * empty id.
 */
package com.quavatro.cyvozo.business.main.recommend.manager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecResultModel;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 首页推荐网络访问
 */
public class HomeHallRecNetManager {
    /**
     * The millisecond timestamp string of the last offset-0 request, or empty before any such
     * request.
     */
    public static String sessionId;

    static {
        sessionId = "";
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_INFOS", builder = InkeDefaultURLBuilder.class)
    private static class ReqLiveInfosParam extends ParamEntity {
        String id;
        int multiaddr;
    }

    public static Observable<HttpResponse2<HomePageResultModel>> requestLiveInfos(String uid) {
        ReqLiveInfosParam param = new ReqLiveInfosParam();
        param.id = uid;
        param.multiaddr = 1;
        HttpResponse2<HomePageResultModel> httpResponse = new HttpResponse2<>(HomePageResultModel.class);
        return HttpClient.getInstance(ResourceUtils.getApp().getApplicationContext()).request(param, httpResponse, null, (byte) 0);
    }

    /**
     * @param requestType 请求类型
     * @param refreshMode 刷新模式
     * @param slide_pos   滑动位置，仅在refreshMode为1时上报
     * @param offset      偏移量，为0时生成新的session_id
     */
    public static Observable<HttpResponse2<HomeRecResultModel>> requestWholePage(int requestType, int refreshMode,
                                                                                 int slide_pos, int offset) {
        WholePageParam param = new WholePageParam();

        param.longitude = GeoLocation.getInstance().longitude;
        param.latitude = GeoLocation.getInstance().latitude;
        param.location = GeoLocation.getInstance().country;


        UserModel user = UserManager.getInstance().getUser();
        if (user != null) {
            param.gender = user.gender;
            param.user_level = user.level;
        } else {
            // With no signed-in user, gender 3 and level 0 are sent in place of profile values.
            param.gender = 3;
            param.user_level = 0;
        }

        param.req_type = requestType;
        param.refurbish_mode = refreshMode;
        param.offset = offset;

        // Reports the previously visited room's uid, stay time and card position as RoomManager
        // holds them.
        param.live_uid = RoomManager.ins().prevLiveUid;
        param.stay_time = RoomManager.ins().preLiveStayTime;
        param.card_pos = RoomManager.ins().preLiveCardPos;

        if (offset == 0) {
            // For example, currentTimeMillis 12345 gives session id "12345", which every following
            // nonzero-offset request sends too.
            sessionId = "" + System.currentTimeMillis();
        }
        param.session_id = sessionId;

        if (refreshMode == 1) {
            // Negative positions are clamped, so -3 is sent as 0 and 7 as 7. For any other refresh
            // mode, slide_pos keeps its default 0.
            param.slide_pos = Math.max(0, slide_pos);
        }

        param.interest = 0;

        param.crv = 2f;

        HttpResponse2 httpResponse = new HttpResponse2(HomeRecResultModel.class);
        return HttpClient.getInstance(ResourceUtils.getApp().getApplicationContext()).request(param, httpResponse, null, (byte) 0);
    }


    @NetworkBuilderAnnotations.ApiInfo(urlKey = "CARD_RECOMMEND", extra = true, builder = InkeDefaultURLBuilder.class)
    private static class WholePageParam extends ParamEntity {
        String longitude;
        String latitude;
        String location;

        int gender;
        int user_level;

        int req_type;
        int refurbish_mode;

        int interest;

        int offset;

        int live_uid;
        int card_pos;
        int stay_time;

        String session_id;

        String city_tab_key;

        int slide_pos;

        float crv;
    }
}
