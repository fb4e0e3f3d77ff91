/*
 * Keeps verified models in memory, keyed by each model's id, and looks them up by user id. It
 * fills the map from a persisted copy, then requests a newer list using the cached version. A
 * successful, non-empty reply is persisted and merged into the map. Loading runs once per client
 * version through ensureLoaded, and again from getModel while the map is empty.
 */
package com.quavatro.cyvozo.mechanism.user.resource.verification;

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
public class VerifiedModelStore {

    /**
     * The client-version suffix makes each new client version load once more.
     */
    private final PreferenceUtils.BooleanPreference loadedFlag =
            PreferenceUtils.booleanPreference(
                    ResourceUtils.getAppContext().getSharedPreferences("duomi_share_preference", 0),
                    "resource_loaded_verified" + ChannelManager.getClientVersion(),
                    false);

    private final SparseArray<VerifiedModel> models = new SparseArray<>();
    private final SharedValueCache<VerifiedListModel> cache = new SharedValueCache<>("resource_verified", VerifiedListModel.class);
    /**
     * Only a successful reply with a non-empty list changes anything. Otherwise the cached list
     * and the map stay as they were.
     */
    private HttpCallback<HttpResponse2<VerifiedListModel>> callback = new HttpCallback<HttpResponse2<VerifiedListModel>>() {
        @Override
        public void onSuccess(HttpResponse2<VerifiedListModel> response) {
            boolean successful = response != null && response.isSuccess() && response.getData() != null;
            if (successful) {
                VerifiedListModel resource = response.getData();
                if (!CollectionUtils.isEmpty(resource.resources)) {
                    cache.setValue(resource);
                    putModels(resource);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            //do nothing
        }
    };

    @WorkerThread
    public void ensureLoaded() {
        if (!loadedFlag.get()) {
            // Set before loading, so if the request fails, ensureLoaded does not repeat it for
            // this client version.
            loadedFlag.set(true);
            loadResources();
        }
    }

    /**
     * Uses the same key space as putModels: the user id must equal a model's id. While the map is
     * empty, every call reloads and sends another request.
     */
    public VerifiedModel getModel(int userId) {
        if (models.size() == 0) {
            loadResources();
        }
        return models.get(userId);
    }

    /**
     * Merges without clearing, so ids missing from a newer list keep their old models. A later
     * item with a duplicate id wins.
     */
    private void putModels(VerifiedListModel value) {
        if(value != null && !CollectionUtils.isEmpty(value.resources)) {
            for (VerifiedModel item : value.resources) {
                models.put(item.id, item);
            }
        }
    }

    private void loadResources() {
        final VerifiedListModel old = cache.getValue();
        if (old != null) {
            putModels(old);
        }
        // Sends version 0 when nothing is cached, through versionOf.
        requestResources(callback, versionOf(old));
    }

    private int versionOf(@Nullable VerifiedListModel model) {
        return model != null ? model.version : 0;
    }

    private void requestResources(HttpCallback<HttpResponse2<VerifiedListModel>> resultCallback, int version) {
        RequestVerifiedResourceParam request = new RequestVerifiedResourceParam();
        request.version = String.valueOf(version);
        request.scale = String.valueOf(3);
        // The request runs only once subscribed, and replies are handled by resultCallback.
        HttpRequestHelper.request(request, new HttpResponse2<>(VerifiedListModel.class), resultCallback, (byte) 0).subscribe();
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "VERIFIED_RESOURCE", builder = InkeDefaultURLBuilder.class)
    private static class RequestVerifiedResourceParam extends ParamEntity {
        public String version;
        public String scale;
    }

    /**
     * Persisted by SharedValueCache under its own key, so its field layout must stay readable for
     * lists already stored.
     */
    private static class VerifiedListModel extends BaseModel {
        private static final long serialVersionUID = 1;
        public int version;
        public ArrayList<VerifiedModel> resources;
    }
}
