/*
 * Downloads a zipped resource, renames it to a .zip in the app download folder and extracts it
 * into a cache folder chosen by type. download picks that folder with getDirByType and passes it
 * to downloadZipFromNet, an RxJava chain. The chain skips work when the extracted folder already
 * has content, downloads through DownloadManager, renames the result with FileUtil.renameFile and
 * extracts it in unzipFileAsync. A failed extraction deletes the zip and the partial folder and
 * triggers one more full attempt.
 */
package com.cyvozo.gift.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ResourceDownloadManager {
    private static final String TAG = ResourceDownloadManager.class.getSimpleName();
    /**
     * Each folder is built from the app context's cache dir when the instance is created; the
     * getters rebuild a value only if it has become null.
     */
    private String spineResourceDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "spine_resource";
    private String senseTimeDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "sensetime";
    private String commonDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "common";

    private static class SingletonHolder {
        private static final ResourceDownloadManager instance = new ResourceDownloadManager();
    }

    private static ResourceDownloadManager instance = null;

    /**
     * The holder class is loaded, and so creates the instance, on the first call.
     */
    public static ResourceDownloadManager getInstance() {
        if (instance == null) {
            instance = SingletonHolder.instance;
        }
        return instance;
    }

    public String getSpineResourceDir() {
        if (spineResourceDir == null) {
            spineResourceDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "spine_resource";
        }
        return spineResourceDir;
    }

    public String getSenseTimeDir() {
        if (senseTimeDir == null) {
            senseTimeDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "sensetime";
        }
        return senseTimeDir;
    }

    public String getCommonDir() {
        if (commonDir == null) {
            commonDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "common";
        }
        return commonDir;
    }

    /**
     * "spine_resource", "sensetime" and "common" map to their own folders. Any other non-empty
     * type falls back to the spine folder, and an empty type gives null.
     */
    private String getDirByType(String type){
        String downloadDir = null;
        if (!StringUtils.isEmpty((CharSequence) type)) {
            switch (type){
                case "spine_resource":
                    downloadDir = getSpineResourceDir();
                    break;
                case "sensetime":
                    downloadDir = getSenseTimeDir();
                    break;
                case "common":
                    downloadDir = getCommonDir();
                    break;
                default:
                    downloadDir = getSpineResourceDir();
                    break;
            }
        }
        return downloadDir;
    }
    /**
     * 下载动画资源
     *
     * @param url 资源zip地址
     */
    public void download(String url, String type, boolean force) {
        if (!StringUtils.isEmpty((CharSequence) url) && !StringUtils.isEmpty((CharSequence) type)) {
            String downloadDir = getDirByType(type);
            downloadZipFromNet(url, downloadDir, force, false);
        }
    }


    /**
     * Same test as FileUtil.isNonEmptyDir: true only for an existing directory with at least one
     * entry. Each branch logs a marker for tracing.
     */
    public static boolean isFileExist(String folderPath) {
        boolean result = FileUtil.isExistingDir(folderPath);

        if (result) {
            Logger.log("----------->1");
            File fileDir = new File(folderPath);
            File[] fileList = fileDir.listFiles();

            if (fileList != null && fileList.length != 0) {
                result = true;
                Logger.log("----------->3");
            } else {
                Logger.log("----------->4");
                result = false;
            }
        } else {
            Logger.log("----------->2");
        }
        Logger.log("isFileExist--->" + result);
        return result;
    }

    /**
     * With F = TextFileReader.readFromString(url), the download is saved as F in
     * AppPaths.getDownloadDir(), renamed to F.zip there and extracted into dir/F. The download dir
     * is joined to the name with no separator, so it must end with one. isRetry is true only on
     * the recursive call, which limits a failed extraction to one extra attempt.
     */
    private synchronized void downloadZipFromNet(String url, String dir, boolean force, boolean isRetry) {
        String fileName = TextFileReader.readFromString(url);
        Observable.just(url)
                .filter(spineZipUrl -> !TextUtils.isEmpty(url))
                .filter(spineZipUrl -> {//判断zip解压出来的文件是否存在
                    String spineFilePath = dir + File.separator + fileName;
                    boolean isSpineExist = isFileExist(spineFilePath);

                    Logger.log("isSpineExist: %s, spineFilePath: %s, spineZipUrl: %s", isSpineExist, spineFilePath, spineZipUrl);
                    // Nothing is downloaded when dir/F already has content, whatever force says.
                    return !isSpineExist;
                })
                .concatMap(spineZipUrl -> {//进行spine特效zip下载操作
                    ReqDonwloadParam param = new ReqDonwloadParam(spineZipUrl);
                    param.fileName = TextFileReader.readFromString(spineZipUrl);//重命名zip包
                    param.folder = AppPaths.getDownloadDir();

                    return DownloadManager.download(param);
                })
                .filter(model -> model != null && model.isSuccess())
                .observeOn(Schedulers.computation())
                .map(model -> {
                    // After observeOn, these steps run on computation threads outside this
                    // method's lock. If F.zip already exists, renameFile deletes the new download
                    // F and the older F.zip at newPath is used.
                    String newName = model.getFileName() + ".zip";//下载下来的数字命名文件不要解压缩,需要重命名一下
                    String newPath = AppPaths.getDownloadDir() + newName;
                    FileUtil.renameFile(AppPaths.getDownloadDir(), model.getFileName(), newName, true);

                    return new File(newPath);
                })
                .filter(zipFile -> zipFile.exists())
                .filter(zipFile -> {//非强制要重新解压的话,不再解压
                    // Without force, extraction is skipped when dir/F already has content; with
                    // force it always runs.
                    if (!force) {
                        //此处判断zip巴解压出来的文件是否存在,如果存在的话就不再解压了
                        return !isFileExist(dir + File.separator + zipFile.getName().replace(".zip", ""));
                    }
                    return force;
                })
                .concatMap(zipFile -> {//进行解压操作
                    String zipName = zipFile.getName().replace(".zip", "");
                    return unzipFileAsync(zipFile.getAbsolutePath(), dir, zipName);
                })
                .doOnNext(unZipSuccess -> {
                    // A failure restarts the whole chain with isRetry true. unzipFileAsync has
                    // already deleted F.zip, so the retry's rename keeps the new download.
                    if (!unZipSuccess && !isRetry) {//解压失败的话,重新下载解压一次
                        downloadZipFromNet(url, dir, force, true);
                    }
                })
                .subscribe(new DefaultSubscriber("CommResourceDownloadManager downloadZipFileFromNet()"));
    }

    //TODO 此处解压需要后面再完善下
    private synchronized Observable<Boolean> unzipFileAsync(String zipPath, String destDir, String fileName) {
        return Observable
                .fromCallable(() -> {
                    // An IOException is printed and counted as failure, so it also leads to the
                    // cleanup below and the single retry.
                    boolean unzipResult = false;
                    String newDirPath = destDir + File.separator + fileName;
                    try {
                        unzipResult = ZipUtils.unzipFile(zipPath, newDirPath);//TODO 压缩包需要统一,压缩成一级目录，便于查询spine文件

                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // A failed zip and its partial folder are deleted so that a later attempt
                    // downloads it again rather than reusing it.
                    if (!unzipResult) {
                        FileUtil.deleteRecursively(zipPath);
                        FileUtil.deleteRecursively(newDirPath);
                    }
                    return unzipResult;
                })
                .subscribeOn(Schedulers.computation());
    }
}
