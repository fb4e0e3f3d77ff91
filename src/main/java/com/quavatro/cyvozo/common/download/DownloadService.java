/*
 * Downloads one APK over HTTP into the app's files folder, then opens the system installer on it
 * while a notification shows progress. startDownload queues an intent; onStartCommand builds and
 * posts the notification on the main thread; the IntentService worker then calls onHandleIntent,
 * which runs downloadApk. The notificationBuilder and notificationManager fields are shared by
 * these steps, so showNotification must run before downloadApk uses them. On success the
 * notification is removed and installApk runs; on an IOException the bar is cleared and a failure
 * text is shown.
 */
package com.quavatro.cyvozo.common.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.util.BrandDrawableUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    private static final String TAG = DownloadService.class.getSimpleName();

    /** Saved in the app's own files folder, which no other app can write to. */
    private static final String apkName = "lumora.apk";

    /**
     * Computed once when the class loads, from the low 32 bits of the clock, and used by every
     * notify and cancel call, so all downloads in the process update the same notification.
     */
    private static final int notificationId = (int) System.currentTimeMillis();

    /**
     * Replaced on each start command, so a queued download reports through whichever builder the
     * latest start created.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * 外部启动这个下载的接口
     *
     * @param context 上下文
     * @param downloadUrl 下载链接
     */
    public static void startDownload(Context context, String downloadUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("action.DOWNLOAD");
        intent.putExtra("extra.DOWNLOAD_URL", downloadUrl);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so the builder exists by the time
        // the worker reads it.
        showNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 显示通知栏，显示下载进度
     */
    private void showNotification() {
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(BrandDrawableUtils.getBrandIcon())
                .setContentTitle("Lumora")
                .setContentText("Lumora直播")
                .setProgress(100, 0, false)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.mn));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * 后台进程的具体逻辑
     *
     * @param intent 意图
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "action.DOWNLOAD".equals(intent.getAction())) {
            String downloadUrl = intent.getStringExtra("extra.DOWNLOAD_URL");
            downloadApk(downloadUrl);
        }
    }

    /**
     * 下载APK文件
     *
     * @param downloadUrl 下载链接
     */
    private void downloadApk(String downloadUrl) {
        int totalSize;
        float downloadSize = 0;
        int last = 0;
        boolean completed = false;
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        FileOutputStream fos = null;
        File apk = new File(getFilesDir(), apkName);
        try {
            urlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // getContentLength gives -1 when the server sends no length; the bar then turns
            // indeterminate and percent stays 0 until the end.
            totalSize = urlConnection.getContentLength();
            if (totalSize <= 0) {
                notificationBuilder.setProgress(0, 0, true);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
            input = urlConnection.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            fos = new FileOutputStream(apk);
            while ((len = input.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadSize += len;
                // Percent is truncated, and a step is posted only when a read ends exactly on a
                // multiple of ten above the previous value; e.g. 4096-byte reads of a 10000-byte
                // body give 40, 81, 100, so only 40 and 100 are posted.
                int percent = totalSize > 0 ? (int) (downloadSize / (float) totalSize * 100) : 0;
                if (percent % 10 == 0 && percent > last) {
                    updateProgress(percent);
                }
                last = percent;
            }

            fos.flush();
            fos.close();
            input.close();
            // Set only after the whole body was written and both streams closed without error; it
            // alone decides between install and failure.
            completed = true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Also runs when an exception skipped the explicit closes above.
            closeQuietly(fos);
            closeQuietly(input);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        if (completed) {
            // 更新到最大值，然后关闭Notification，安装APk
            updateProgress(100);
            installApk(getApplicationContext(), apk.getPath());
        } else {
            // A max of 0 with indeterminate false removes the bar, leaving only the failure text.
            notificationBuilder.setProgress(0, 0, false).setContentText("下载失败");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Null is skipped and a close failure is only printed, so cleanup never throws out of finally.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 在下载过程中更新Notification进度
     *
     * @param percent 下载进度
     */
    private void updateProgress(int percent) {
        notificationBuilder.setProgress(100, percent, false);
        notificationManager.notify(notificationId, notificationBuilder.build());

        // At 100 the full bar is posted and then cancelled at once; downloadApk can reach this
        // twice, from the loop and again after completion.
        if (percent == 100) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * 安装已下载的APK
     *
     * @param context 上下文
     * @param path    APK下载路径
     */
    private void installApk(Context context, String path) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N onward the installer gets a content URI from the FileProvider whose
                // authority is the package name plus ".fileProvider", with a read grant; NEW_TASK
                // is needed because the start comes from the application context, not an activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
            } else {
                // the installer before N reads the file itself, so it is made readable (not writable) to it
                new File(path).setReadable(true, false);
                fileUri = Uri.fromFile(new File(path));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
