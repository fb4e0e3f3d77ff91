/*
 * Contract for a user home-page model: the viewed UserModel, two boolean flags with setters,
 * follow and unfollow actions, Observable fetches for black-list state, user info and popping out
 * of the black list, and calls to fetch or clear the user-relation cache.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 用户主页IModel
 */

public interface IUserHomeModel {
    /**
     * DEFAULT and TAB_HOMEPAGE are both 0, so an int compared against them cannot tell the two
     * apart.
     */
    public final static int DEFAULT = 0;
    public final static int TAB_HOMEPAGE = 0;//主页

    /**
     * The setter below replaces whatever model this returns.
     */
    public UserModel getUserModel();

    public void setUserModel(UserModel model);

    public int getType();

    public boolean isMySelf();

    public int getUserId();

    public boolean isHasLaHei();

    public boolean isBeLaHeied();

    public void setHasLaHei(boolean has);

    public void setBeLaHeied(boolean has);

    public void followUser(UserModel userModel);

    public void unfollowUser(UserModel userModel);

    public Observable<HttpResponse2<RootBlackStateModel>> getStateBlackList();

    public Observable<HttpResponse2<UserResultModel>> getUserInfo();

    public Observable<HttpResponse2<BaseModel>> popOutBlackList();

    public void getUserRelationWithoutCache();

    public void clearUserRelationCache();
}
