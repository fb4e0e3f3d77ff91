/*
 * Builds request parameter objects for the personal tag endpoints and passes them, with a typed
 * response holder and the caller's callback, to HttpRequestHelper, returning the rx Observable it
 * gives back. Each private parameter class carries an ApiInfo annotation whose urlKey selects the
 * endpoint and whose builder is InkeDefaultURLBuilder, and the static methods fill its fields
 * before sending. Fetching a user's tags goes through request, while saving tags and fetching
 * default tags go through requestWithBuilder.
 */
package com.quavatro.cyvozo.business.user.mineliked;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikeItemsModel;
import com.quavatro.cyvozo.business.user.mineliked.model.LikedResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.List;

import rx.Observable;

/**
 * 个性标签的网络请求
 */
public class MineLikedNetManager {


    //获取我的个性标签列表
    public static Observable<HttpResponse2<LikedResultModel>> getMineLikedTags(String uid, HttpCallback<HttpResponse2<LikedResultModel>> callback) {

        // The class token given to HttpResponse2 fixes the model type that the response is typed
        // with, LikedResultModel here.
        MineLikedTagsParams params = new MineLikedTagsParams();
        params.req_uid = uid;
        HttpResponse2<LikedResultModel> entity = new HttpResponse2<LikedResultModel>(
                LikedResultModel.class);
        return HttpRequestHelper.request(params, entity, callback, (byte) 0);
    }

    //上传喜欢的标签列表
    public static Observable<HttpResponse2<BaseModel>> updateMineLikedTags(HttpCallback<HttpResponse2<BaseModel>> callback, String type, String lists) {
        UpdateMineLikedParams params = new UpdateMineLikedParams();
        params.op_type = type;
        // lists is JSON text that JsonUtils.parseList turns into LikeItemModel entries; a null
        // lists throws NullPointerException at toString before any request is built.
        params.content_list = JsonUtils.parseList(lists.toString(), LikeItemModel.class);
        HttpResponse2<BaseModel> entity = new HttpResponse2<>(BaseModel.class);
        // Unlike getMineLikedTags this uses requestWithBuilder, with the same argument order,
        // including the trailing byte flag.
        return HttpRequestHelper.requestWithBuilder(params, entity, callback, (byte) 0);

    }

    //获取默认标签列表
    public static Observable<HttpResponse2<LikeItemsModel>> getDefaultLikedTags(String uid, String get_type, HttpCallback<HttpResponse2<LikeItemsModel>> callback) {

        MineDefaultLikedTagsParams params = new MineDefaultLikedTagsParams();
        params.req_uid = uid;
        params.get_type = get_type;
        HttpResponse2<LikeItemsModel> entity = new HttpResponse2<>(LikeItemsModel.class);
        return HttpRequestHelper.requestWithBuilder(params, entity, callback, (byte) 0);
    }


    /**
     * Parameters for fetching one user's tag list; the LIKE_TAGS_GET key in the annotation picks
     * the endpoint.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIKE_TAGS_GET", builder = InkeDefaultURLBuilder.class)
    private static class MineLikedTagsParams extends ParamEntity {
        String req_uid;
    }

    /**
     * The fields are private but are still set by the enclosing class, which Java allows for
     * nested classes.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIKE_TAGS_SET", builder = InkeDefaultURLBuilder.class)
    private static class UpdateMineLikedParams extends ParamEntity {
        private String op_type;
        private List<LikeItemModel> content_list;
    }

    /**
     * Same user id as the tag fetch plus get_type, sent under the LIKE_TAGS_DEFAULT key.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIKE_TAGS_DEFAULT", builder = InkeDefaultURLBuilder.class)
    private static class MineDefaultLikedTagsParams extends ParamEntity {
        String req_uid;
        String get_type;
    }

}
