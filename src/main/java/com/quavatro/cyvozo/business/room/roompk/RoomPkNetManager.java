/*
 * Builds the PK and follow-relation requests used in a room. Each static method fills one
 * annotated parameter object and passes it to HttpRequestHelper with a response wrapper typed to
 * the expected entity. The ApiInfo annotation on each parameter class names the URL key and the
 * builder.
 */
package com.quavatro.cyvozo.business.room.roompk;

import com.quavatro.cyvozo.business.room.roompk.entity.PKBetDocEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class RoomPkNetManager {

    public static Observable<HttpResponse2<UserRelationEntity>> fetchUserRelations(int uid) {
        ReqUserRelationsParam params = new ReqUserRelationsParam();
        // The int uid is widened to the long id field this parameter declares.
        params.id = (long) uid;
        return HttpRequestHelper.request(params, new HttpResponse2(UserRelationEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> followUser(int uid) {
        FollowReqParam param = new FollowReqParam();
        param.id = uid;
        // Follow and unfollow go through requestWithBuilder, while the relation, PK info and bet
        // doc reads use request.
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> unfollowUser(int uid) {
        UnFollowReqParam param = new UnFollowReqParam();
        param.id = uid;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<PKInfoEntity>> fetchPkInfo(String liveId) {
        PKInfoParam param = new PKInfoParam();
        param.liveid = liveId;
        return HttpRequestHelper.request(param, new HttpResponse2(PKInfoEntity.class), null, (byte) 0);
    }

    /**
     * Arguments come in the order liverUid then uid, filling liver_uid and uid respectively;
     * swapping them at a call site would still compile.
     */
    public static Observable<HttpResponse2<PKBetDocEntity>> fetchPkBetDoc(int liverUid, int uid) {
        PKIntroduceParam param = new PKIntroduceParam();
        param.uid = uid;
        param.liver_uid = liverUid;
        return HttpRequestHelper.request(param, new HttpResponse2(PKBetDocEntity.class), null, (byte) 0);
    }

    /**
     * The three relation parameter classes use the default URL builder and do not set needSession.
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_UNFOLLOW")
    private static class UnFollowReqParam extends ParamEntity {
        public int id;
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_RELATION")
    private static class ReqUserRelationsParam extends ParamEntity {
        public long id;
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_FOLLOW")
    private static class FollowReqParam extends ParamEntity {
        public int id;
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "LIVE_PLAY_PK_EVENT_BREAK", needSession = true)
    private static class PKBreakParam extends ParamEntity {
        public String liveid;
        public String pkid;
    }

    /**
     * The PK info request sends the live id as a string and needs a session.
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "LIVE_PLAY_PK_API_PKING_INFO", needSession = true)
    private static class PKInfoParam extends ParamEntity {
        public String liveid;
    }

    /**
     * The bet doc request is the only one built with InkeURLBuilder rather than
     * InkeDefaultURLBuilder.
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeURLBuilder.class, urlKey = "PK_RATIO_DOC", needSession = true)
    private static class PKIntroduceParam extends ParamEntity {
        public int liver_uid;
        public int uid;
    }
}
