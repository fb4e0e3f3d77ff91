/*
 * Holds the two PK participants for the follow window and turns follow and unfollow actions for
 * each side into network requests. setUsers must run before the fetch methods. While a side is
 * unset, its fetch returns an empty Observable, which completes without emitting. The stored users
 * are the same objects that were passed in, so the side flags and income reset written here are
 * seen by anyone else holding them.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class PkFollowModel implements RoomPkWindowContract.PkUserDataSource {

    private PKUserInfo first;
    private PKUserInfo second;

    private LiveModel liveModel;
    /**
     * When true, sides are matched against the signed-in user; otherwise they are matched against
     * the room creator.
     */
    private boolean selfMode;

    public PkFollowModel(LiveModel liveModel, boolean isSelf) {
        this.liveModel = liveModel;
        this.selfMode = isSelf;
    }

    /**
     * A null on either side is ignored and the previous pair is kept. In self mode both incomes
     * are reset to 0. Outside self mode, if the live model or its creator is missing, the
     * isMineSide flags stay as they were received.
     */
    @Override
    public void setUsers(PKUserInfo first, PKUserInfo second) {
        if (first == null || second == null) {
            return;
        }
        this.first = first;
        this.second = second;

        if (selfMode) {
            this.first.isMineSide = first.getUid() == UserManager.getInstance().getUid();
            this.second.isMineSide = second.getUid() == UserManager.getInstance().getUid();
            this.first.setIncome(0);
            this.second.setIncome(0);
        } else if (null != liveModel && null != liveModel.creator) {
            this.first.isMineSide = first.getUid() == liveModel.creator.id;
            this.second.isMineSide = second.getUid() == liveModel.creator.id;
        }
    }

    @Override
    public PKUserInfo getFirst() {
        return first;
    }

    @Override
    public PKUserInfo getSecond() {
        return second;
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> fetchFirstFollow() {
        if (first == null) {
            return Observable.empty();
        }

        return RoomPkNetManager.followUser(first.getUid());
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> fetchSecondFollow() {
        if (second == null) {
            return Observable.empty();
        }

        return RoomPkNetManager.followUser(second.getUid());
    }

    /**
     * This issues the unfollow request for the first user; PkBasePresenter uses it to unfollow the
     * blue side.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> fetchFirstRelation() {
        if (first == null) {
            return Observable.empty();
        }

        return RoomPkNetManager.unfollowUser(first.getUid());
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> fetchSecondRelation() {
        if (second == null) {
            return Observable.empty();
        }
        return RoomPkNetManager.unfollowUser(second.getUid());
    }
}
