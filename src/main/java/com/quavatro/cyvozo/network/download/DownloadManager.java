/*
 * Downloads one file per call. download wraps execute in a cold Observable on the io scheduler,
 * and execute registers a DownloadTask under its URL in a shared map before any network work, so
 * getTask sees it while it runs. The body is streamed into a name.part file in the target folder,
 * then renamed to the target name. An IOException or RuntimeException during the transfer deletes
 * the part file and marks the task failed, so subscribers read the outcome from isSuccess.
 */
package com.quavatro.cyvozo.network.download;

import android.net.Uri;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads files. Each call returns a cold Observable that downloads on the io scheduler and
 * emits the finished task, which says whether it succeeded. The tasks are kept by URL.
 */
public final class DownloadManager {

    /**
     * Keyed by URL: a later download of the same URL replaces the earlier task, so getTask only
     * ever sees the latest one.
     */
    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    /** The latest task of the URL, or null. */
    public static DownloadTask getTask(String url) {
        return url == null ? null : TASKS.get(url);
    }

    public static Observable<DownloadTask> download(final ReqDonwloadParam param) {
        return Observable.fromCallable(() -> execute(param)).subscribeOn(Schedulers.io());
    }

    static DownloadTask execute(ReqDonwloadParam param) {
        // Example: for a URL ending in /img/a.png with no fileName, the file is saved as a.png. A
        // URL with no path segment gives null, and the task fails at once.
        final String name = param.fileName != null && !param.fileName.isEmpty() ? param.fileName
                : Uri.parse(param.url).getLastPathSegment();
        final DownloadTask task = new DownloadTask(param.url, param.folder, name);
        TASKS.put(param.url, task);
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        if (name == null) {
            task.setStatus(DownloadTask.STATUS_FAILED);
            return task;
        }
        final File folder = new File(param.folder);
        final File target = new File(folder, name);
        // Writing to the .part file first means a half-written download never sits under the
        // target name.
        final File part = new File(folder, name + ".part");
        try (Response response = HttpClient.getOkHttpClient().newCall(new Request.Builder().url(param.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                final byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // Reads as (target exists and cannot be deleted) or (the rename fails); either way the
            // download counts as failed.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            task.setStatus(DownloadTask.STATUS_FINISHED);
        } catch (IOException | RuntimeException e) {
            // Drops any partial data left by the failed transfer.
            part.delete();
            task.setStatus(DownloadTask.STATUS_FAILED);
        }
        return task;
    }
}
