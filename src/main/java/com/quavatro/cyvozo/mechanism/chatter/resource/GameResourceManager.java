/*
 * Keeps one process-wide map from game resource id to pic string. The map is filled by an HTTP
 * callback that also writes the successful response to a cache file. Lookups go through getPicById
 * on the single instance, and the loading flag is cleared whenever a request finishes, whether it
 * succeeds or fails.
 */
package com.quavatro.cyvozo.mechanism.chatter.resource;

import android.util.SparseArray;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.cyvozo.gift.util.ObjectFileStore;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class GameResourceManager {

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "GAME_RESOURCE", builder = InkeDefaultURLBuilder.class)
    static class ReqGameResourceParam extends ParamEntity {
        public int scale;
        public int version;
    }

    private static final GameResourceManager instance = new GameResourceManager();

    private GameResourceManager() {
    }

    private boolean loading = false;
    public SparseArray<String> picMap = null;

    public static GameResourceManager getInstance() {
        return instance;
    }

    /**
     * Returns null both before any response has filled the map and when the id has no entry.
     */
    public static String getPicById(int id) {
        return getInstance().picMap == null ? null : getInstance().picMap.get(id);
    }

    HttpCallback<HttpResponse2<GameResourceModel>> resourceCallback = new HttpCallback<HttpResponse2<GameResourceModel>>() {

        @Override
        public void onSuccess(HttpResponse2<GameResourceModel> result) {
            loading = false;
            if (result != null && result.isSuccess()) {
                GameResourceModel model = result.getData();
                // Only a non-null model with at least one entry is saved and cached, so an empty
                // list leaves the previous map and cache file as they were.
                if (model != null && !CollectionUtils.isEmpty(model.gr)) {
                    ObjectFileStore.saveObject(AppPaths.getCacheRootDir() + "gameResource.cache", model);
                    cachePics(model);
                }
            }
        }

        @Override
        public void onFail(int err, String msg) {
            loading = false;
        }
    };

    private void cachePics(GameResourceModel model) {
        if (model != null && !CollectionUtils.isEmpty(model.gr)) {
            if (picMap == null) {
                picMap = new SparseArray<>();
            }
            // Entries are added to the existing map without clearing it. Ids missing from a newer
            // response keep their old pic, and a repeated id ends with the last pic in list order.
            // Null entries are skipped.
            for (GameResourcePicModel picModel : model.gr) {
                if (picModel != null) {
                    picMap.put(picModel.id, picModel.pic);
                }
            }
        }
    }
}
