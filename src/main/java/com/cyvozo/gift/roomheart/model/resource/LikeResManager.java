/*
 * Supplies the list of like resources and their icon bitmaps from one shared instance, with the
 * data itself held in a ResourceStore. getLikeResources tries the in-memory or on-disk copy first
 * and makes the network request only when that copy has no entries. Whichever result wins is saved
 * back to memory and disk, and its icons are downloaded into the store's bitmap cache.
 * loadDiffLikeResource replaces the list used by getRandomResource with a pushed list, without
 * touching the saved copy. clearCache drops bitmaps and the pushed list, so random picks fall back
 * to the saved copy.
 */
package com.cyvozo.gift.roomheart.model.resource;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.cyvozo.gift.roomheart.model.RootResource;
import com.cyvozo.gift.roomheart.model.req.ReqLikeResourceParam;
import com.cyvozo.gift.util.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.Resource;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 点赞资源管理器，下载资源，加载本地文件缓存的资源文件。
 */
public final class LikeResManager {
    public static final String TAG = LikeResManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static LikeResManager instance = new LikeResManager();

    /**
     * Passed to loads whose bitmap is not kept; the result is ignored.
     */
    private BitmapUtil2.BitmapCallback noOpCallback = new BitmapUtil2.BitmapCallback() {
        @Override
        public void onBitmapLoaded(int i, Bitmap bitmap) {

        }
    };

    /**
     * Stores each loaded bitmap in the store under its resource id; cacheBitmap skips invalid
     * bitmaps.
     */
    private BitmapUtil2.BitmapCallback centerCallback = new BitmapUtil2.BitmapCallback() {
        @Override
        public void onBitmapLoaded(int resId, Bitmap bitmap) {
            resourceStore.cacheBitmap(resId, bitmap);
        }
    };

    private ResourceStore resourceStore = new ResourceStore();

    public static LikeResManager getInstance() {
        return instance;
    }

    private LikeResManager() {
    }

