/*
 * Lazily created, process-wide holder for video playback state: the current VideoPlayer, live
 * model, listener, mute and stop flags, play type and source URL. release stops and frees the
 * player and clears that state. reset also blanks the play type. updatePlayType refuses to let "4"
 * overwrite a current type of "2" or "5".
 */
package com.quavatro.cyvozo.business.player.manager;

import android.view.SurfaceHolder;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class PlayerManager {

    private final static String TAG = PlayerManager.class.getSimpleName();
    private VideoPlayer player;
    private LiveModel liveModel;
    private long lastTimeMillis;
    private boolean stopped;
    private VideoEvent.EventListener listener;
    private boolean muted;
    private String playType;
    private String sourceUrl;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void updateTimestamp() {
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static PlayerManager instance;

    public static PlayerManager getInstance() {
        // Checked once without the lock and again inside it, so two threads that both pass the
        // first check still create only one instance.
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void release() {
        if (player != null) {
            // The surface is detached before stop and release. The field is then nulled so later
            // release calls skip this block.
            player.setDisplay((SurfaceHolder) null);
            player.stop();
            player.release();
            player = null;
        }
        listener = null;
        setLiveModel(null);
        setStopped(false);
        setMuted(false);
        sourceUrl = null;
    }

    public void reset() {
        release();
        // release leaves playType alone, so reset clears it here. After a reset, a "4" passed to
        // updatePlayType is accepted.
        setPlayType("");
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void updatePlayType(String playType) {
        // If the current type is "2" and the new one is "4", "2" is kept. If the current type is
        // "2" and the new one is "1", it becomes "1". If the current type is "" and the new one is
        // "4", it becomes "4".
        if (!("4".equals(playType) && isInteractiveType())) {
            setPlayType(playType);
        }
    }

    private boolean isInteractiveType() {
        return "2".equals(getPlayType()) || "5".equals(getPlayType());
    }

}
