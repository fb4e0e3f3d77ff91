/*
 * A process-wide MediaPlayer singleton that also tracks the last two TouchToHearView items and the
 * URL being played. stopPlayback first toggles the newest view by a click if it is playing, then
 * pauses, stops and resets the player, and finally clears the view list and
 * IMChattingView.chatModel.
 */
package com.quavatro.cyvozo.common.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.imchat.view.IMChattingView;
import com.quavatro.cyvozo.common.widget.TouchToHearView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class VoicePlayer extends MediaPlayer {

    /**
     * 单例
     */
    private static VoicePlayer instance;
    private List<TouchToHearView> views;
    /**
     * 音频url
     */
    private String currentUrl;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    private VoicePlayer() {
        // 私有
    }

    /**
     * Keeps at most the two most recently added views.
     */
    public void addTouchToHearView(TouchToHearView v) {
        if (views == null) {
            views = new ArrayList<TouchToHearView>();
        }
        // Sizes 0 and 1 append; at size 2 the oldest entry is dropped first, so [a, b] plus c
        // becomes [b, c].
        if (views.size() <= 1) {
            views.add(v);
        } else {
            views.remove(0);
            views.add(v);
        }
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * Returns false whenever no URL is set, even if url is also null.
     */
    public boolean isCurrentUrl(String url) {
        if (currentUrl == null) {
            return false;
        }

        return TextUtils.equals(url, currentUrl);
    }

    public List<TouchToHearView> getViews() {
        if (views == null) {
            views = new ArrayList<TouchToHearView>();
        }
        return views;
    }

    /**
     * 释放状态列表
     */
    public void release() {
        if (views != null) {
            views.clear();
            views = null;
        }

        IMChattingView.chatModel = null;
    }

    /**
     * release runs in finally, so the view list and chat model are cleared even if a player call
     * throws, for instance from an invalid player state.
     */
    public void stopPlayback() {

        pauseLastView();
        try {
            instance.pause();
            instance.stop();
            instance.reset();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            release();
        }
    }

    private void pauseLastView() {

        List<TouchToHearView> views = getViews();

        if (views.size() == 0) {
            return;
        }

        // Only the most recently added view is checked, and clicking it is what switches it out of
        // its playing state.
        TouchToHearView v = views.get(views.size() - 1);
        if (v.isPlaying) {
            v.performClick();
        }
    }

}
