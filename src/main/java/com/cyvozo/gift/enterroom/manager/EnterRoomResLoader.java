/*
 * Loads the list of enter-room resources, preferring a network response and falling back to the
 * cached model. It then starts preloading each resource into EnterRoomResCache on the main thread.
 * Type 1 entries are fetched as bitmaps. Type 3 entries are either Lottie bundles, which are
 * downloaded, unzipped under the app cache directory and parsed into compositions, or other
 * animations handed to ResourceDownloadManager. One shared instance owns the cache, callers read
 * bitmaps, compositions and folders back by resource id, and the work starts only when the
 * Observable from loadEnterRoomRes is subscribed.
 */
package com.cyvozo.gift.enterroom.manager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;
import com.cyvozo.gift.util.BitmapUtil2;
import com.cyvozo.gift.util.FileUtil;
import com.cyvozo.gift.util.LottieUtils;
import com.cyvozo.gift.util.ResourceDownloadManager;
import com.cyvozo.gift.util.ZipUtils;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EnterRoomResLoader {

    private EnterRoomResCache resCache;

    /**
     * Set once in the constructor to the app cache directory plus cacheDirName. Unzipped Lottie
     * bundles live here, one subfolder per name derived from a URL.
     */
    private String cacheDir;
    private final String cacheDirName = "enterR";

    /**
     * A failed download is retried while the retry count is below this value, so a resource gets
     * at most four attempts, with retry 0, 1, 2 and 3.
     */
    private final int maxRetries = 3;

    private final int defaultType = 1;
    /**
     * The type argument is the resource id passed in loadEnterRoomRes, so bitmaps are cached by
     * id. An invalid bitmap leaves no entry.
     */
    private BitmapUtil2.BitmapCallback bitmapListener = new BitmapUtil2.BitmapCallback() {

        @Override
        public void onBitmapLoaded(int type, Bitmap bitmap) {
            if (BitmapUtil2.isValidBitmap(bitmap)) {
                resCache.putBitmap(type, bitmap);
            }
        }
    };

    /**
     * The JVM creates the instance when getInstance first touches this class, and class
     * initialisation runs only once, even across threads.
     */
    private static class SingletonHolder {
        private static volatile EnterRoomResLoader instance = new EnterRoomResLoader();
    }

    private EnterRoomResLoader() {
        cacheDir = GlobalContext.getAppContext().getCacheDir().getAbsolutePath() + File.separator + cacheDirName;
        resCache = new EnterRoomResCache();
    }

    public static EnterRoomResLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The network is tried first. concat subscribes to the cached model only when the network
     * Observable completes without a model whose common_resource list is non-empty. If the network
     * Observable errors, concat stops, onErrorReturn turns the error into null and the filter
     * drops it, so nothing is emitted. The second check is needed because onErrorReturn also emits
     * null when no source yields a match.
     */
    public synchronized Observable<EnterRoomResListModel> loadEnterRoomRes() {
        return Observable.concat(
                fetchFromNetwork(),
                resCache.loadModel()
        ).first(new Func1<EnterRoomResListModel, Boolean>() {
            @Override
            public Boolean call(EnterRoomResListModel model) {
                return model != null
                        && model.common_resource != null && model.common_resource.size() != 0;
            }
        }).onErrorReturn(new Func1<Throwable, EnterRoomResListModel>() {
            @Override
            public EnterRoomResListModel call(Throwable throwable) {
                return null;
            }
        }).filter(new Func1<EnterRoomResListModel, Boolean>() {
            @Override
            public Boolean call(EnterRoomResListModel model) {
                return model != null
                        && model.common_resource != null && model.common_resource.size() != 0;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<EnterRoomResListModel>() {
            @Override
            public void call(EnterRoomResListModel model) {

                // Runs on the main thread after the filter, so the model and its list are non-null
                // here. The model is saved again even when it came from the cache, and the save
                // runs on the computation scheduler without delaying the loop below.
                resCache.cacheModel(model).subscribe(new DefaultSubscriber("saveEnterRoomListModelObs"));

                // Each resource is dispatched by type. Null entries and types other than 1 and 3
                // are skipped.
                for (int i = 0, size = model.common_resource.size(); i < size; ++i) {
                    EnterRoomResListModel.CommonResource res = model.common_resource.get(i);
                    if (res == null) {
                        continue;
                    }

                    switch (res.type) {
                        case 1:
                            String url = ImageUrlUtils.getImageUrl(res.url);
                            // The id is passed as the callback's type, which bitmapListener uses
                            // as the cache key.
                            BitmapUtil2.loadRemoteBitmapUnscaled(url, res.id, bitmapListener);
                            break;
                        case 3:
                            Logger.log("" + res.id);
                            if (res.animType == 1) { //lottie
                                String urlStr = res.url;
                                // Starts a separate chain for each Lottie resource with retry
                                // count 0; its outcome is not part of the returned Observable.
                                preloadAnimRes(res.id, urlStr, 0);
                            }
                            else if (res.animType == 2) {
                                String animUrl = ImageUrlUtils.getImageUrl(res.url);
                                ResourceDownloadManager.getInstance().download(animUrl, "common", true);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fills the composition and folder caches for resId from resPath and returns at once. A chain
     * on the computation scheduler skips ids that are already cached and reuses a valid unzipped
     * bundle when one exists. Otherwise it downloads the archive, unzips it under cacheDir and
     * parses its JSON. A failed download starts a fresh call with retry plus one, which repeats
     * all of these checks.
     */
    private void preloadAnimRes(final int resId, final String resPath, final int retry) {
        Observable.just(resId).observeOn(Schedulers.computation())
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer id) {
                        // An id that already has a composition skips all disk and network work.
                        return resCache.getComposition(id) == null;
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(final Integer integer) {
                        final File file = findValidCacheFile(resPath);
                        // When no valid bundle exists, the stale cache folder is removed and true
                        // lets the chain go on to the download.
                        if (file == null) {
                            FileUtil.deleteFile(getCacheFile(resPath));
                            return true;
                        } else {
                            final JSONObject jsonObject = LottieUtils.readJsonFile(file);
                            if (jsonObject == null) {
                                FileUtil.deleteFile(getCacheFile(resPath));
                                return true;
                            } else {
                                LottieUtils.loadComposition(jsonObject, new LottieUtils.CompositionCallback() {
                                    @Override
                                    public void onCompositionLoaded(LottieComposition composition) {
                                        if (composition != null) {
                                            resCache.putComposition(integer, composition);
                                            // The stored folder is the JSON file's parent
                                            // directory inside the unzipped bundle.
                                            resCache.putFolder(integer, file.getParent());
                                        } else {
                                            FileUtil.deleteFile(getCacheFile(resPath));
                                        }
                                    }
                                });
                                // Returning false ends this chain, and the composition is stored
                                // later by the callback. A parse failure there only deletes the
                                // cache folder, and no download follows within this call.
                                return false;
                            }
                        }
                    }
                })
                .concatMap(new Func1<Integer, Observable<DownloadTask>>() {
                    @Override
                    public Observable<DownloadTask> call(Integer integer) {
                        ReqDonwloadParam param = new ReqDonwloadParam(resPath);
                        param.folder = AppPaths.getDownloadDir();
                        // The download file name is derived from the URL in the same way
                        // getCacheFile derives the cache folder name.
                        String fileName = TextFileReader.readFromString(resPath);
                        param.fileName = fileName;
                        return DownloadManager.download(param);
                    }
                })
                .filter(new Func1<DownloadTask, Boolean>() {
                    @Override
                    public Boolean call(DownloadTask result) {
                        boolean res = result != null && result.isSuccess();
                        // A retry runs as a new, independent call, and this chain still stops
                        // because the failed result is filtered out.
                        if (!res && retry < maxRetries) {
                            preloadAnimRes(resId, resPath, retry + 1);
                        }

                        return res;
                    }
                })
                .map(new Func1<DownloadTask, File>() {
                    @Override
                    public File call(DownloadTask result) {
                        return new File(AppPaths.getDownloadDir(), result.getFileName());
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file != null && file.exists();
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        boolean unzipRes;
                        try {
                            // When the task reports the requested name, this target is the folder
                            // getCacheFile(resPath) returns, which findValidCacheFile checks next.
                            // An IOException counts as a failed unzip and ends the chain without a
                            // retry.
                            unzipRes = ZipUtils.unzipFile(file.getAbsolutePath(), cacheDir + File.separator + file.getName());
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                            unzipRes = false;
                        }

                        return unzipRes;
                    }
                })
                .doOnNext(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // 检查解压后的缓存文件
                        final File cacheFile = findValidCacheFile(resPath);
                        if (cacheFile == null) {
                            FileUtil.deleteFile(getCacheFile(resPath)); // 缓存文件不合法，删除
                        } else {
                            final JSONObject jsonObject = LottieUtils.readJsonFile(cacheFile);
                            if (jsonObject == null) {
                                FileUtil.deleteFile(getCacheFile(resPath)); // 缓存文件不合法，删除
                            } else {
                                LottieUtils.loadComposition(jsonObject, new LottieUtils.CompositionCallback() {
                                    @Override
                                    public void onCompositionLoaded(LottieComposition composition) {
                                        if (composition != null) {
                                            resCache.putComposition(resId, composition);
                                            resCache.putFolder(resId, cacheFile.getParent());
                                        } else {
                                            FileUtil.deleteFile(getCacheFile(resPath));
                                        }
                                    }
                                });
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<File>("loadEnterRAnimRes to memory..."));
    }

    /**
     * Maps a URL to its folder under cacheDir, named by TextFileReader.readFromString. The folder
     * need not exist.
     */
    private File getCacheFile(String url) {
        String fileName = TextFileReader.readFromString(url);
        return new File(cacheDir, fileName);
    }

    /**
     * Returns the JSON file of a cached bundle, or null. It looks for a bundle file inside the
     * URL's cache folder and then a JSON file inside that bundle. The folder is deleted when
     * either is missing or the JSON path does not exist. If the folder itself is absent, it
     * returns null without deleting anything.
     */
    private File findValidCacheFile(String url) {
        File res = null;

        File cacheFile = getCacheFile(url);
        if (FileUtil.isExistingDir(cacheFile.getAbsolutePath())) {
            String bundleFilePath = FileUtil.findBundleFile(cacheFile.getAbsolutePath());
            if (StringUtils.isEmpty(bundleFilePath)) {
                FileUtil.deleteFile(cacheFile);
            }
            else {
                String jsonFile = FileUtil.findJsonFile(bundleFilePath);
                if (StringUtils.isEmpty(jsonFile)) {
                    FileUtil.deleteFile(cacheFile);
                }
                else {
                    File jsonF = new File(jsonFile);
                    if (!jsonF.exists()) {
                        FileUtil.deleteFile(cacheFile);
                    }
                    else {
                        res = jsonF;
                    }
                }
            }
        }

        return res;
    }

    public Bitmap getBitmap(int id) {
        return resCache.getBitmap(id);
    }

    /**
     * Returns null until the composition for id has been parsed; the matching folder is stored at
     * the same time.
     */
    public LottieComposition getComposition(int id) {
        return resCache.getComposition(id);
    }

    public String getFolder(int id) {
        return resCache.getFolder(id);
    }

    /**
     * Requests the resource list once. A response that is not successful is filtered out, so the
     * Observable completes empty and loadEnterRoomRes moves on to the cache. A successful
     * response's data may still be null or empty, which the caller's predicate rejects.
     */
    private synchronized Observable<EnterRoomResListModel> fetchFromNetwork() {
        EnterRoomResParam param = new EnterRoomResParam();
        HttpResponse2<EnterRoomResListModel> response = new HttpResponse2(EnterRoomResListModel.class);
        return HttpClient.getInstance(GlobalContext.getAppContext()).request(param, response, null, (byte) 0).filter(new Func1<HttpResponse2<EnterRoomResListModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<EnterRoomResListModel> response) {
                return response.isSuccess();
            }
        }).map(new Func1<HttpResponse2<EnterRoomResListModel>, EnterRoomResListModel>() {
            @Override
            public EnterRoomResListModel call(HttpResponse2<EnterRoomResListModel> response) {
                return response.getData();
            }
        });
    }
}
