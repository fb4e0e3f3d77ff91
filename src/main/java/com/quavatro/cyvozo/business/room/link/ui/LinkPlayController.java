/*
 * Plays one linked video stream for a slot. A TextureView listener supplies the Surface; play
 * builds a VideoPlayer on it and streams the model's addr; player events come back through
 * onVideoEvent. Three CountDownTimers share the controller's state: a 15-second open timer, a
 * 90-second no-data timer that most handled events restart and STREAM_CONTINUE cancels, and a
 * 1-second stop timer that ends in reset. Start, success, timeout and stop are reported to the
 * presenter with the model's slot, and open latency and link duration are sent as track data.
 * setLinkModel must come before play or the surface callback, since both need a non-empty addr.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.graphics.SurfaceTexture;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLianmaiSubOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLianmaiSubTime;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import rx.subscriptions.CompositeSubscription;

public class LinkPlayController implements VideoEvent.EventListener {
    private LinkContract.LinkPresenter presenter;
    private LiveLinkModel linkModel;
    private LinkReceivingView receivingView;
    private VideoPlayer player;
    private Surface surface;
    private String playingUrl;
    /**
     * Stays true from construction or reset until the first STREAM_CONTINUE, and gates the open
     * timer, trackOpen and the setting of linkStartTime.
     */
    private boolean waitingFirstFrame = true;
    /**
     * Stays 0 unless the presenter is the host when the first frame arrives, and trackLinkTime
     * sends nothing while it is 0.
     */
    private long linkStartTime = 0;
    /**
     * Set on each play while still waiting for the first frame, so trackOpen measures from the
     * latest start.
     */
    private long openStartTime;
    private CountDownTimer noDataTimer;
    private CountDownTimer openTimeoutTimer;
    private CountDownTimer stopTimer;
    // 0 = idle, 1 = playing, 2 = stopped
    private int playState = 0;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Must be attached to the TextureView for surface to be set; until then preparePlayer hands
     * the player a null display.
     */
    public class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {

        @Override // android.view.TextureView.SurfaceTextureListener
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface != null) {
                // Each available texture gets a new Surface, released again in
                // onSurfaceTextureDestroyed.
                LinkPlayController.this.surface = new Surface(surface);
                // When a model with an addr is already set, the player is rebound to the new
                // surface and play(false) starts it unless it is already playing.
                if (LinkPlayController.this.linkModel != null && !TextUtils.isEmpty(LinkPlayController.this.linkModel.addr)) {
                    if (LinkPlayController.this.player != null) {
                        LinkPlayController.this.player.setDisplay(LinkPlayController.this.surface);
                    }
                    LinkPlayController.this.play(false);
                }
            }
        }

        @Override // android.view.TextureView.SurfaceTextureListener
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override // android.view.TextureView.SurfaceTextureListener
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player's display is cleared before the Surface is released, so the player no
            // longer holds the released Surface.
            if (LinkPlayController.this.player != null) {
                LinkPlayController.this.player.setDisplay((Surface) null);
            }
            if (LinkPlayController.this.surface != null) {
                LinkPlayController.this.surface.release();
                LinkPlayController.this.surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override // android.view.TextureView.SurfaceTextureListener
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    public LinkPlayController(LinkReceivingView linkReceivingView) {
        this.receivingView = linkReceivingView;
    }

    public void setListener(LinkContract.LinkPresenter linkPresenter) {
        this.presenter = linkPresenter;
    }

    public void setLinkModel(LiveLinkModel model) {
        this.linkModel = model;
    }

    /**
     * Sets state 1 and tells the presenter before the player exists, so presenter callbacks see
     * state 1.
     */
    private void notifyPlayStart() {
        this.playState = 1;
        if (this.presenter != null) {
            this.presenter.onLinkPlayStart(getSlot());
        }
    }

    /**
     * Does nothing when already playing and restart is false, or when addr is empty. For example,
     * play(true) while playing releases the old player without a second start notice, then builds
     * a new one.
     */
    public void play(boolean restart) {
        if ((!isPlaying() || restart) && this.linkModel != null && !TextUtils.isEmpty(this.linkModel.addr)) {
            if (isPlaying() && restart) {
                releasePlayer();
            } else {
                notifyPlayStart();
            }
            preparePlayer();
            this.playingUrl = this.linkModel.addr;
            this.player.setStreamUrl(this.linkModel.addr, false);
            this.player.start();
            this.playState = 1;
            // After the first STREAM_CONTINUE, restarts do not arm the open timer again until
            // reset sets the flag back to true.
            if (this.waitingFirstFrame) {
                this.openStartTime = System.currentTimeMillis();
                if (this.openTimeoutTimer != null) {
                    this.openTimeoutTimer.cancel();
                }
                // Reports a failed open if no frame arrives within 15 seconds
                this.openTimeoutTimer = new CountDownTimer(15000L, 1000L) {
                    @Override // android.os.CountDownTimer
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override // android.os.CountDownTimer
                    public void onFinish() {
                        if (LinkPlayController.this.waitingFirstFrame) {
                            // trackOpen is private and called only here, so open tracking always
                            // sends status 0 on expiry.
                            LinkPlayController.this.trackOpen(0);
                        }
                    }
                };
                this.openTimeoutTimer.start();
            }
        }
    }

    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Stops at once without telling the presenter and without reset, so linkModel and
     * waitingFirstFrame remain and play can start the same addr again.
     */
    public void stopPlay() {
        releasePlayer();
        cancelNoDataTimer();
        // Duration is tracked only on the first stop after playing, because state becomes 2 right
        // after.
        if (this.playState == 1) {
            trackLinkTime();
        }
        this.playState = 2;
    }

    /**
     * Full teardown: reset clears the model and every timer, so play and the surface callback do
     * nothing until setLinkModel is called again.
     */
    public void release() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        reset();
    }

    private void reset() {
        this.linkModel = null;
        this.waitingFirstFrame = true;
        if (this.openTimeoutTimer != null) {
            this.openTimeoutTimer.cancel();
            this.openTimeoutTimer = null;
        }
        if (this.noDataTimer != null) {
            this.noDataTimer.cancel();
            this.noDataTimer = null;
        }
        if (this.stopTimer != null) {
            this.stopTimer.cancel();
            this.stopTimer = null;
        }
        this.linkStartTime = 0;
        this.playState = 0;
    }

    /**
     * Runs one second after stopWithDelay. The presenter is told before reset, so getSlot still
     * returns the model's slot.
     */
    private void onStopFinished() {
        if (this.presenter != null) {
            this.presenter.onLinkPlayStopped(getSlot());
        }
        reset();
    }

    private void notifyPlaySuccess() {
        if (this.presenter != null) {
            this.presenter.onLinkPlaySuccess(getSlot());
        }
    }

    /**
     * Chain on a stalled stream: handled event, 90 seconds without STREAM_CONTINUE, timeout
     * reported, then 1 second later stopped reported and reset.
     */
    private void onPlayTimeout() {
        if (this.presenter != null) {
            this.presenter.onLinkPlayTimeout(getSlot());
        }
        stopWithDelay();
    }

    /**
     * The player is released at once but stopped is reported a second later. A repeated call
     * cancels the pending timer, so the second counts from the last call.
     */
    public void stopWithDelay() {
        releasePlayer();
        if (this.stopTimer != null) {
            this.stopTimer.cancel();
        }
        this.stopTimer = new CountDownTimer(1000L, 1000L) {
            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
            }

            @Override // android.os.CountDownTimer
            public void onFinish() {
                LinkPlayController.this.onStopFinished();
            }
        };
        this.stopTimer.start();
        if (this.playState == 1) {
            trackLinkTime();
        }
        this.playState = 2;
    }

    private void trackLinkTime() {
        // Host only, after a first frame; e.g. linkStartTime 10000 and now 70000 send duration_ms
        // "60000".
        if (this.presenter != null && this.linkModel != null && this.presenter.isHost() && this.linkStartTime > 0) {
            String liveUid = Integer.toString(this.presenter.getCreatorId());
            String linkUserId = Integer.toString(this.linkModel.getLinkUserId());
            String addr = this.linkModel.addr;
            TrackLianmaiSubTime trackLianmaiSubTime = new TrackLianmaiSubTime();
            trackLianmaiSubTime.live_uid = liveUid;
            trackLianmaiSubTime.suid = linkUserId;
            trackLianmaiSubTime.addr = addr;
            trackLianmaiSubTime.duration_ms = Long.toString((this.linkStartTime != 0 ? System.currentTimeMillis() - this.linkStartTime : 0L));
            Trackers.sendTrackData(trackLianmaiSubTime);
        }
    }

    /**
     * Leaves the surface and the timers untouched. Nulling player makes isPlaying false, so a
     * later play(false) starts fresh.
     */
    private void releasePlayer() {
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
    }

    private void preparePlayer() {
        if (this.player == null) {
            // The host, or a controller with no presenter, uses the one-argument constructor;
            // others pass getSlot() + 1 and 1L, e.g. slot 2 passes 3.
            if (this.presenter == null || this.presenter.isHost()) {
                this.player = new VideoPlayer(ResourceUtils.getAppContext());
            } else {
                this.player = new VideoPlayer(ResourceUtils.getAppContext(), getSlot() + 1, 1L);
            }
        }
        // A reused player is detached before rebinding. If no texture is available yet, surface is
        // null and the display is set later in onSurfaceTextureAvailable.
        this.player.setDisplay((Surface) null);
        this.player.setDisplay(this.surface);
        this.player.setEventListener(this);
    }

    private String getAddr() {
        if (this.linkModel == null) {
            return null;
        }
        return this.linkModel.addr;
    }

    @Override // com.quavatro.meelivevideo.VideoEvent.EventListener
    public void onVideoEvent(int event) {
        switch (event) {
            case VideoEvent.NETWORK_ERROR:
                Logger.log(true, "LinkPlayController NETWORK_ERROR url:  %s", this.playingUrl);
                startNoDataTimer();
                return;
            case 4:
                Logger.log(true, "LinkPlayController STREAM_PAUSED  url:  %s", this.playingUrl);
                startNoDataTimer();
                return;
            case VideoEvent.STREAM_BUFFERING:
                Logger.log(true, "LinkPlayController STREAM_BUFFERING  url:  %s", this.playingUrl);
                startNoDataTimer();
                return;
            case VideoEvent.STREAM_CONTINUE:
                // Only the first STREAM_CONTINUE before reset
                // cancels the open timer and sets linkStartTime.
                if (this.waitingFirstFrame) {
                    if (this.openTimeoutTimer != null) {
                        this.openTimeoutTimer.cancel();
                        this.openTimeoutTimer = null;
                    }
                    if (this.presenter != null && this.linkModel != null && this.presenter.isHost()) {
                        this.linkStartTime = System.currentTimeMillis();
                    }
                }
                this.waitingFirstFrame = false;
                // Video size is read from the underlying ijkMediaPlayer on every STREAM_CONTINUE,
                // so the view follows size changes.
                if (this.receivingView != null && this.player != null) {
                    this.receivingView.updateVideoSize(this.player.ijkMediaPlayer.getVideoWidth(), this.player.ijkMediaPlayer.getVideoHeight());
                }
                // Success is reported on every STREAM_CONTINUE, not only the first.
                notifyPlaySuccess();
                Logger.log(true, "LinkPlayController STREAM_CONTINUE  url:  %s", this.playingUrl);
                cancelNoDataTimer();
                return;
            case 110:
                Logger.log(true, "LinkPlayController STREAM_NO_DATA url:  %s", this.playingUrl);
                startNoDataTimer();
                return;
            default:
                return;
        }
    }

    // Gives up on the link if the stream does not recover within 90 seconds
    private void startNoDataTimer() {
        // Cancelling before replacing keeps one timer running, so the 90 seconds count from the
        // most recent event.
        if (this.noDataTimer != null) {
            this.noDataTimer.cancel();
        }
        this.noDataTimer = new CountDownTimer(90000L, 1000L) {
            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
            }

            @Override // android.os.CountDownTimer
            public void onFinish() {
                LinkPlayController.this.onPlayTimeout();
            }
        };
        this.noDataTimer.start();
    }

    /**
     * Returns -1 when no model is set, for example after reset.
     */
    private int getSlot() {
        if (this.linkModel != null) {
            return this.linkModel.slot;
        }
        return -1;
    }

    private void trackOpen(int status) {
        if (this.waitingFirstFrame) {
            // Nothing is sent if liveId or addr is empty or the elapsed time is not positive.
            long currentTimeMillis = System.currentTimeMillis() - this.openStartTime;
            String liveId = this.presenter != null ? this.presenter.getLiveId() : null;
            String addr = getAddr();
            if (!TextUtils.isEmpty(liveId) && !StringUtils.isEmpty(addr) && currentTimeMillis > 0) {
                TrackLianmaiSubOpen trackLianmaiSubOpen = new TrackLianmaiSubOpen();
                trackLianmaiSubOpen.live_id = liveId;
                trackLianmaiSubOpen.addr = addr;
                trackLianmaiSubOpen.duration_ms = Long.toString(currentTimeMillis);
                trackLianmaiSubOpen.status = Integer.toString(status);
                Trackers.sendTrackData(trackLianmaiSubOpen);
            }
        }
    }

    /**
     * Nulling the field lets startNoDataTimer create a fresh timer next time.
     */
    private void cancelNoDataTimer() {
        if (this.noDataTimer != null) {
            this.noDataTimer.cancel();
            this.noDataTimer = null;
        }
    }
}
