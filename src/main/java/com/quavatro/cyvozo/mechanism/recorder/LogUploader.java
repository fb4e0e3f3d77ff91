/*
 * Uploads an app log file to an address handed out by a token request, then reports the outcome to
 * tracking and to an optional progress dialog. Work arrives as EventBus main-thread events: one
 * collects the existing log, the other first writes the supplied text to a file. Both paths store
 * the file and task id in fields and post startUpload to the main looper. startUpload builds a
 * one-entry parameter, fetches upload addresses and hands each entry to uploadEntity, whose
 * callbacks update progress and call reportResult. Shake detection, when set, is paused for the
 * upload and restarted on errors or when the dialog is dismissed.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import de.greenrobot.event.EventBus;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.log.recorder.FileAppender;
import com.quavatro.cyvozo.base.utils.log.recorder.LogFileCollector;
import com.quavatro.cyvozo.base.utils.log.recorder.LogFileWriter;
import com.quavatro.cyvozo.mechanism.recorder.model.LogReportModel;
import com.quavatro.cyvozo.mechanism.recorder.upload.ShortVideoUploadUtil;
import com.quavatro.cyvozo.mechanism.recorder.upload.ShortVideoUploader;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.UploadAddressResultEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.param.ShortVideoUploadParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushIssueResult;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorReturnFunc;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.UploadTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class LogUploader {
    /**
     * Moves file-ready callbacks onto the main looper before startUpload runs.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String logType = "log";
    /**
     * Parameter of the current run, rebuilt by each startUpload. Every upload callback searches
     * its entity list by URL, so a newer run replaces the list that earlier callbacks search.
     */
    private ShortVideoUploadParam uploadParam;
    /**
     * Set by the writer or collector callback. collectFileEntities dereferences it, so it must be
     * non-null before startUpload runs.
     */
    private File logFile;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Sent with every tracking report and stored on the file entity. It is either the pushed
     * content or a millisecond timestamp.
     */
    private String taskId;
    /**
     * Both this field and uploadDialog are null-checked at every use, so an upload still runs
     * without a dialog or shake detection.
     */
    private ShakeShake shakeShake;
    private LogUploadDialog uploadDialog;
    /**
     * Main-looper handler that runs the delayed dialog dismissal.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final String logTag = "LogUploader";

    /**
     * The JVM creates INSTANCE when getInstance first loads this holder class.
     */
    private static final class SingletonHolder {
        private static final LogUploader INSTANCE = new LogUploader();

        private SingletonHolder() {
        }
    }

    public LogUploader() {
    }

    public static LogUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The isRegistered guard keeps repeated calls from registering this subscriber twice;
     * Logger.init still runs on every call.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Logger.init();
    }

    /**
     * EventBus delivers this on the main thread because of the method name. The event's content
     * becomes the task id for uploading the collected log.
     */
    public void onEventMainThread(TestPushEvent event) {
        Logger.log("LogUploader" + "testPush onEventMainThread");
        uploadLogs(event.content);
    }

    /**
     * The task id is the current time in milliseconds. The event content is the text to be written
     * to a file and uploaded.
     */
    public void onEventMainThread(LogUploadEvent event) {
        uploadContent(String.valueOf(System.currentTimeMillis()), event.content);
    }

    /**
     * LogFileWriter has three outcomes: a ready file starts the upload on the main looper; an
     * error reports status 1 with the exception text; onResult reports status 0 with the given
     * message and uploads nothing.
     */
    private void uploadContent(String taskId, String content) {
        this.taskId = taskId;
        LogFileWriter.write(content, new FileAppender.Callback() {
            @Override
            public void onFileReady(File file) {
                LogUploader.this.logFile = file;
                LogUploader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUploader.this.startUpload();
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                Logger.log("LogUploader" + "write log file error: " + e);
                // Called on the writer thread; reportResult runs on the main looper, as startUpload does.
                LogUploader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUploader.this.reportResult(1, String.valueOf(e));
                    }
                });
            }

            @Override
            public void onResult(String errMsg) {
                LogUploader.this.reportResult(0, errMsg);
            }
        });
    }

    /**
     * The id is stored before the file is requested so the entity built later carries it.
     */
    public void uploadLogs(String taskId) {
        this.taskId = taskId;
        Logger.requestLogFile(new LogFileCollector.Callback() {
            @Override
            public void onFileReady(File file) {
                LogUploader.this.logFile = file;
                LogUploader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUploader.this.startUpload();
                    }
                });
            }
        });
    }

    private void startUpload() {
        this.uploadParam = buildUploadParam();
        // An empty list means the log file did not exist; a toast is shown and nothing is paused,
        // shown or requested.
        if (this.uploadParam == null || CollectionUtils.isEmpty(this.uploadParam.entityList)) {
            ToastHelper.show("日志文件不存在！");
            return;
        }
        // Shake detection is paused for the upload; the error callbacks and the delayed dismissal
        // start it again.
        if (this.shakeShake != null) {
            this.shakeShake.stop();
        }
        if (this.uploadDialog != null) {
            this.uploadDialog.show();
        }
        // The address request sends the entity list as a JSON array. Each filter drops a bad
        // result instead of raising an error, so a missing token or a failed address response ends
        // the chain with no report and no dismissal.
        this.subscriptions.add(ShortVideoUploadUtil.requestUploadToken(ShortVideoUploadUtil.toJsonArray(this.uploadParam.entityList), null).filter(new Func1<HttpResponse2<String>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<String> json) {
                if (json == null || TextUtils.isEmpty(json.getData())) {
                    Logger.log("LogUploader" + "getUploadToken error!!!");
                }
                // This filter alone decides; the check above only logs.
                return Boolean.valueOf((json == null || TextUtils.isEmpty(json.getData())) ? false : true);
            }
        }).map(new Func1<HttpResponse2<String>, UploadAddressResultEntity>() {
            @Override
            public UploadAddressResultEntity call(HttpResponse2<String> json) {
                Logger.log("LogUploader" + "resolveUploadJson");
                return ShortVideoUploadUtil.parseUploadAddressResult(json.getData());
            }
        }).filter(new Func1<UploadAddressResultEntity, Boolean>() {
            @Override
            public Boolean call(UploadAddressResultEntity uploadAddressResultEntity) {
                boolean z = false;
                if (uploadAddressResultEntity == null || !uploadAddressResultEntity.isSuccess() || CollectionUtils.isEmpty(uploadAddressResultEntity.response)) {
                    Logger.log("LogUploader" + "UploadAddressResultEntity error!!!");
                }
                // Passes only a non-null, successful result with a non-empty response list; the
                // preceding check only logs.
                if (!(uploadAddressResultEntity == null || !uploadAddressResultEntity.isSuccess() || CollectionUtils.isEmpty(uploadAddressResultEntity.response))) {
                    z = true;
                }
                return Boolean.valueOf(z);
            }
        }).doOnNext(new Action1<UploadAddressResultEntity>() {
            @Override
            public void call(UploadAddressResultEntity uploadAddressResultEntity) {
                // Entity i is paired with address i, so the response must hold at least as many
                // addresses as there are entities. With the single log entry, only address 0 is
                // read. Each entity's state is set to 0 before its upload starts.
                int size = LogUploader.this.uploadParam.entityList.size();
                for (int i = 0; i < size; i++) {
                    ShortVideoUploadFileEntity entity = LogUploader.this.uploadParam.entityList.get(i);
                    entity.uploadAddressEntity = uploadAddressResultEntity.response.get(i);
                    entity.uploadState = 0;
                    LogUploader.this.uploadEntity(entity);
                }
            }
        }).subscribe(new DefaultSubscriber("UploadBusinessModel uploadCDNTask()")));
    }

    /**
     * Starts one file upload. The callbacks find their entity by comparing the task or result URL
     * with the address URL assigned in startUpload.
     */
    private void uploadEntity(final ShortVideoUploadFileEntity entity) {
        Logger.log("LogUploader" + "uploadCDNTask---type=" + entity.type + ", state=" + entity.uploadState + ", filePath=" + entity.filePath + ", length=" + entity.length + ", base64=" + entity.base64);
        ShortVideoUploader.getInstance().uploadFile(new UploadClient() {
            @Override
            public void onSuccess(final UploadTask task) {
                if (LogUploader.this.uploadParam.entityList != null) {
                    int size = LogUploader.this.uploadParam.entityList.size();
                    for (int i = 0; i < size; i++) {
                        ShortVideoUploadFileEntity item = LogUploader.this.uploadParam.entityList.get(i);
                        if (item.uploadAddressEntity != null && task.getUrl() != null && task.getUrl().equals(item.uploadAddressEntity.url)) {
                            LogUploader.this.updateProgress(item.type, task.getProgress());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFinish(final UploadResult result) {
                // Every entity whose address URL equals the result's request URL is set to state 2
                // and shown at 100%. Status 0 is then reported with that URL, which reportResult
                // treats as the download link.
                Observable.from(LogUploader.this.uploadParam.entityList).filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                    @Override
                    public Boolean call(ShortVideoUploadFileEntity item) {
                        return Boolean.valueOf(item.uploadAddressEntity != null && result.getParam() != null && item.uploadAddressEntity.url.equals(result.getParam().requestUrl));
                    }
                }).doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                    @Override
                    public void call(ShortVideoUploadFileEntity file) {
                        file.uploadState = 2;
                        LogUploader.this.updateProgress(file.type, 1.0f);
                        LogUploader.this.reportResult(0, result.getParam().requestUrl);
                    }
                }).subscribe(new DefaultSubscriber("uploadCDNTask onFinish"));
            }

            @Override
            public void onError(final UploadTask task, String errMsg, Exception e) {
                if (LogUploader.this.shakeShake != null) {
                    LogUploader.this.shakeShake.start();
                }
                Observable.from(LogUploader.this.uploadParam.entityList).filter(new Func1<ShortVideoUploadFileEntity, Boolean>() {
                    @Override
                    public Boolean call(ShortVideoUploadFileEntity item) {
                        return Boolean.valueOf(item.uploadAddressEntity != null && task != null && item.uploadAddressEntity.url.equals(task.getUrl()));
                    }
                }).doOnNext(new Action1<ShortVideoUploadFileEntity>() {
                    @Override
                    public void call(ShortVideoUploadFileEntity file) {
                        file.uploadState = 3;
                        LogUploader.this.reportResult(1, file.uploadAddressEntity.url);
                    }
                }).subscribe(new DefaultSubscriber("uploadCDNTask onError"));
            }
        }, entity).onErrorReturn(new ErrorReturnFunc<UploadResult>() {
            // Turns a stream error into a null result so the subscriber sees no error. The
            // throwable goes to Bugly's CrashReport and shake detection restarts, but no tracking
            // report or dialog message is produced.
            @Override
            public UploadResult onError(Throwable throwable) {
                if (LogUploader.this.shakeShake != null) {
                    LogUploader.this.shakeShake.start();
                }
                CrashReport.postCatchedException(throwable);
                return null;
            }
        }).subscribe(new DefaultSubscriber("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    /**
     * The entity list may be empty; startUpload checks this before any request is made.
     */
    private ShortVideoUploadParam buildUploadParam() {
        ShortVideoUploadParam uploadParam = new ShortVideoUploadParam("1");
        uploadParam.entityList = collectFileEntities();
        return uploadParam;
    }

    /**
     * Returns an empty list when the file is missing. Otherwise it holds one entry typed "log"
     * with the path, byte length and task id, and fillFileContent adds the file content.
     */
    private List<ShortVideoUploadFileEntity> collectFileEntities() {
        List<ShortVideoUploadFileEntity> fileEntityList = new ArrayList();
        if (this.logFile.exists()) {
            ShortVideoUploadFileEntity file = new ShortVideoUploadFileEntity();
            file.filePath = this.logFile.getAbsolutePath();
            file.type = this.logType;
            file.length = this.logFile.length();
            file.task = this.taskId;
            ShortVideoUploadUtil.fillFileContent(file, this.logFile);
            fileEntityList.add(file);
        }
        return fileEntityList;
    }

    /**
     * Turns a 0 to 1 fraction into a whole percentage by truncation: 0.427 becomes 42 and 1.0
     * becomes 100. A value above 100 is clamped only after it has been logged.
     */
    private synchronized void updateProgress(String type, float progress) {
        int uploadProgress = (int) (100.0f * progress);
        Logger.log("LogUploader" + "type=%s, progress=%s, uploadProgress=%s", type, Float.valueOf(progress), Integer.valueOf(uploadProgress));
        if (uploadProgress > 100) {
            uploadProgress = 100;
        }
        if (this.uploadDialog != null) {
            this.uploadDialog.setMessageText(uploadProgress + "%");
        }
    }

    private void reportResult(int resultCode, String result) {
        Logger.log("LogUploader" + "uploadCDNTask report status:%s taskid:%s content:%s", Integer.valueOf(resultCode), this.taskId, result);
        // The tracking event, carrying status, content and task id as JSON, is sent only when no
        // dialog is showing. While the dialog is visible, the result appears in the dialog
        // instead.
        if (this.uploadDialog == null || !this.uploadDialog.isShowing()) {
            TrackPushIssueResult event = new TrackPushIssueResult();
            LogReportModel model = new LogReportModel();
            model.status = resultCode;
            model.content = result;
            model.taskid = this.taskId;
            event.result = JsonUtils.toJson(model);
            Trackers.sendTrackData(event);
        }
        if (this.uploadDialog != null) {
            // On status 0 the result is the uploaded URL. It is copied to the clipboard as plain
            // text, the loading icon is hidden, the URL is shown and the message says it was
            // copied. Any other status shows a failure message. Either way, dismissal is
            // scheduled.
            if (resultCode == 0) {
                ((ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", result));
                this.uploadDialog.hideLoadingIcon();
                this.uploadDialog.setProgressText("上传成功,下载地址：\n" + result);
                this.uploadDialog.setMessageText("已复制到剪贴板");
            } else {
                this.uploadDialog.setMessageText("上传失败");
            }
            scheduleDismiss();
        }
    }

    /**
     * After 5000 ms, restarts shake detection and dismisses the dialog. Each call posts its own
     * delayed run.
     */
    private void scheduleDismiss() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LogUploader.this.shakeShake != null) {
                    LogUploader.this.shakeShake.start();
                }
                if (LogUploader.this.uploadDialog != null) {
                    LogUploader.this.uploadDialog.dismiss();
                }
            }
        }, 5000L);
    }
}
