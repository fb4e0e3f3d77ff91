/*
 * Keeps gift resources unpacked in a spine_resource folder under the app files directory,
 * downloading any that are missing through an RxJava chain. downloadAll and downloadGift feed
 * models into downloadZipFromNet. That method skips models with no URL or whose folder already
 * exists, downloads the archive to the shared download directory and renames it with a .zip
 * suffix. It then checks the MD5 and unzips into the resource folder through unzipFile. When
 * unzipping reports failure, the whole chain starts again for the same model, up to three more
 * times.
 */
package com.cyvozo.gift.spine.model.download;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.spine.model.BaseGiftExtraModel;
import com.cyvozo.gift.spine.model.SpineResourcesModel;
import com.cyvozo.gift.util.FileUtil;
import com.cyvozo.gift.util.ZipUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpineResourceManager {

    private static final String TAG = SpineResourceManager.class.getSimpleName();
    private static SpineResourceManager sInstance = null;
    /**
     * Files-directory storage, unlike the cache folders used by GiftResourceDownloader. It is also
     * the default gift folder returned by GiftResourceDownloader.getGiftPath.
     */
    private String resourceDir = ResourceUtils.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "spine_resource";

    /**
     * The holder class loads only on the first call, and JVM class initialization creates INSTANCE
     * once. sInstance just caches that reference.
     */
    public static SpineResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = SingletonHolder.INSTANCE;
        }
        return sInstance;
    }

    private static class SingletonHolder {
        private static final SpineResourceManager INSTANCE = new SpineResourceManager();
    }

    public String getResourceDir() {
        if (resourceDir == null) {
            resourceDir = ResourceUtils.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "spine_resource";
        }
        return resourceDir;
    }

    //遍历所有礼物检查、下载、解压资源
    public void downloadAll(List<SpineResourcesModel> resourceList) {
        // A null or empty list does nothing. Null models and models whose extra is null are
        // skipped, and each remaining model starts its own independent chain.
        if (resourceList == null || resourceList.size() == 0) {
            return;
        }

        for (SpineResourcesModel model : resourceList) {
            if (model == null || model.extra == null) {
                continue;
            }
            BaseGiftExtraModel extraModel = model.getExtraModel();
            downloadZipFromNet(extraModel, 0);
        }
    }

    public void downloadGift(BaseGiftExtraModel model) {

        if (model != null) {
            downloadZipFromNet(model, 0);
        }
    }

    //下载并且解压spine资源
    private synchronized void downloadZipFromNet(final BaseGiftExtraModel extraModel, final int retryCount) {

        Observable.just(extraModel)
                .filter(new Func1<BaseGiftExtraModel, Boolean>() {
                    @Override
                    public Boolean call(BaseGiftExtraModel extraModel) {
                        //过滤掉没有下载地址的
                        return !TextUtils.isEmpty(extraModel.zipUrl);
                    }
                })
                .filter(new Func1<BaseGiftExtraModel, Boolean>() {
                    @Override
                    public Boolean call(BaseGiftExtraModel extraModel) {
                        //过滤掉已下载的
                        String name = TextFileReader.readFromString(extraModel.zipUrl);
                        // Any existing folder counts as done, even an empty one. A failed unzip
                        // deletes its folder, so a retry passes this check.
                        return !FileUtil.isExistingDir(getResourceDir() + File.separator + name);
                    }
                })
                .concatMap(new Func1<BaseGiftExtraModel, Observable<DownloadTask>>() {
                    @Override
                    public Observable<DownloadTask> call(BaseGiftExtraModel extraModel) {
                        //下载zip

                        String url = extraModel.zipUrl;
                        ReqDonwloadParam param = new ReqDonwloadParam(extraModel.zipUrl);

                        param.fileName = TextFileReader.readFromString(url);
                        // Archives land in the shared download directory; only the unpacked result
                        // is written under the resource folder.
                        param.folder = AppPaths.getDownloadDir();
                        return DownloadManager.download(param);
                    }
                })
                .filter(new Func1<DownloadTask, Boolean>() {
                    // Null or failed tasks are dropped without a retry; only unzip results reach
                    // the retry step below.
                    @Override
                    public Boolean call(DownloadTask downloadTask) {
                        //过滤掉下载失败的
                        return downloadTask != null && downloadTask.isSuccess();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<DownloadTask, File>() {
                    @Override
                    public File call(DownloadTask downloadTask) {

                        String fileNameWithExt = downloadTask.getFileName() + ".zip";
                        String destPath = AppPaths.getDownloadDir() + fileNameWithExt;
                        // Renames name to name.zip inside the download directory. The File comes
                        // from the expected path, so the existence filter confirms the rename.
                        FileUtil.renameFile(AppPaths.getDownloadDir(), downloadTask.getFileName(), fileNameWithExt, true);
                        return new File(destPath);
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file.exists();
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        // A file whose MD5 is not the resource's is dropped before unzipping.
                        if (FileUtil.matchesMd5(file, extraModel.md5)) {
                            return true;
                        }
                        FileUtil.deleteRecursively(file.getAbsolutePath());
                        return false;
                    }
                })
                .concatMap(new Func1<File, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(File file) {
                        // Removing the suffix names the target folder under the resource dir. For
                        // example, abc.zip unpacks to spine_resource/abc, which is what the skip
                        // check looks for.
                        String name = file.getName().replace(".zip", "");
                        return unzipFile(file.getAbsolutePath(), name);
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // A false unzip result re-runs downloadZipFromNet with retryCount + 1
                        // while the count is below 3. Calls therefore run with 0, 1, 2 and 3,
                        // which is at most four attempts. Each retry builds a new chain from
                        // inside this callback rather than resubscribing.
                        if (!success && retryCount < 3) {
                            downloadZipFromNet(extraModel, retryCount + 1);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<Boolean>("SpineResourceDownloadManager downloadZipFileFromNet()"));
    }

    /**
     * Unzips into resourceDir/name on the computation scheduler, deferred until subscription. On
     * success only the archive is deleted. On failure or IOException the archive and the partial
     * folder are both removed, so the next attempt downloads again and passes the folder-exists
     * check.
     */
    private synchronized Observable<Boolean> unzipFile(final String zipPath, final String fileNameWithoutExt) {

        return Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {

                boolean unzipSuc = false;
                String location = resourceDir + File.separator + fileNameWithoutExt;
                try {
                    unzipSuc = ZipUtils.unzipFile(zipPath, location);
                    if (unzipSuc) {
                        //删除下载的zip包
                        FileUtil.deleteRecursively(zipPath);
                    }

                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (!unzipSuc) {
                    FileUtil.deleteRecursively(zipPath);
                    FileUtil.deleteRecursively(location);
                }
                return unzipSuc;

            }
        }).subscribeOn(Schedulers.computation());
    }
}
