/*
 * Fetches a gift's zip resource and unpacks it into a folder chosen by gift type, using one RxJava
 * chain per call. downloadGift passes a non-null model to downloadZipFromNet. That method resolves
 * the folder with getGiftPath and skips models with no URL or whose unpacked folder already has
 * content. It then downloads the archive, renames it to carry a .zip suffix, checks its MD5 and
 * unzips it through unzipFile. The unpacked folder uses the same URL-derived name that the skip
 * check tests, so a finished resource is not fetched again.
 */
package com.cyvozo.gift.spine.model.download;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.spine.GiftLogMessages;
import com.cyvozo.gift.spine.model.BaseGiftExtraModel;
import com.cyvozo.gift.util.FileUtil;
import com.cyvozo.gift.util.GiftViewUtils;
import com.cyvozo.gift.util.ZipUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 礼物资源下载工具类
 */
public class GiftResourceDownloader {

    private static final String TAG = GiftResourceDownloader.class.getSimpleName();
    /**
     * Both paths sit under the app cache directory and are computed once, when the class loads.
     */
    private static String sensetimeDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "sensetime";
    private static String svgaDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "svga";

    /**
     * Returns a new instance on every call. Nothing is kept per instance, so callers share only
     * the static folder paths.
     */
    public static GiftResourceDownloader getInstance() {
        return new GiftResourceDownloader();
    }

    /**
     * Recomputes the path only when the field is null. In the shown code the field is set at class
     * load and never cleared.
     */
    public static String getSensetimeDir() {
        if (sensetimeDir == null) {
            sensetimeDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "sensetime";
        }
        return sensetimeDir;
    }

    public static String getSvgaDir() {
        if (svgaDir == null) {
            svgaDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "svga";
        }
        return svgaDir;
    }

    public void downloadGift(BaseGiftExtraModel model) {

        if (model != null) {
            downloadZipFromNet(model, 0);
        }
    }

    /**
     * Picks the storage folder for a gift type and creates it if it is missing. Type 6 maps to
     * getSvgaDir and types 4 and 5 map to getSensetimeDir. Every other type keeps the resource
     * folder of SpineResourceManager. For example, type 5 yields <cacheDir>/sensetime and type 1
     * yields <filesDir>/spine_resource.
     */
    public static String getGiftPath(int type) {
        String path = SpineResourceManager.getInstance().getResourceDir();
        if (type == 6) {
            path = GiftResourceDownloader.getSvgaDir();
        }
        if (type == 4 || type == 5) {
            path = GiftResourceDownloader.getSensetimeDir();
        }

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        Logger.debug("---->giftType:" + type + "---path:" + path);
        return path;
    }


    //下载并且解压礼物资源
    private synchronized void downloadZipFromNet(final BaseGiftExtraModel extraModel, int retryCount) {

        // Every later stage reads and writes inside this one folder, captured here for the
        // anonymous stages.
        final String dir = getGiftPath(extraModel.type);

        GiftViewUtils.getFileSuffix(extraModel.type);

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
                        // Only a non-empty folder counts as done, so a missing or empty folder
                        // lets the resource be fetched again.
                        boolean downloaded = FileUtil.isNonEmptyDir(dir + File.separator + name);
                        Logger.log(true,GiftLogMessages.downloadLogWithDetails(3,dir + File.separator + name,Boolean.toString(downloaded)));
                        return !downloaded;
                    }
                })
                .concatMap(new Func1<BaseGiftExtraModel, Observable<DownloadTask>>() {
                    @Override
                    public Observable<DownloadTask> call(BaseGiftExtraModel extraModel) {
                        //下载zip

                        String url = extraModel.zipUrl;

                        // The archive is saved in the gift folder under the URL-derived name with
                        // no extension; the rename stage adds .zip.
                        ReqDonwloadParam param = new ReqDonwloadParam(extraModel.zipUrl);
                        param.fileName = TextFileReader.readFromString(url);
                        param.folder = dir;

                        Logger.log(true,GiftLogMessages.downloadLogMessage(4));

                        return DownloadManager.download(param);
                    }
                })
                .filter(new Func1<DownloadTask, Boolean>() {
                    @Override
                    public Boolean call(DownloadTask downloadTask) {
                        //过滤掉下载失败的
                        Logger.log(true,GiftLogMessages.downloadLogWithDetail(5,Boolean.toString(downloadTask.isSuccess())));
                        // A failed task ends the chain here without an error, so nothing later
                        // runs and nothing is retried. After this step, renaming, MD5 checking and
                        // unzipping move to the computation scheduler.
                        return downloadTask.isSuccess();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<DownloadTask, File>() {
                    @Override
                    public File call(DownloadTask downloadTask) {
                        String fileNameWithExt = downloadTask.getFileName() + ".zip";
                        String destPath = dir + File.separator + fileNameWithExt;
                        // Renames dir/name to dir/name.zip, so a derived name abc becomes
                        // dir/abc.zip. The File is built from the expected path, not from the
                        // rename result, so the existence filter below is what confirms the
                        // rename.
                        FileUtil.renameFile(dir, downloadTask.getFileName(), fileNameWithExt, true);

                        File reference = new File(destPath);
                        Logger.log(true,GiftLogMessages.downloadLogWithDetail(6,reference.getAbsolutePath()));
                        return reference;
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        Logger.debug("--->file exists:"+Boolean.toString(file.exists()));
                        Logger.log(true,GiftLogMessages.downloadLogMessage(7));
                        // A missing archive, for instance after a failed rename, drops the item
                        // without an error.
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
                        // Removing the suffix gives the unpack folder, so dir/abc.zip unpacks into
                        // dir/abc. That is the folder the skip check tests.
                        String name = file.getName().replace(".zip", "");
                        return unzipFile(dir, file.getAbsolutePath(), name);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        // Any upstream error is logged here and replaced by a null item, so it
                        // never reaches the subscriber's onError.
                        Logger.log(true, GiftLogMessages.downloadLogMessage(9));
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber<Boolean>("SpineResourceDownloadManager downloadZipFileFromNet()"));
    }


    /**
     * Defers the unzip in a Callable on the computation scheduler, so nothing is extracted until
     * the returned Observable is subscribed. On failure or IOException it deletes both the archive
     * and the partly written folder, so a half-filled folder is never taken as done. On success
     * the archive stays beside the folder. It emits true or false rather than an error for
     * IOException.
     */
    private synchronized Observable<Boolean> unzipFile(final String dir, final String zipPath, final String fileNameWithoutExt) {

        return Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {

                boolean unzipSuc;
                String location = dir + File.separator + fileNameWithoutExt;
                try {
                    unzipSuc = ZipUtils.unzipFile(zipPath, location);

                } catch (IOException e) {
                    unzipSuc = false;
                    ThrowableExtension.printStackTrace(e);
                }
                if (!unzipSuc) {
                    FileUtil.deleteRecursively(zipPath);
                    FileUtil.deleteRecursively(location);
                }
                Logger.log(true, GiftLogMessages.downloadLogWithDetail(8, Boolean.toString(unzipSuc)));
                return unzipSuc;
            }
        }).subscribeOn(Schedulers.computation());
    }
}
