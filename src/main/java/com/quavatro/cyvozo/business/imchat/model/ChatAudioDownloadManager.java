package com.quavatro.cyvozo.business.imchat.model;

import com.quavatro.cyvozo.business.imchat.model.body.AudioFileDownloadModel;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.util.HashSet;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Downloads chat voice files into the user's folder, under the name the voice views look for
 * (the hashed address plus ".voc"). One download per message at a time; the listener hears the
 * outcome on the main thread.
 */
public class ChatAudioDownloadManager {

    private static volatile ChatAudioDownloadManager instance;
    private final Set<AudioFileDownloadModel> running = new HashSet<>();

    public static ChatAudioDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ChatAudioDownloadManager.class) {
                if (instance == null) {
                    instance = new ChatAudioDownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadAudioFile(final AudioFileDownloadModel model, final AudioDownloadListener listener) {
        synchronized (running) {
            if (!running.add(model)) {
                return;
            }
        }
        ReqDonwloadParam param = new ReqDonwloadParam(model.full_link);
        param.folder = AppPaths.getRootDir() + ViewHelper.getUserDirPath();
        param.fileName = TextFileReader.readFromString(model.full_link) + ".voc";
        DownloadManager.download(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTask>() {
                    @Override
                    public void call(DownloadTask task) {
                        finish(model, listener, task.isSuccess());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        finish(model, listener, false);
                    }
                });
    }

    private void finish(AudioFileDownloadModel model, AudioDownloadListener listener, boolean success) {
        synchronized (running) {
            running.remove(model);
        }
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onDownloadSuccess(model);
        } else {
            listener.onDownloadFailure(model);
        }
    }
}
