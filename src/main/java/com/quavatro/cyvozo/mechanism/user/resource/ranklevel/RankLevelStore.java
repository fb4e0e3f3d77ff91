/*
 * Keeps rank-level models in memory, keyed by level. It fills them from a persisted copy first and
 * then asks the server for a newer list, sending the cached version. A successful, non-empty reply
 * replaces the persisted copy and is merged into the in-memory map. ensureLoaded does this once
 * per client version; getLevel does it again whenever the map is still empty.
 */
package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.util.SparseArray;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.user.cache.SharedValueCache;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RankLevelStore {

    /**
     * The client version is part of the key, so a new client version starts with the flag false
     * and loads again.
     */
    private final PreferenceUtils.BooleanPreference loadedFlag =
            PreferenceUtils.booleanPreference(
                    ResourceUtils.getAppContext().getSharedPreferences("duomi_share_preference", 0),
                    "resource_loaded_rank" + ChannelManager.getClientVersion(),
                    false);

    private final SparseArray<RankLevelModel> levels = new SparseArray<>();
    private final SharedValueCache<RankLevelListModel> cache = new SharedValueCache<>("resource_rank_level", RankLevelListModel.class);

    /**
     * Shared by every request this store makes. A reply with an empty or missing list is ignored,
     * so the previously cached list stays in use.
     */
    private HttpCallback<HttpResponse2<RankLevelListModel>> callback = new HttpCallback<HttpResponse2<RankLevelListModel>>() {
        @Override
        public void onSuccess(HttpResponse2<RankLevelListModel> response) {
            boolean successful = response != null && response.isSuccess() && response.getData() != null;
            if(successful) {
                RankLevelListModel resource = response.getData();
                if(!CollectionUtils.isEmpty(resource.resources)) {
                    cache.setValue(resource);
                    putLevels(resource);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            //do nothing
        }
    };

    /**
     * 每个客户端版本只加载一次，标识保存在SharedPreferences中
     */
    @WorkerThread
    public void ensureLoaded() {
        if (!loadedFlag.get()) {            //上次保存的标识
            // The flag is set before the load starts, so a failed request is not retried through
            // ensureLoaded until the client version changes. getLevel still retries while the map
            // is empty.
            loadedFlag.set(true); //设置状态为上次已加载
            loadResources();
        }
    }

    private void loadResources() {
        final RankLevelListModel old = cache.getValue();
        if (old != null) {
            putLevels(old);
        }
        final RankLevelListModel model = old;
        // With no cached list the version sent is 0. Otherwise it is the cached list's version,
        // for example 7.
        requestResources(callback, model != null ? model.version : 0); //拉取最新配置
    }

    @Nullable
    public RankLevelModel getLevel(int level) {
        // While no levels are known, each call reloads the cached copy and sends another request.
        // The lookup then returns whatever the map holds at that moment, which can be null.
        if(levels.size()==0){
            loadResources();
        }

        return levels.get(level);
    }

    /**
     * Merges into the existing map without clearing it. Levels missing from the new list keep
     * their old entries, and a later entry with the same level replaces an earlier one.
     */
    private void putLevels(@NonNull RankLevelListModel model) {
        if (!CollectionUtils.isEmpty(model.resources)) {
            for (RankLevelModel rankLevel : model.resources) { //遍历
                if(rankLevel != null) {
                    levels.put(rankLevel.level,rankLevel );
                }
            }
        }
    }


    private void requestResources(HttpCallback<HttpResponse2<RankLevelListModel>> resultCallback, int version) {
        RequestRankResourceParam request = new RequestRankResourceParam();
        request.version = String.valueOf(version);
        request.scale = String.valueOf(3);
        request.ui_version = 1;
        // Subscribing is what actually sends the request. The result reaches the store only
        // through resultCallback.
        HttpRequestHelper.request(request, new HttpResponse2<>(RankLevelListModel.class), resultCallback, (byte) 0).subscribe();
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "RANK_RESOURCE", builder = InkeDefaultURLBuilder.class)
    private static class RequestRankResourceParam extends ParamEntity {
        public String version;
        public String scale;
        public int ui_version;
    }

    /**
     * Kept as the persisted form through SharedValueCache. Changing its fields affects reading
     * values already stored.
     */
    private static class RankLevelListModel extends BaseModel {
        private static final long serialVersionUID = 1;
        public int version;
        public ArrayList<RankLevelModel> resources;
    }

}
