/*
 * Singleton that holds the share templates (tips, marks and title block) the share screens read.
 * General templates are applied once from a preferences cache and then refreshed from the
 * LIVE_TIPS endpoint; each good response is saved and applied. checkSpecialTips asks for a
 * per-live special template, and when temp_type is 1 it becomes rootTips, whose non-empty parts
 * the getters prefer over the general ones. Fields are plain, unsynchronized members changed from
 * network callbacks.
 */
package com.quavatro.cyvozo.mechanism.newshare.template;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.RootTipsModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.TipsModel;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.functions.Func1;

public final class TemplateManager {

    private static final TemplateManager instance = new TemplateManager();

    public static TemplateManager getInstance() {
        return instance;
    }

    /**
     * General templates. The lists start empty rather than null and titleBlock stays null until a
     * payload carries one.
     */
    private ShareTitleBlockModel titleBlock;
    private ArrayList<TipsModel> tips = new ArrayList<>();
    private ArrayList<MarksModel> marks = new ArrayList<>();

    /**
     * Special template, read by the getters only while specialEnabled is true.
     */
    private RootTipsModel rootTips;

    //是否使用获取的特殊模板
    private boolean specialEnabled = false;

    private TemplateManager() {

    }

    private boolean isSpecialEnabled() {
        return specialEnabled;
    }

    /**
     * Disabling also drops rootTips, so a later enable cannot bring back an older special
     * template.
     */
    public void setSpecialEnabled(boolean enabled) {
        specialEnabled = enabled;
        if (!enabled) {
            rootTips = null;
        }
    }

    /**
     * Guards the one-time load from the preferences cache in loadCachedTipsOnce.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 刷新分享分享模板
     * 使用启动时缓存的模板
     */
    public void refreshTips() {
        // The cached templates are applied first, so the getters have data on a cold start, and a
        // successful response then overwrites them.
        loadCachedTipsOnce();
        requestShareTips(new HttpCallback<HttpResponse2<RootTipsModel>>() {
            @Override
            public void onSuccess(HttpResponse2<RootTipsModel> c1) {
                handleResponse(c1);
            }

            public void handleResponse(HttpResponse2<RootTipsModel> c1) {
                RootTipsModel root = c1.getData();
                // Missing data or a non-zero dm_error keeps the current templates; onFail does
                // nothing either.
                if (root == null || root.dm_error != 0) {
                    return;
                }

                // Saved before applying, so the next process start loads this payload from the
                // cache.
                saveCachedTips(root);
                applyTemplate(root);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }).subscribe();
    }

    /**
     * 获取分享模板
     * 直接请求 API 获取
     */
    public Observable<Boolean> checkSpecialTips(String uid, String liveId, String shareType) {
        // Emits true only when the response succeeded, has data and temp_type is 1. In every other
        // case the special template is turned off and rootTips is cleared. The work happens only
        // as this observable is consumed.
        return requestSpecialShareTips(uid, liveId, shareType)
                .map(new Func1<HttpResponse2<RootTipsModel>, Boolean>() {

                    @Override
                    public Boolean call(HttpResponse2<RootTipsModel> c1) {
                        boolean specialEnabled = c1 != null
                                && c1.isSuccess()
                                && c1.getData() != null
                                && c1.getData().temp_type == 1;

                        setSpecialEnabled(specialEnabled);
                        if (specialEnabled) {
                            rootTips = c1.getData();
                            resetSpecialIfMissing();
                        }
                        return specialEnabled;
                    }
                });
    }

    private void loadCachedTipsOnce() {
        // Reads the cache at most once per process, even if refreshTips is called many times.
        if (initialized.compareAndSet(false, true)) {
            RootTipsModel tips = readCachedTips();
            if (tips != null) {
                applyTemplate(tips);
            }
        }
    }

    private RootTipsModel readCachedTips() {
        // A missing key yields "", and a null parse result is skipped by the caller.
        String json = PreferenceStore.getInstance().getString("tips", "");
        return JsonUtils.fromJson(json, RootTipsModel.class);
    }

    private void saveCachedTips(RootTipsModel item) {
        PreferenceStore.getInstance().putString("tips", JsonUtils.toJson(item));
        PreferenceStore.getInstance().commit();
    }

    private static Observable<HttpResponse2<RootTipsModel>> requestShareTips(HttpCallback<HttpResponse2<RootTipsModel>> c2) {
        GetShareTipsReq req = new GetShareTipsReq();

        HttpResponse2<RootTipsModel> res = new HttpResponse2<>(RootTipsModel.class);
        return HttpRequestHelper.request(req, res, c2, (byte) 0);
    }

    private static Observable<HttpResponse2<RootTipsModel>> requestSpecialShareTips(String uid, String liveId, String shareType) {
        GetSpecialShareTipsReq req = new GetSpecialShareTipsReq();
        req.live_uid = uid;
        req.liveid = liveId;
        req.share_type = shareType;

        HttpResponse2<RootTipsModel> res = new HttpResponse2<>(RootTipsModel.class);
        return HttpRequestHelper.request(req, res, null, (byte) 0);
    }

    /**
     * Only non-empty lists and a non-null title block overwrite what is held. For example, a
     * payload with three tips and an empty marks list replaces the tips and keeps the previous
     * marks.
     */
    private void applyTemplate(RootTipsModel item) {
        if (item == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(item.getTips())) {
            tips = item.getTips();
        }
        if (!CollectionUtils.isEmpty(item.marks)) {
            marks = item.marks;
        }
        if (item.share_title_block != null) {
            titleBlock = item.share_title_block;
        }
    }

    public ArrayList<MarksModel> getMarks() {
        // The choice is made per part: special marks are used only when special is on, rootTips
        // exists and its marks are non-empty; otherwise the general marks are returned.
        return isSpecialEnabled() && rootTips != null && !CollectionUtils.isEmpty(rootTips.marks) ? rootTips.marks : marks;
    }

    public ArrayList<TipsModel> getTips() {
        return isSpecialEnabled() && rootTips != null && !CollectionUtils.isEmpty(rootTips.tips) ? rootTips.tips : tips;
    }

    public ShareTitleBlockModel getShareTitleBlock() {
        return isSpecialEnabled() && rootTips != null && rootTips.share_title_block != null ? rootTips.share_title_block : titleBlock;
    }

    private void resetSpecialIfMissing() {
        if (rootTips == null) {
            setSpecialEnabled(false);
        }
    }


    /**
     * urlKey selects the endpoint that the builder resolves; this request sends no extra fields.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_TIPS", builder = InkeDefaultURLBuilder.class)
    private static class GetShareTipsReq extends ParamEntity {

    }

    /**
     * Encrypted request whose three fields are set in requestSpecialShareTips from
     * checkSpecialTips' arguments.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_SHARE_TIPS", encrypted = true, builder = InkeDefaultURLBuilder.class)
    private static class GetSpecialShareTipsReq extends ParamEntity {
        public String share_type;
        public String live_uid;
        public String liveid;
    }

}