    /**
     * Emits one value, or null when neither the saved copy nor the network gives a non-empty list.
     */
    public synchronized Observable<RootResource> getLikeResources() {
        // concat subscribes to the network request only after the local source completes without a
        // match. loadResource emits null when nothing is saved, so a null or empty local copy
        // moves on to fetchLikeResources.
        return Observable.concat(resourceStore.loadResource(), fetchLikeResources())
                .first(new Func1<RootResource, Boolean>() {
                    @Override
                    public Boolean call(RootResource rootResource) {
                        // When neither source passes this test, first() raises an error instead of
                        // completing empty; the handler below turns that error into null.
                        return rootResource != null && rootResource.resources != null && rootResource.resources.size() != 0;
                    }
                })
                .onErrorReturn(new Func1<Throwable, RootResource>() {
                    @Override
                    public RootResource call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<RootResource>() {
                    @Override
                    public void call(RootResource rootResource) {
                        // Runs on the main thread for both the local and the fetched result. It
                        // re-saves the copy and starts the icon downloads, so icons are reloaded
                        // even when the data came from disk.
                        if (rootResource != null) {
                            resourceStore.cacheResource(rootResource).subscribe();
                            cacheResourceIcons(rootResource.resources);
                        }
                    }
                });
    }

    /**
     * 获取点赞资源
     */
    synchronized public Observable<RootResource> fetchLikeResources() {
        ReqLikeResourceParam param = new ReqLikeResourceParam();
        HttpResponse2<RootResource> response = new HttpResponse2<>(RootResource.class);
        // Success responses with a non-empty list reach concatMap; anything else completes without
        // a value.
        return HttpClient.with(ResourceUtils.getContext())
                .request(param, response, null, (byte) 0)
                .filter(new Func1<HttpResponse2<RootResource>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<RootResource> response) {
                        return response.isSuccess();
                    }
                })
                .map(new Func1<HttpResponse2<RootResource>, RootResource>() {
                    @Override
                    public RootResource call(HttpResponse2<RootResource> rootResourceHttpResponse2) {
                        return rootResourceHttpResponse2.getData();
                    }
                })
                .filter(new Func1<RootResource, Boolean>() {
                    @Override
                    public Boolean call(RootResource rootResource) {
                        return rootResource != null && rootResource.resources != null && rootResource.resources.size() > 0;
                    }
                })
                .concatMap(new Func1<RootResource, Observable<? extends RootResource>>() {
                    @Override
                    public Observable<? extends RootResource> call(RootResource rootResource) {
                        if(rootResource != null){
                            for (int i = 0; i < rootResource.resources.size(); i++) {
                                if(rootResource.resources.get(i) != null){
                                    // Warms the image loader for every non-null entry; the bitmap
                                    // itself is discarded by noOpCallback.
                                    BitmapUtil2.loadRemoteBitmap(ImageUrlUtils.getImageUrl(rootResource.resources.get(i).icon), rootResource.resources.get(i).id, noOpCallback);
                                }
                            }
                            // Unlike the loop above, this pass stores bitmaps, but it has no null
                            // check, so it assumes every entry is non-null.
                            cacheResourceIcons(rootResource.resources);
                            // The caller receives the value only after cacheResource has set the
                            // memory copy and written the file, on the computation scheduler.
                            return resourceStore.cacheResource(rootResource);
                        }
                        return Observable.just(null);
                    }
                });
    }

    /**
     * 点赞资源的下载
     */
    public void loadDiffLikeResource(final ArrayList<Resource> resources) {
        // Null or empty lists are dropped by the filter, so they change nothing. The subscription
        // below is what starts the work.
        Observable.just(resources)
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<ArrayList<Resource>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<Resource> resourceList) {
                        return resourceList != null && resourceList.size() != 0;
                    }
                })
                .doOnNext(new Action1<ArrayList<Resource>>() {
                    @Override
                    public void call(final ArrayList<Resource> resourceList) {
                        downloadIcons(resources);
                        // Subscribed on its own, so the list swap happens on another computation
                        // task and may finish after this chain completes.
                        resourceStore.updateResources(resourceList).subscribe();
                    }
                })
                .subscribe(new DefaultSubscriber("LikeResManager loadDiffLikeResource()"));
    }

    /**
     * 缓存资源的中心符号图片
     */
    private void cacheResourceIcons(ArrayList<Resource> resources) {
        // downloadIcons has no guard of its own, so every call that can pass null or an empty list
        // goes through here.
        if (resources == null || resources.size() == 0) {
            return;
        }
        downloadIcons(resources);
    }

    private void downloadIcons(ArrayList<Resource> resources) {
        // Requires a non-null list of non-null entries. Each entry's icon path goes through
        // ImageUrlUtils before loading, and the result is stored by id through centerCallback.
        for (int i = 0; i < resources.size(); i++) {
            String remoteUrl = ImageUrlUtils.getImageUrl(resources.get(i).icon);
            BitmapUtil2.loadRemoteBitmap(remoteUrl, resources.get(i).id, centerCallback);
        }
    }

    /**
     * 清除所有数据。
     */
    synchronized public void clearCache() {
        // The saved copy in memory and on disk is kept, so getRandomResource still returns entries
        // from it after this.
        resourceStore.getBitmapCache().clear();
        resourceStore.clearResources();
    }

    synchronized public int getRandomResourceId() {
        Resource resource = getRandomResource();
        // 0 is returned when no resource is available, so a caller cannot tell that case apart
        // from a real id of 0.
        return resource == null ? 0 : resource.id;
    }

    synchronized public Resource getRandomResource() {
        RootResource rootResource = resourceStore.getCurrentResource();
        // Read once: updateResources may swap the list on another thread.
        ArrayList<Resource> resources = rootResource == null ? null : rootResource.resources;

        Resource resource = null;
        if (resources != null && resources.size() != 0) {
            int size = resources.size();
            // nextInt(size) gives 0 to size-1; for example, 5 entries give an index from 0 to 4.
            int index = resourceStore.getRandom().nextInt(size);
            resource = resources.get(index);
        }
        return resource;
    }

    public SparseArray<Bitmap> getBitmapCache() {
        // Returns the store's live map, so bitmaps added later by centerCallback show up in it.
        return resourceStore.getBitmapCache();
    }

    public Random getRandom() {
        // The same Random object the store uses for getRandomResource.
        return resourceStore.getRandom();
    }

}
