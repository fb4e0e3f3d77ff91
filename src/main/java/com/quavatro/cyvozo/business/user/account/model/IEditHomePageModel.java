/*
 * Contract between the profile-editing presenter and its model. It offers read accessors, fetches
 * returning an Observable (which, in EditHomePageModel, start only when the caller subscribes) and
 * void update methods that send their change right away.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemsModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

public interface IEditHomePageModel {

    ArrayList<LikedModel> getLikedModels();

    UserModel getUser();

    Observable<HttpResponse2<UserResultModel>> getUserInfo();

    Observable<HttpResponse2<LikedResultModel>> getLikedTags();

    /**
     * The category's title selects which default tags are fetched.
     */
    Observable<HttpResponse2<LikeItemsModel>> getDefaultLikedTags(LikedModel likedModel);

    Observable<HttpResponse2<SwitchResultModel>> schoolSwitchRequest();

    void updateUserNickName(String nickname);

    void updateUserProfession(String value);

    void updateUserDescription(String value);

    /**
     * In EditHomePageModel, the value is sent as the native place.
     */
    Observable<HttpResponse2<BaseModel>> updateLikedTags(String value);
}
