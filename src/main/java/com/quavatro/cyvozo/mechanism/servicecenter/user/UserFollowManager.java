/*
 * Declares a profile update that both reports through an HttpCallback and returns an rx Observable
 * of the same response type. It also declares three callback interfaces: follow status, loading a
 * relation, and guard relation results.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Following, relations and the user's own profile updates; the user module provides it.
 */
public interface UserFollowManager {

    /**
     * gender and verified are boxed Integer, so unlike the other parameters' int counterparts they
     * can be passed as null.
     */
    Observable<HttpResponse2<BaseModel>> updateUserInfo(HttpCallback<HttpResponse2<BaseModel>> callback, String nick, Integer gender,
                                                        String portrait, Integer verified, String verified_reason, String location,
                                                        String description);

    interface FollowCallback {
        void onStart();

        void onFollowStatus(boolean isFollowed);

        /**
         * The empty default lets an implementer handle only onStart and onFollowStatus.
         */
        default void onFail() {
        }
    }

    interface UserRelationCallback {
        void onRelationLoaded(UserRelationModel model);

        /**
         * An error reports a numeric code and a message instead of a model.
         */
        void onRelationError(int code, String message);
    }

    interface GuardCallback {
        void onGuardRelation(GuardRelation relation, boolean hasGoneAnim);

        void onNoData();
    }
}
