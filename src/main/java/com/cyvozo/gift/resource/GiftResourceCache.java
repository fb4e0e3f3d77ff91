/*
 * In-memory maps of gift, bundle and label models keyed by id, backed by JSON files on disk.
 * Server lists arrive through updateGiftResources and updateGiftLabels, which merge the entries
 * into the maps and then write the list to disk. Lookups that find a map empty reload it from disk
 * first. The Observable methods emit the in-memory value when it is usable and otherwise fall back
 * to a disk load on the computation scheduler, mapping errors to 0 or null. Methods that change or
 * load the maps are synchronized on the instance.
 */
package com.cyvozo.gift.resource;

import android.graphics.Bitmap;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvozo.gift.spine.model.SVGAResourceModel;
import com.cyvozo.gift.spine.model.SenseTimeResourcesModel;
import com.cyvozo.gift.spine.model.SpineResourcesModel;
import com.cyvozo.gift.util.BitmapUtil2;
import com.cyvozo.gift.util.FileUtil;
import com.cyvozo.gift.util.GiftResourcePaths;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 礼物缓存
 */
public class GiftResourceCache {
    private static final String TAG = GiftResourceCache.class.getSimpleName();

    /**
     * 礼物版本号
     */
    public volatile int version;

    /**
     * 礼物标签版本号
     */
    public volatile String labelVersion;

    /**
     * 所有礼物
     */
    public Map<Integer, GiftResourceModel> giftResources = new LinkedHashMap<>();

    /**
     * 所有礼包
     */
    public Map<Integer, BundleResourceModel> bundleResources = new LinkedHashMap<>();

    /**
     * Bundle bitmaps keyed by bundle_id, filled asynchronously by bitmapListener after
     * downloadBundles.
     */
    SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * 所有礼物标签
     */
    public Map<Integer, GiftLabelResourceModel> giftLabels = new LinkedHashMap<>();

    /**
     * Only code in this package or subclasses can create one; GiftResourceRepository holds the
     * instance.
     */
    protected GiftResourceCache() {
    }

    /**
     * @param giftId 礼物ID
     * @return 礼物对象
     */
    GiftResourceModel getGiftResource(int giftId) {
        // The disk is read only when the map is empty; a non-empty map is never refreshed here, so
        // an id missing from it returns null straight away.
        if (giftResources == null || giftResources.size() == 0) {
            loadGiftResourcesFromDisk();
        }

        return giftResources != null ? giftResources.get(giftId) : null;
    }

