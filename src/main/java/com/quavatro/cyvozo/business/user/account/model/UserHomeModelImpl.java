/*
 * Holds the state behind a user's home page, runs its network calls and pushes the results into a
 * UserHomePresenter. The constructor sets up the user model and id. getUserInfo, getStateBlackList
 * and popOutBlackList return observables for the caller to subscribe, while
 * getUserRelationWithoutCache subscribes by itself. Each request reports through one of the
 * callback fields below. Those callbacks update the shared mUserModel or the blacklist flags and
 * then tell the presenter what to show, and follow or unfollow results go through
 * changeUserRelation. Blacklist outcomes are also broadcast on the default EventBus.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.presenter.UserHomePresenter;
import com.quavatro.cyvozo.business.user.blacklist.event.BlacklistOperateEvent;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackManager;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackStateItem;
import com.quavatro.cyvozo.business.user.blacklist.model.BlacklistFlags;
import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Observable;

public class UserHomeModelImpl implements IUserHomeModel {
    public static final int TYPE_FEED = 0;
    private static final String TAG = "a";
    private UserModel mUserModel;
    private int mUserId;
    /**
     * mHasLaHei is read and written through isHasLaHei and setHasLaHei, and a successful blacklist
     * removal clears it; the state query below sets the presenter's flags, not these two fields.
     */
    private boolean mHasLaHei = false;
    private boolean beLaHeied = false;
    private UserHomePresenter presenter;
    /**
     * Nothing in this class assigns mType after this point, so getType returns 0, the value of
     * TYPE_FEED.
     */
    private int mType = 0;

    /**
     * Result of popOutBlackList: a success carrying data clears mHasLaHei and posts a
     * BlacklistOperateEvent with code 3. Any failure posts one with code 4, and a success without
     * data posts nothing.
     */
    private HttpCallback freeBlacklistCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {
            if (response != null && response.getData() != null) {
                UserHomeModelImpl.this.mHasLaHei = false;
                BlacklistOperateEvent event = new BlacklistOperateEvent(3);
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onFail(int i, String str) {
            BlacklistOperateEvent event = new BlacklistOperateEvent(4);
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Result of getUserInfo: a response that holds a user replaces the model through setUserModel,
     * which also refreshes mUserId, before the presenter shows it; failures and empty responses
     * are ignored.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            if (response != null && response.getData() != null && response.getData().user != null) {
                UserResultModel userResultModel = response.getData();
                UserHomeModelImpl.this.setUserModel(userResultModel.user);
                UserHomeModelImpl.this.presenter.showUserInfo(userResultModel.user);
            }
        }

        @Override
        public void onFail(int i, String str) {
        }
    };
    /**
     * Result of getUserRelationWithoutCache: when dm_error is 0, the new relation is written into
     * mUserModel, isFollowing is derived from it, and the presenter updates its follow text.
     */
    private final HttpCallback<HttpResponse2<UserRelationModel>> userRelationListener = new HttpCallback<HttpResponse2<UserRelationModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserRelationModel> response) {
            UserRelationModel model = response.getData();
            if (model != null && model.dm_error == 0) {
                UserHomeModelImpl.this.mUserModel.relation = model.relation;
                UserHomeModelImpl.this.mUserModel.isFollowing = ViewHelper.isFollowing(UserHomeModelImpl.this.mUserModel.relation);
                UserHomeModelImpl.this.presenter.showRelationText(UserHomeModelImpl.this.mUserModel.isFollowing);
            }
        }

        @Override
        public void onFail(int i, String str) {
        }
    };
    /**
     * Result of getStateBlackList: only the first item of the returned user list is read. Its
     * state string maps onto the presenter's (hasLaHei, beLaHeied) flags as blacklist (true,
     * false), defriend (false, true), normal (false, false) and mutual (true, true).
     */
    private HttpCallback stateBlacklist = new HttpCallback<HttpResponse2<RootBlackStateModel>>() {
        @Override
        public void onSuccess(HttpResponse2<RootBlackStateModel> response) {
            if (response != null) {
                RootBlackStateModel model = response.getData();
                if (model != null && model.dm_error == 0 && model.getUser() != null) {
                    ArrayList<BlackStateItem> user = (ArrayList) model.getUser();
                    if (user.size() != 0) {
                        if (user.get(0).state.equals("blacklist")) {
                            UserHomeModelImpl.this.presenter.setHasLaHei(true);
                            UserHomeModelImpl.this.presenter.setBeLaHeied(false);
                        } else if (user.get(0).state.equals("defriend")) {
                            UserHomeModelImpl.this.presenter.setHasLaHei(false);
                            UserHomeModelImpl.this.presenter.setBeLaHeied(true);
                            // In the defriend case the follow text is also forced to
                            // not-following.
                            UserHomeModelImpl.this.presenter.showRelationText(false);
                        } else if (user.get(0).state.equals("normal")) {
                            // Only the normal state broadcasts a BlacklistFlags event; a state
                            // matching none of the four leaves everything unchanged.
                            EventBus.getDefault().post(new BlacklistFlags());
                            UserHomeModelImpl.this.presenter.setHasLaHei(false);
                            UserHomeModelImpl.this.presenter.setBeLaHeied(false);
                        } else if (user.get(0).state.equals("mutual")) {
                            UserHomeModelImpl.this.presenter.setHasLaHei(true);
                            UserHomeModelImpl.this.presenter.setBeLaHeied(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onFail(int i, String str) {
        }
    };

    /**
     * A null model is replaced by an empty UserModel so that later field access has an object to
     * use, and mUserId then keeps its default of 0.
     */
    public UserHomeModelImpl(UserModel model, UserHomePresenter presenter) {
        this.mUserModel = model;
        this.presenter = presenter;
        if (this.mUserModel != null) {
            this.mUserId = this.mUserModel.id;
        } else {
            this.mUserModel = new UserModel();
        }
    }

    @Override
    public int getType() {
        return this.mType;
    }

    @Override
    public boolean isHasLaHei() {
        return this.mHasLaHei;
    }

    @Override
    public void setHasLaHei(boolean z) {
        this.mHasLaHei = z;
    }

    @Override
    public boolean isBeLaHeied() {
        return this.beLaHeied;
    }

    @Override
    public void setBeLaHeied(boolean z) {
        this.beLaHeied = z;
    }

    @Override
    public Observable<HttpResponse2<RootBlackStateModel>> getStateBlackList() {
        // The user id is sent as a decimal string, so id 1024 goes out as "1024".
        return BlackManager.getInstance().queryBlackState(String.valueOf(getUserId()), this.stateBlacklist);
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> popOutBlackList() {
        ArrayList arrayList = new ArrayList();
        // The removal call takes a list of ids; this sends a one-element list holding the shown
        // user's id.
        arrayList.add(Integer.valueOf(getUserId()));
        return BlackManager.getInstance().removeFromBlack(arrayList, this.freeBlacklistCallback);
    }

    @Override
    public void getUserRelationWithoutCache() {
        // Unlike the other requests, this one subscribes right away with a DefaultSubscriber
        // tagged with this method's name, and its result arrives in userRelationListener.
        UserInfoCtrl.getUserRelationWithoutCache(getUserId(), this.userRelationListener).subscribe(new DefaultSubscriber("UserHomeModelImpl#getUserRelationWithoutCache"));
    }

    @Override
    public Observable<HttpResponse2<UserResultModel>> getUserInfo() {
        if (this.mUserModel != null) {
            return UserInfoCtrl.getUserInfo(this.userInfoCallback, this.mUserModel.id);
        }
        return Observable.empty();
    }

    @Override
    public void setUserModel(UserModel model) {
        // Null is ignored, so mUserModel and mUserId stay paired with the last non-null model.
        if (model != null) {
            this.mUserModel = model;
            this.mUserId = this.mUserModel.id;
        }
    }

    @Override
    public UserModel getUserModel() {
        return this.mUserModel;
    }

    @Override
    public int getUserId() {
        return this.mUserId;
    }

    @Override
    public boolean isMySelf() {
        // True when the shown user's id equals the logged-in uid from UserManager; after a null
        // constructor model the id compared is 0.
        return this.mUserId == UserManager.getInstance().getUid();
    }

    @Override
    public void clearUserRelationCache() {
        UserInfoCtrl.clearUserRelationCache(getUserId());
    }

    @Override
    public void unfollowUser(final UserModel user) {
        // The callback captures the user passed in; only onFollowStatus acts, so a start or a
        // failure leaves the model unchanged.
        UserInfoCtrl.getImpl().unfollowUser(user, new UserFollowManager.FollowCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean z) {
                UserHomeModelImpl.this.changeUserRelation(user, z);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The new relation is mapped from the relation of the user passed to follow or unfollow, not
     * from mUserModel's own, and is then written into mUserModel together with the boolean.
     */
    private void changeUserRelation(UserModel userModel, boolean z) {
        this.mUserModel.isFollowing = z;
        this.mUserModel.relation = ViewHelper.mapFollowState(userModel.relation, z);
        this.presenter.showRelationText(z);
    }

    @Override
    public void followUser(final UserModel user) {
        UserInfoCtrl.followUser(user, new UserFollowManager.FollowCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean z) {
                UserHomeModelImpl.this.changeUserRelation(user, z);
            }

            @Override
            public void onFail() {
            }
        });
    }
}
