package com.quavatro.cyvozo.mechanism.newshare;

/**
 * Told how fetching a share image into a file goes: onStart when a download begins, then onSuccess with the
 * file's path or onFailure with the image's URL.
 */
public interface ResultCallback {

    void onStart();

    void onSuccess(String path);

    void onFailure(String url);
}
