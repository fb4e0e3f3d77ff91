/*
 * Backs an editable profile screen. It reads and updates the signed-in user's nickname,
 * profession, description, native place and liked-tag categories through network managers, and
 * pushes the results to the view it reaches through the presenter. Every view update goes through
 * getView(), which returns null once the presenter or its view is gone, so each callback checks
 * for null first. The likedModels list is seeded once in the constructor with six fixed
 * categories, and getLikedTags later fills it in place through mergeLikeModels. Methods returning
 * an Observable leave subscribing to the caller, while the three profile-update methods subscribe
 * themselves.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.presenter.EditHomePagePresenter;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.account.ui.UserAccountView;
import com.quavatro.cyvozo.business.user.entity.NickNameStatusModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.mineliked.MineLikedNetManager;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemsModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.hint.HintTextHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.switchinfo.SwitchInfoNetManager;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EditHomePageModel implements IEditHomePageModel {
    private static final String TAG = "a";
    /**
     * Category list in a fixed order. The titles set in initLikedModels are the keys
     * mergeLikeModels matches on, so server categories with any other title are ignored.
     */
    private ArrayList<LikedModel> likedModels = new ArrayList();
    private EditHomePagePresenter mPresenter;
    /**
     * Native place from the most recent getLikedTags response that passed its filter.
     */
    private String nativePlace;
    private NickNameStatusModel mNickNameStatusModel;
    private UserModel mUser = null;
    /**
     * 回调
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> updateNickCallback = new HttpCallback<HttpResponse2<UserModifyResult>>() {
        // A null response or null payload shows the generic i6 toast and stops. Otherwise the
        // returned user, if present, replaces the one in UserManager, and event 50103 is posted
        // with arguments 1 and 0 so that listeners elsewhere can react.
        public void onSuccess(HttpResponse2<UserModifyResult> httpResponse2) {
            if (httpResponse2 == null) {
                ToastHelper.show(ResourceUtils.getString(R.string.i6));
                return;
            }
            UserModifyResult userModifyResult = httpResponse2.getData();
            if (userModifyResult == null) {
                ToastHelper.show(ResourceUtils.getString(R.string.i6));
                return;
            }
            if (userModifyResult.getUser() != null) {
                UserManager.getInstance().setUser(userModifyResult.getUser());
            }
            EventCenter.getInstance().post(50103, 1, 0, null);
        }

        /**
         * 失败
         *
         * @param errorCode
         * @param error
         */
        @Override
        public void onFail(int errorCode, String error) {
            // The listed codes put a fixed resource string into the nickname field. Code 606
            // instead asks the view to re-query nickname status and toasts the server text, and
            // 1405 shows the server text itself in the field.
            switch (errorCode) {
                case 403:
                    if (getView() != null) {
                        getView().setNickName(ResourceUtils.getString(R.string.nb));
                    }
                    break;
                case 606:
                    if (getView() != null) {
                        getView().getNickStatus();
                    }
                    ToastHelper.show(error);
                    break;
                case 982:
                    if (getView() != null) {
                        getView().setNickName(ResourceUtils.getString(R.string.n4));
                    }
                    break;
                case 1401:
                    if (getView() != null) {
                        getView().setNickName(ResourceUtils.getString(R.string.na));
                    }
                    break;
                case 1405:
                    if (getView() != null) {
                        getView().setNickName(error);
                    }
                    break;
                default:
                    // Message fallback chain: the server text is used if non-empty; otherwise the
                    // hint text looked up for this code; if that is empty too, the generic i6
                    // string.
                    if (TextUtils.isEmpty(error)) {
                        error = HintTextHelper.getHintText(errorCode);
                        if (StringUtils.isEmpty(error)) {
                            error = ResourceUtils.getString(R.string.i6);
                        }
                    }

                    ToastHelper.show(error);
                    break;
            }
        }
    };
    /**
     * The user is passed to the view only when the response, its data and its user are all
     * non-null. Failures are ignored without any feedback.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        public void onSuccess(HttpResponse2<UserResultModel> httpResponse2) {
            if (httpResponse2 == null || httpResponse2.getData() == null || httpResponse2.getData().user == null)
                return;
            UserResultModel ks = httpResponse2.getData();
            if (getView() != null) {
                getView().setData(ks.user);
            }

        }

        public void onFail(int status, String httpReason) {
        }

    };

    /**
     * Seeding the categories here means the view can show all six empty categories before any tags
     * arrive.
     */
    public EditHomePageModel(EditHomePagePresenter presenter) {
        this.mPresenter = presenter;
        initLikedModels();
    }

    /**
     * For each non-null incoming model, this replaces the contents of every local category whose
     * title equals it, using TextUtils.equals, so two null titles also match. Incoming categories
     * with no local match are dropped, and local ones with no match keep their previous contents.
     * Example: incoming [{og-title, 3 items}] changes only the first category, giving it those 3
     * items.
     */
    private void mergeLikeModels(List<LikedModel> models) {
        if (models == null)
            return;
        int n = models.size();
        for (int i = 0; i < n; i++) {
            LikedModel model = models.get(i);
            if (model == null)
                continue;
            for (int u = 0; u < likedModels.size(); u++) {
                if (TextUtils.equals(likedModels.get(u).getTitle(), model
                        .getTitle())) {
                    List<LikeItemModel> dates = model.getContents();
                    likedModels.get(u).setContents(dates);
                }
            }
        }
    }

    /**
     * Six categories in a fixed order. Their titles come from localized string resources, so
     * merging only works when the server returns titles equal to these strings.
     */
    private void initLikedModels() {
        LikedModel m = new LikedModel();
        m.setTitle(ResourceUtils.getContext().getString(
                R.string.og));
        m.setContents(new ArrayList());
        likedModels.add(m);

        LikedModel m1 = new LikedModel();
        m1.setTitle(ResourceUtils.getContext().getString(
                R.string.oe));
        m1.setContents(new ArrayList());
        likedModels.add(m1);

        LikedModel m2 = new LikedModel();
        m2.setTitle(ResourceUtils.getContext().getString(
                R.string.oc));
        m2.setContents(new ArrayList());
        likedModels.add(m2);

        LikedModel m3 = new LikedModel();
        m3.setTitle(ResourceUtils.getContext().getString(
                R.string.od));
        m3.setContents(new ArrayList());
        likedModels.add(m3);

        LikedModel m4 = new LikedModel();
        m4.setTitle(ResourceUtils.getContext().getString(
                R.string.ob));
        m4.setContents(new ArrayList());
        likedModels.add(m4);

        LikedModel m5 = new LikedModel();
        m5.setTitle(ResourceUtils.getContext().getString(
                R.string.of));
        m5.setContents(new ArrayList());
        likedModels.add(m5);


    }

    /**
     * Sends a one-element JSON array [{"content": content, "content_type": "0"}] under the key
     * "native_place". Success shows the content as the native place. Failure shows errmsg in the
     * nickname field.
     */
    public Observable<HttpResponse2<BaseModel>> updateLikedTags(final String content) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            jSONObject.put("content", content);
            jSONObject.put("content_type", "0");
            jSONArray.put(0, jSONObject);
        } catch (JSONException e) {
            // A JSONException is only logged, so the request is still sent with whatever the array
            // holds at that point.
            ThrowableExtension.printStackTrace(e);
        }
        return MineLikedNetManager.updateMineLikedTags(new HttpCallback<HttpResponse2<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse2<BaseModel> httpResponse2) {
                if (getView() != null) {
                    getView().setNativePlace(content);
                }
            }

            @Override
            public void onFail(int errno, String errmsg) {
                if (getView() != null) {
                    getView().setNickName(errmsg);
                }
            }
        }, "native_place", jSONArray.toString());
    }

    public void updateUserNickName(String nickName) {
        // The nickname goes with updateNickCallback, which reports the result. All other profile
        // slots are passed as -1 or null. The call subscribes at once, so the request starts
        // immediately.
        UserInfoCtrl.updateUserProfile(updateNickCallback, nickName, -1, null, -1, null, null, null, null, null, null).subscribe();
    }

    public void updateUserProfession(String value) {
        // Uses the overload without a callback, so the outcome never reaches the view. The value
        // goes in the third slot.
        UserInfoCtrl.updateUserProfile(null, -1, value, -1, null, null, null, null, null, null).subscribe();
    }

    /**
     * 获取喜爱标签
     */
    public Observable<HttpResponse2<LikedResultModel>> getLikedTags() {
        // Requests the tags for the current uid. The filter drops null, failed, data-less or
        // like_tags-less responses, so in those cases the caller's subscriber sees no item at all.
        return MineLikedNetManager.getMineLikedTags(String.valueOf(UserManager.getInstance().getUid()), null)
                .
                        filter((httpResponse) ->
                                httpResponse != null &&
                                        httpResponse.isSuccess() &&
                                        httpResponse.getData() != null &&
                                        httpResponse.getData().getLike_tags() != null
                        )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<LikedResultModel>>() {
                              @Override
                              public void call(HttpResponse2<LikedResultModel> httpResponse2) {
                                  // Runs on the main thread. The native place is stored and shown
                                  // before the tag-list check, so it updates even when the tag
                                  // list is empty.
                                  String placeContent = httpResponse2.getData().getNative_place();
                                  nativePlace = placeContent;
                                  if (getView() != null) {
                                      getView().setNativePlace(placeContent);
                                  }
                                  // An empty tag list leaves likedModels and the displayed list
                                  // unchanged.
                                  if (httpResponse2.getData().getLike_tags().size() == 0)
                                      return;
                                  mergeLikeModels(httpResponse2.getData().getLike_tags());
                                  if (getView() != null) {
                                      getView().setLikedList(true, likedModels);
                                  }
                              }
                          }
                );

    }

    public void updateUserDescription(String value) {
        UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, value, null, null, null).subscribe();
    }

    /**
     * 默认选中的喜爱标签
     *
     * @param likedModel
     */
    public Observable<HttpResponse2<LikeItemsModel>>
    getDefaultLikedTags(LikedModel likedModel) {
        // A null category yields an Observable that completes without emitting and without any
        // request.
        if (likedModel == null)
            return Observable.empty();
        // Requests the default tags for this category's title. The same likedModel is handed back
        // to the view with the tags, so the view knows which category they belong to.
        return MineLikedNetManager.getDefaultLikedTags(String.valueOf(UserManager.getInstance().getUid()), likedModel.getTitle(), null)
                .filter((rootLikedModelHttpResponse2) -> {
                    return rootLikedModelHttpResponse2 != null &&
                            rootLikedModelHttpResponse2.isSuccess() &&
                            rootLikedModelHttpResponse2.getData() != null &&
                            rootLikedModelHttpResponse2.getData().getDefault_list() != null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<LikeItemsModel>>() {
                              @Override
                              public void call(HttpResponse2<LikeItemsModel> rootLikesModelHttpResponse2) {
                                  List<String> tags = rootLikesModelHttpResponse2.getData().getDefault_list();
                                  if (getView() != null) {
                                      getView().setLikedInfo(tags, likedModel);
                                  }
                              }
                          }
                );
    }

    /**
     * 学校开关
     */
    public Observable<HttpResponse2<SwitchResultModel>> schoolSwitchRequest() {
        // Responses missing data or info are filtered out. For the rest, the view receives the
        // info only when is_valid is exactly "1"; "0", null or any other value sends null instead.
        // The first argument is true in both cases.
        return SwitchInfoNetManager.requestSwitchInfo()
                .filter((stringHttpResponse2) -> {
                    return stringHttpResponse2 != null &&
                            stringHttpResponse2.isSuccess() &&
                            stringHttpResponse2.getData() != null &&
                            stringHttpResponse2.getData().info != null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<SwitchResultModel>>() {
                              @Override
                              public void call(HttpResponse2<SwitchResultModel> httpResponse2) {
                                  SwitchInfoModel info = httpResponse2.getData().info;
                                  if ("1".equals(info.is_valid)) {
                                      if (getView() != null) {
                                          getView().setSwitchInfo(true, info);
                                      }
                                  } else {
                                      if (getView() != null) {
                                          getView().setSwitchInfo(true, (SwitchInfoModel) null);
                                      }
                                  }
                              }
                          }
                );
    }

    /**
     * The result is delivered to userInfoCallback; the caller must subscribe for the request to
     * run.
     */
    public Observable<HttpResponse2<UserResultModel>> getUserInfo() {
        return UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid());
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller also affect later
     * merges and what the view is given.
     */
    @Override
    public ArrayList<LikedModel> getLikedModels() {
        return this.likedModels;
    }

    @Override
    public UserModel getUser() {
        return this.mUser;
    }

    /**
     * Null when there is no presenter or the presenter has no view; callers must check before use.
     */
    private UserAccountView getView() {
        if (mPresenter != null && mPresenter.getView() != null) {
            return mPresenter.getView();
        }
        return null;
    }
}