    Observable<Integer> getGiftVersion() {
        // This callable is subscribed only when the in-memory version is 0. It then moves and
        // clears the spine directories before loading the list from disk.
        Observable<Integer> observable = Observable.fromCallable(new Func0<Integer>() {
            @Override
            public Integer call() {
                // 旧路径的spine缓存移到新的路径下
                GiftResourceRepository.getInstance().moveSpineCache();
                // 清理spine资源目录
                GiftResourceRepository.getInstance().clearCache();
                loadGiftResourcesFromDisk();
                return version;
            }
        }).subscribeOn(Schedulers.computation());
        // concat subscribes to the disk load only after the just() value is rejected, e.g. an
        // in-memory 12 is emitted without touching disk. If the disk also yields 0, first() fails
        // with no match and onErrorReturn turns that into 0.
        return Observable.concat(Observable.just(version), observable)
                .first(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer version) {
                        return version != 0;
                    }
                })
                .onErrorReturn(new Func1<Throwable, Integer>() {
                    @Override
                    public Integer call(Throwable throwable) {
                        return 0;
                    }
                });
    }

    Observable<String> getLabelVersion() {
        Observable<String> observable = Observable.fromCallable(new Func0<String>() {
            @Override
            public String call() {
                loadGiftLabelsFromDisk();
                return labelVersion;
            }
        }).subscribeOn(Schedulers.computation());
        // Same pattern for labels: a null or empty in-memory version triggers the disk load, and
        // null is emitted when neither source has one.
        return Observable.concat(Observable.just(labelVersion), observable)
                .first(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String version) {
                        return !TextUtils.isEmpty(version);
                    }
                })
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * @return 礼物版本号
     */
    int getVersion() {
        return version;
    }

    synchronized Observable<GiftResourceModel> getGiftResourceAsync(final int resourceId) {
        // Looks in memory first, then loads from disk on the computation scheduler and looks
        // again; a model missing from both makes first() fail, which becomes null.
        return Observable.concat(
                Observable.just(resourceId).map(new Func1<Integer, GiftResourceModel>() {
                    @Override
                    public GiftResourceModel call(Integer resourceId) {
                        return giftResources.get(resourceId);
                    }
                }),
                Observable.just(resourceId).observeOn(Schedulers.computation()).map(new Func1<Integer, GiftResourceModel>() {
                    @Override
                    public GiftResourceModel call(Integer resourceId) {
                        loadGiftResourcesFromDisk();
                        return giftResources.get(resourceId);
                    }
                })).first(new Func1<GiftResourceModel, Boolean>() {
            @Override
            public Boolean call(GiftResourceModel model) {
                return model != null;
            }
        }).onErrorReturn(new Func1<Throwable, GiftResourceModel>() {
            @Override
            public GiftResourceModel call(Throwable throwable) {
                return null;
            }
        });
    }

    @WorkerThread
    synchronized void updateGiftResources(GiftResourceListModel data) {
        if (data != null) {
            applyGiftResourceList(data);
            persistGiftResourceList(data);
        }
    }

    @WorkerThread
    synchronized void updateGiftLabels(GiftLabelResourceListModel data) {
        if (data != null) {
            applyGiftLabelList(data);
            persistGiftLabelList(data);
        }
    }

    private synchronized void applyGiftResourceList(GiftResourceListModel data) {
        if (data == null) {
            return;
        }
        // The version is overwritten by each applied list, including one loaded from disk.
        version = data.version;
        if (data.resources != null) {
            for (GiftResourceModel model : data.resources) {
                if (null == model) {
                    continue;
                }
                // All four resource lists share one id space in giftResources and are applied in
                // this order, so on a collision the later list wins, e.g. an SVGA model with id 5
                // replaces a spine model with id 5.
                giftResources.put(model.id, model);
            }
        }
        if (data.spine_resource != null) {
            for (SpineResourcesModel model : data.spine_resource) {
                if (null == model) {
                    continue;
                }
                giftResources.put(model.id, model);
            }
        }
        if (data.sensetime_resource != null) {
            for (SenseTimeResourcesModel model : data.sensetime_resource) {
                if (null == model) {
                    continue;
                }
                giftResources.put(model.id, model);
            }
        }
        if (data.svga_resource != null) {
            for (SVGAResourceModel model : data.svga_resource) {
                if (null == model) {
                    continue;
                }
                giftResources.put(model.id, model);
            }
        }
        if (data.bundle_resource != null) {
            // Bundle image downloads start before the bundles are stored; downloadBundles skips
            // null entries itself.
            downloadBundles(data.bundle_resource);
            for (BundleResourceModel model : data.bundle_resource) {
                if (null == model) {
                    continue;
                }
                bundleResources.put(model.bundle_id, model);
            }
        }
    }

    private synchronized void applyGiftLabelList(GiftLabelResourceListModel data) {
        if (data == null) {
            return;
        }
        // labelVersion is replaced even when the new list carries a null version.
        labelVersion = data.version;
        if (data.icon_info != null) {
            for (GiftLabelResourceModel model : data.icon_info) {
                if (null == model) {
                    continue;
                }
                giftLabels.put(model.icon_id, model);
            }
        }
    }

    @WorkerThread
    private synchronized void persistGiftResourceList(GiftResourceListModel data) {
        // Writes the received list to the path that loadGiftResourcesFromDisk reads back.
        FileUtil.writeStringToFile(GiftResourcePaths.giftResourceCachePath, data);
    }

    @WorkerThread
    private synchronized void persistGiftLabelList(GiftLabelResourceListModel data) {
        FileUtil.writeStringToFile(GiftResourcePaths.giftLabelResourceCachePath, data);
    }

    /**
     * 获取礼物标签
     *
     * @param iconId 标签ID
     * @return 礼物标签对象
     */
    GiftLabelResourceModel getGiftLabel(int iconId) {
        if (giftLabels == null || giftLabels.size() == 0) {
            loadGiftLabelsFromDisk();
        }

        return giftLabels != null ? giftLabels.get(iconId) : null;
    }

    /**
     * 获取礼包
     *
     * @param bundleId 礼包ID
     * @return 礼包对象
     */
    BundleResourceModel getBundle(int bundleId) {
        // Bundles come from the gift list file, so an empty bundle map reloads the whole gift
        // list.
        if (bundleResources == null || bundleResources.size() == 0) {
            loadGiftResourcesFromDisk();
        }
        return bundleResources != null ? bundleResources.get(bundleId) : null;
    }

    /**
     * For each non-null bundle, the light image URL is resolved and requested at full size; blank
     * URLs are skipped, and the bitmap arrives later tagged with bundle_id.
     */
    private void downloadBundles(List<BundleResourceModel> models) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) == null)
                continue;
            String url = ImageUrlUtils.getImageUrl(models.get(i).light);
            if (!StringUtils.isBlank(url))
                BitmapUtil2.loadRemoteBitmapUnscaled(url, models.get(i).bundle_id, bitmapListener);
        }
    }

    private BitmapUtil2.BitmapCallback bitmapListener = new BitmapUtil2.BitmapCallback() {
        @Override
        public void onBitmapLoaded(int id, Bitmap bitmap) {
            // Called once per loaded bitmap; a later bitmap for the same bundle_id overwrites the
            // earlier one.
            bitmapCache.put(id, bitmap);
        }
    };

    @WorkerThread
    private synchronized void loadGiftResourcesFromDisk() {
        // 磁盘缓存读取
        String jsonString = FileUtil.readFileToString(GiftResourcePaths.giftResourceCachePath);
        // A missing or empty file, or JSON that parses to null, leaves the maps and version
        // unchanged.
        if (!TextUtils.isEmpty(jsonString)) {
            GiftResourceListModel cached = JsonUtils.fromJson(jsonString, GiftResourceListModel.class);
            if (cached != null) {
                applyGiftResourceList(cached);
            }
        }
    }

    @WorkerThread
    private synchronized void loadGiftLabelsFromDisk() {
        // 磁盘缓存读取
        String jsonString = FileUtil.readFileToString(GiftResourcePaths.giftLabelResourceCachePath);
        // Same as the gift load, for the label file and map.
        if (!TextUtils.isEmpty(jsonString)) {
            GiftLabelResourceListModel cached = JsonUtils.fromJson(jsonString, GiftLabelResourceListModel.class);
            if (cached != null) {
                applyGiftLabelList(cached);
            }
        }
    }
}
