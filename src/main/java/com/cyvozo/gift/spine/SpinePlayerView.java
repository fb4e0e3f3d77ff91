/*
 * Declares the control surface of a spine gift player. The configuration setters and clear return
 * the player itself, so calls can be chained before play, stop or release.
 */
package com.cyvozo.gift.spine;

import com.cyvozo.gift.base.GiftBaseView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

/**
 * 对外暴露接口 Spine
 */

public interface SpinePlayerView extends GiftBaseView {

    SpinePlayerView setGestureId(int index);

    SpinePlayerView setSpineCallback(SpineCallback callback);

    SpinePlayerView setLiveModel(LiveModel liveModel);

    SpinePlayerView setVideoManager(VideoManager manager);

    SpinePlayerView setAutoPlay(boolean is);

    void play();

    void stop();

    void release();

    SpinePlayerView clear();

    void setSpineSenderViewPosition(int dp);
}
