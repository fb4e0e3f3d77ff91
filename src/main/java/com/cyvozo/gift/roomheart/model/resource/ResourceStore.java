/*
 * Holds the like-resource data in two places: a saved copy kept in memory and mirrored to a file,
 * and a list pushed through updateResources. getCurrentResource prefers the pushed list whenever
 * it is non-empty and otherwise returns the saved copy. Methods that return Observables only build
 * a chain, and their work happens on the computation scheduler once it is subscribed. It also owns
 * the bitmap cache keyed by resource id and the Random used for picks.
 */
package com.cyvozo.gift.roomheart.model.resource;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.cyvozo.gift.roomheart.model.RootResource;
import com.cyvozo.gift.util.BitmapUtil2;
import com.cyvozo.gift.util.GiftResourcePaths;
import com.cyvozo.gift.util.ObjectFileStore;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.Resource;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResourceStore {

    private static final String TAG = ResourceStore.class.getSimpleName();

    /** 本地缓存的资源 */
    RootResource cachedResource;
    /** 远程拉取的最新数据 */
    RootResource remoteResource = new RootResource();
    /**
     * Shared with LikeResManager so every random pick draws from one generator.
     */
    private Random random = new Random();
    /** 缓存资源图片数据 */
    SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    /**
     * 先取内存中的缓存，没有则从文件中加载缓存的点赞资源。
     */
    synchronized Observable<RootResource> loadResource() {
        // Observable.just captures cachedResource when this method is called, not when the chain
        // is subscribed. A non-null memory copy wins even if its list is empty, and the disk is
        // read only when memory holds null.
        return Observable.concat(Observable.just(cachedResource), loadFromDisk())
                .first(new Func1<RootResource, Boolean>() {
                    @Override
                    public Boolean call(RootResource rootResource) {
                        return rootResource != null;
                    }
                })
                .onErrorReturn(new Func1<Throwable, RootResource>() {
                    @Override
                    public RootResource call(Throwable throwable) {
                        // first() errors when both sources give null; this turns that case into a
                        // null value.
                        return null;
                    }
                });
    }

    /**
     * 在计算线程中读取缓存文件。
     */
    synchronized Observable<RootResource> loadFromDisk() {
        // Runs the file read on a computation thread and emits null when no object was loaded.
        return Observable.fromCallable(new Callable<RootResource>() {
            @Override
            public RootResource call() throws Exception {
                RootResource rootResource = ObjectFileStore.loadObject(
                        GiftResourcePaths.likeResourceInfoCachePath,
                        RootResource.class);
                if (rootResource == null) {
                    return null;
                } else {
                    return rootResource;
                }
            }
        }).onErrorReturn(new Func1<Throwable, RootResource>() {
            @Override
            public RootResource call(Throwable throwable) {
                // A failed read becomes null, so loadResource treats it the same as a missing
                // file.
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 缓存RootResource
     */
    synchronized Observable<RootResource> cacheResource(RootResource rootResource) {
        // Null roots and empty lists are filtered out, so they complete without a value and
        // overwrite nothing.
        return Observable.just(rootResource).filter(new Func1<RootResource, Boolean>() {
            @Override
            public Boolean call(RootResource rootResource) {
                return rootResource != null && !CollectionUtils.isEmpty(rootResource.resources);
            }
        }).doOnNext(new Action1<RootResource>() {
            @Override
            public void call(RootResource rootResource) {
                // The memory copy is set before the file write, so readers see the new data even
                // if saving then throws.
                setCachedResource(rootResource);
            }
        }).doOnNext(new Action1<RootResource>() {
            @Override
            public void call(RootResource rootResource) {
                ObjectFileStore.saveObject(GiftResourcePaths.likeResourceInfoCachePath, rootResource);
            }
        }).subscribeOn(Schedulers.computation());
    }

    synchronized Observable<ArrayList<Resource>> updateResources(ArrayList<Resource> resourceList) {
        // Null or empty lists are ignored, so an empty push cannot clear the current pushed list.
        return Observable.just(resourceList)
                .filter(new Func1<ArrayList<Resource>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<Resource> resourceList) {
                        return resourceList != null && resourceList.size() != 0;
                    }
                })
                .doOnNext(new Action1<ArrayList<Resource>>() {
                    @Override
                    public void call(ArrayList<Resource> resourceList) {
                        // A new list object replaces the existing one, so readers holding the old
                        // list never see it emptied or half filled.
                        ArrayList<Resource> resources = new ArrayList<Resource>(resourceList);
                        // Needed because this step runs later on a computation thread, outside the
                        // lock that updateResources held while building the chain.
                        synchronized (ResourceStore.this) {
                            remoteResource.resources = resources;
                        }
                    }
                }).subscribeOn(Schedulers.computation());
    }

    /**
     * 更新内存中缓存的资源
     */
    private void setCachedResource(RootResource rootResource) {
        cachedResource = rootResource;
    }

    synchronized RootResource getCurrentResource() {
        // Can return null when nothing is pushed and no copy has been loaded or cached.
        return !CollectionUtils.isEmpty(remoteResource.resources) ? remoteResource : cachedResource;
    }

    void cacheBitmap(int resId, Bitmap bitmap) {
        // A later bitmap for the same id replaces the earlier one.
        if (BitmapUtil2.isValidBitmap(bitmap)) {
            bitmapCache.put(resId, bitmap);
        }
    }

    SparseArray<Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    void clearResources() {
        if (remoteResource != null && !CollectionUtils.isEmpty(remoteResource.resources)) {
            // Empties the list object itself before dropping it, so getCurrentResource falls back
            // to cachedResource.
            remoteResource.resources.clear();
            remoteResource.resources = null;
        }
    }

    Random getRandom() {
        return random;
    }
}
