/*
 * Process-wide singleton in front of a GiftResourceCache. Plain getters delegate to the cache. The
 * Observable lookups try the cache, memory then disk, and fall back to GiftWallManager requests.
 * Successful, non-empty responses are written into the cache and, for gifts, spine resources are
 * handed to SpineResourceManager before the data is emitted. The class also moves and clears spine
 * directories, reads a spine config.json, and builds head entities that bind cover and avatar
 * bitmaps to spine bones.
 */
package com.cyvozo.gift.resource;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facemagic.mengine.entity.MKHeadEntity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftWallManager;
import com.cyvozo.gift.spine.model.SpineHeadModel;
import com.cyvozo.gift.spine.model.download.SpineResourceManager;
import com.cyvozo.gift.util.BitmapUtil2;
import com.cyvozo.gift.util.FileUtil;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.image2.BitmapLoader;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.network.http.ErrorReturnFunc;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 礼物资源仓库
 * 1、礼物资源信息
 * 2、礼物资源标签信息
 */
public final class GiftResourceRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile GiftResourceRepository instance = null;

    private static final String TAG = GiftResourceRepository.class.getSimpleName();

    private GiftResourceCache resourceCache;

    private GiftResourceRepository() {
        resourceCache = new GiftResourceCache();
    }

    public static GiftResourceRepository getInstance() {
        if (instance == null) {
            synchronized (GiftResourceRepository.class) {
                if (instance == null) {
                    instance = new GiftResourceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 请求礼物版本号
     *
     * @return 当前礼物版本号
     */
    public int getVersion() {
        return resourceCache.getVersion();
    }

    /**
     * 获取礼物
     *
     * @param gid 礼物ID
     * @return 礼物对象
     */
    public GiftResourceModel getGiftResource(final int gid) {
        return resourceCache.getGiftResource(gid);
    }

    /**
     * 获取礼包
     *
     * @param id 礼包ID
     * @return 礼包对象
     */
    public BundleResourceModel getBundleResource(final int id) {
        return resourceCache.getBundle(id);
    }

    /**
     * 请求礼物数据
     *
     * @param gid 礼物ID
     * @return 礼物
     */
    public synchronized Observable<GiftResourceModel> getGiftResourceObservable(final int gid) {
        // The cache observable emits null when the gift is missing; first() rejects that, so
        // concat moves on to a network fetch. Null is emitted if the network also fails to supply
        // the id.
        return Observable.concat(
                resourceCache.getGiftResourceAsync(gid),
                fetchGiftResourceFromNetwork(gid)
        ).first(new Func1<GiftResourceModel, Boolean>() {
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

    private synchronized Observable<GiftResourceModel> fetchGiftResourceFromNetwork(final int gid) {
        // Version 0 is sent. After the response has updated the cache, the id is looked up there
        // again. A response dropped by the filter completes empty, which makes the outer first()
        // fail and return null.
        return requestGiftResourceList(0).concatMap(new Func1<GiftResourceListModel, Observable<GiftResourceModel>>() {
            @Override
            public Observable<GiftResourceModel> call(GiftResourceListModel model) {
                return resourceCache.getGiftResourceAsync(gid);
            }
        });
    }

    /**
     * 请求礼物列表
     *
     * @param version 礼物版本号
     * @return 礼物列表model
     */
    public Observable<GiftResourceListModel> requestGiftResourceList(int version) {
        // Responses are handled on the computation scheduler in order: filter, then cache update
        // and persist, then spine download, then unwrapping.
        return GiftWallManager.getGiftResourceList(version)
                .observeOn(Schedulers.computation())
                .filter(new Func1<HttpResponse2<GiftResourceListModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<GiftResourceListModel> response) {
                        // A response is dropped unless it succeeded with a non-empty resources
                        // list, even if other lists such as spine_resource are filled.
                        return response.isSuccess() && response.getData() != null && !CollectionUtils.isEmpty(response.getData().resources);
                    }
                })
                .doOnNext(new Action1<HttpResponse2<GiftResourceListModel>>() {
                    @Override
                    public void call(HttpResponse2<GiftResourceListModel> response) {
                        resourceCache.updateGiftResources(response.getData());
                    }
                }).doOnNext(new Action1<HttpResponse2<GiftResourceListModel>>() {
                    @Override
                    public void call(HttpResponse2<GiftResourceListModel> response) {
                        // spine_resource is passed as received, possibly null.
                        if (response.getData() != null)
                            SpineResourceManager.getInstance().downloadAll(response.getData().spine_resource);
                    }
                }).doOnNext(new Action1<HttpResponse2<GiftResourceListModel>>() {
                    @Override
                    public void call(HttpResponse2<GiftResourceListModel> response) {
                        if (response.getData() != null) {
                        }

                    }
                }).map(new Func1<HttpResponse2<GiftResourceListModel>, GiftResourceListModel>() {
                    @Override
                    public GiftResourceListModel call(HttpResponse2<GiftResourceListModel> httpResponse) {
                        return httpResponse.getData();
                    }
                });
    }

    /**
     * 请求礼物标签列表
     *
     * @param version 礼物标签版本号
     * @return 礼物标签列表model
     */
    public Observable<GiftLabelResourceListModel> requestGiftLabelList(String version) {
        return GiftWallManager.getGiftLabelList(version)
                .observeOn(Schedulers.computation())
                .filter(new Func1<HttpResponse2<GiftLabelResourceListModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<GiftLabelResourceListModel> response) {
                        // Label responses need a non-empty icon_info list to pass.
                        return response.isSuccess() && response.getData() != null && !CollectionUtils.isEmpty(response.getData().icon_info);
                    }
                })
                .doOnNext(new Action1<HttpResponse2<GiftLabelResourceListModel>>() {
                    @Override
                    public void call(HttpResponse2<GiftLabelResourceListModel> response) {
                        resourceCache.updateGiftLabels(response.getData());
                    }
                })
                .map(new Func1<HttpResponse2<GiftLabelResourceListModel>, GiftLabelResourceListModel>() {
                    @Override
                    public GiftLabelResourceListModel call(HttpResponse2<GiftLabelResourceListModel> response) {
                        return response.getData();
                    }
                });

    }

    /**
     * 请求礼物数据
     * 先取本地礼物版本号，再按该版本号请求礼物列表
     *
     * @return 礼物列表model
     */
    public synchronized Observable<GiftResourceListModel> fetchAllGiftResources() {
        // Sends the cached version, 0 when none is known. Obtaining it can also move and clear the
        // spine directories, as getGiftVersion does.
        return resourceCache.getGiftVersion().concatMap(new Func1<Integer, Observable<GiftResourceListModel>>() {
            @Override
            public Observable<GiftResourceListModel> call(Integer version) {
                return requestGiftResourceList(version);
            }
        }).onErrorReturn(new ErrorReturnFunc<GiftResourceListModel>() {
            @Override
            public GiftResourceListModel onError(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * 移动spine的缓存
     */
    public void moveSpineCache() {
        try {
            // Both directories are named spine_resource; the old one is under the cache dir and
            // the new one under the files dir.
            String oldPath = ResourceUtils.getContext().getCacheDir().getAbsolutePath() + File.separator + "spine_resource";
            String newPath = ResourceUtils.getContext().getFilesDir().getAbsolutePath() + File.separator + "spine_resource";

            File oldPathDir = new File(oldPath);
            File newPathDir = new File(newPath);
            if (!newPathDir.exists()) {
                newPathDir.mkdirs();
            }
            // The rename result is only kept in a local; any exception is printed and swallowed so
            // the caller carries on.
            boolean result = oldPathDir.renameTo(newPathDir);
            Logger.info(TAG, new Object[]{});

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Depth-first: children are removed before their directory, and the first failed deletion
     * stops the walk with false.
     */
    private boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * 清理spine_resource缓存
     */
    public void clearCache() {
        try {
            // Deletes the whole spine resource directory; exceptions are printed and swallowed.
            String spineResourcePath = AppPaths.getSpineResourceDir();
            File spineResDir = new File(spineResourcePath);
            if (spineResDir.exists() && spineResDir.isDirectory()) {
                deleteRecursively(spineResDir);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 请求礼物标签数据
     *
     * @return 礼物标签列表model
     */
    public synchronized Observable<GiftLabelResourceListModel> fetchGiftLabelList() {
        return resourceCache.getLabelVersion().concatMap(new Func1<String, Observable<GiftLabelResourceListModel>>() {
            @Override
            public Observable<GiftLabelResourceListModel> call(String version) {
                return requestGiftLabelList(TextUtils.isEmpty(version) ? "0" : version);
            }
        }).onErrorReturn(new ErrorReturnFunc<GiftLabelResourceListModel>() {
            @Override
            public GiftLabelResourceListModel onError(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * 获取礼物标签
     *
     * @param lid 礼物标签ID
     * @return 礼物标签对象
     */
    public GiftLabelResourceModel getGiftLabel(final int lid) {
        return resourceCache.getGiftLabel(lid);
    }

    /**
     * 加载100x100的图片，失败时使用默认图
     *
     * @param url 图片地址
     * @return bitmap
     */
    public synchronized Observable<Bitmap> loadBitmap(String url) {
        // Requests a 100x100 variant of the URL. The download runs on the computation scheduler,
        // and a null result is replaced by the l2 drawable.
        final String https = ImageUrlUtils.getResizedUrl(url, 100, 100);
        return Observable.fromCallable(new Func0<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = BitmapLoader.downloadBitmap(https);
                if (bitmap == null) {
                    bitmap = BitmapUtil2.loadBitmap(ResourceUtils.getContext(), R.drawable.l2);
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * 获取spine配置
     *
     * @param dirPath 配置所在目录
     * @return spine配置
     */
    public Observable<SpineHeadModel> loadSpineHead(final String dirPath) {
        return Observable.fromCallable(new Func0<SpineHeadModel>() {
            @Override
            public SpineHeadModel call() {
                return read();
            }

            public SpineHeadModel read() {
                // Reads config.json directly inside dirPath and parses it on the computation
                // scheduler.
                String json = FileUtil.readFileToString(dirPath + File.separator + "config.json");
                return JsonUtils.fromJson(json, SpineHeadModel.class);
            }
        }).subscribeOn(Schedulers.computation());
    }

    private List<MKHeadEntity> toList(Set<MKHeadEntity> headEntities) {
        List<MKHeadEntity> entityList = null;
        // An empty or null set gives null rather than an empty list, so callers of
        // buildHeadEntities get null when nothing was bound.
        if (headEntities != null && headEntities.size() != 0) {
            entityList = new ArrayList<>();
            for (MKHeadEntity entity : headEntities) {
                entityList.add(entity);
            }
        }
        return entityList;
    }

    /**
     * For each bean, an id containing "_1" binds the cover bitmap and one containing "_2" binds
     * the avatar; an id containing both yields two entities. A missing bitmap is replaced by the
     * l2 drawable, loaded once and reused for later beans, and the list order follows the HashSet,
     * which is unspecified.
     */
    public List<MKHeadEntity> buildHeadEntities(SpineHeadModel spineHeadModel, Bitmap avatarBitmap, Bitmap coverBitmap) {
        Set<MKHeadEntity> headEntities = new HashSet<>();
        if (spineHeadModel == null || CollectionUtils.isEmpty(spineHeadModel.param)) {
            return toList(headEntities);
        }

        for (SpineHeadModel.SpineTextHeadModel head : spineHeadModel.param) {
            List<SpineHeadModel.TexHeadBean> headBeans = head.texHead;
            if (CollectionUtils.isEmpty(headBeans) || headBeans.size() == 0) {
                continue;
            }
            for (SpineHeadModel.TexHeadBean bean : headBeans) {
                // break, not continue: a null bean or id skips the rest of that head's beans.
                if (bean == null || bean.id == null) {
                    break;
                }
                if (bean.id.contains("_1")) {
                    if (coverBitmap == null) {
                        coverBitmap = BitmapUtil2.loadBitmap(ResourceUtils.getContext(), R.drawable.l2);
                    }
                    MKHeadEntity entity = new MKHeadEntity();
                    entity.boneName = bean.boneName;
                    entity.spineName = bean.spineName;
                    entity.bitmap = coverBitmap;
                    headEntities.add(entity);
                }
                if (bean.id.contains("_2")) {
                    if (avatarBitmap == null) {
                        avatarBitmap = BitmapUtil2.loadBitmap(ResourceUtils.getContext(), R.drawable.l2);
                    }
                    MKHeadEntity entity = new MKHeadEntity();
                    entity.boneName = bean.boneName;
                    entity.spineName = bean.spineName;
                    entity.bitmap = avatarBitmap;
                    headEntities.add(entity);
                }
            }
        }
        return toList(headEntities);
    }
}
