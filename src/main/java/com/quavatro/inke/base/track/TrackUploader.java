package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import java.util.List;

/**
 * Sends one batch of tracked events; runs onSuccess once the server took it, onFailure when it did
 * not (the batch is then kept for the next round).
 */
public interface TrackUploader {
    void upload(@NonNull @Size(min = 1) List<TrackData> cacheList, @NonNull Runnable onSuccess, @NonNull Runnable onFailure);
}
