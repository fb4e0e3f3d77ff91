package com.cyvozo.gift.giftwall.delegate.model.manager;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftUserLevelLetterList;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The gift wall's data: the gifts the wall offers the user where it is opened (the entry tag the
 * wall is built with, e.g. "gift_wall_room" or "gift_wall_chat"), and the user's level prompts of
 * gifts with levels.
 */
public class GiftDataManager {

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "GIFT_WALL_LIST", needSession = true)
    static class ReqGiftListParam extends ParamEntity {
        public String enter;
        public String uid;
        public int count;
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "GIFT_USER_LEVEL_LETTER", needSession = true)
    static class ReqLevelLetterParam extends ParamEntity {
        public String uid;
    }

    public static class GiftListModel extends BaseModel {
        public List<GiftModel> gifts;
    }

    public static class LevelLetterModel extends BaseModel {
        public GiftUserLevelLetterList data;
    }

    private final String enter;
    private final int pageSize;
    private final String userId;

    public GiftDataManager(String enter, int pageSize, String userId) {
        this.enter = enter;
        this.pageSize = pageSize;
        this.userId = userId;
    }

    /**
     * Emits the gifts (never null: empty when the server fails or lists none).
     */
    public Observable<List<GiftModel>> loadGifts() {
        ReqGiftListParam param = new ReqGiftListParam();
        param.enter = enter;
        param.uid = userId;
        param.count = pageSize;
        HttpResponse2<GiftListModel> response = new HttpResponse2<>(GiftListModel.class);
        return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, null, (byte) 0)
                .map(new Func1<HttpResponse2<GiftListModel>, List<GiftModel>>() {
                    @Override
                    public List<GiftModel> call(HttpResponse2<GiftListModel> resp) {
                        GiftListModel model = resp == null ? null : resp.getData();
                        if (model == null || !model.isSuccess() || model.gifts == null) {
                            return new ArrayList<GiftModel>();
                        }
                        return model.gifts;
                    }
                });
    }

    /**
     * Emits the user's level prompts, or null when the server fails.
     */
    public Observable<GiftUserLevelLetterList> loadUserLevelLetters() {
        ReqLevelLetterParam param = new ReqLevelLetterParam();
        param.uid = userId;
        HttpResponse2<LevelLetterModel> response = new HttpResponse2<>(LevelLetterModel.class);
        return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, null, (byte) 0)
                .map(new Func1<HttpResponse2<LevelLetterModel>, GiftUserLevelLetterList>() {
                    @Override
                    public GiftUserLevelLetterList call(HttpResponse2<LevelLetterModel> resp) {
                        LevelLetterModel model = resp == null ? null : resp.getData();
                        return model == null || !model.isSuccess() ? null : model.data;
                    }
                });
    }
}
