/*
 * Presenter side of the spine gift contract. Each call is forwarded to the SpineContract.View2
 * returned by getRef(), and does nothing when that is null, so callers need no check of their own.
 * The hide-style calls differ only in which chained View2 steps they run after setting alpha to 0.
 */
package com.cyvozo.gift.spine.spine;

import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.spine.SpineGiftEvent;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.meelivevideo.VideoManager;

public class SpineAnimationPresenter extends WeakHolder<SpineContract.View2> implements SpineContract.Presenter {

    public SpineAnimationPresenter(SpineContract.View2 view) {
        setRef(view);
    }

    /**
     * Returns this so setup can be chained right after construction.
     */
    public SpineContract.Presenter setVideoManager(VideoManager videoManager) {
        if (getRef() != null) getRef().setVideoManager(videoManager);
        return this;
    }

    public void playAnimation(SpineGiftEvent spineGiftEvent) {
        if (getRef() != null) {
            Logger.log(true, "playSpineAnimation getView() != null");
            getRef().playAnimation(spineGiftEvent);
        }
    }

    public void setAnimationIndex(int index) {
        if (getRef() != null) getRef().setAnimationIndex(index);
    }

    /**
     * Hides the view and turns looping on. The reference stored through setRef is left as it is.
     */
    public void clearRef() {
        if (getRef() != null) getRef().setAlpha2(0).setLoop(true);
    }

    @Override
    public void init() {
    }

    @Override
    public void pause() {
        if (getRef() != null) getRef().pause();
    }

    @Override
    public void destroy() {
        if (getRef() != null) getRef().setAlpha2(0).reset();
    }

    @Override
    public void resume() {
        if (getRef() != null) getRef().resume();
    }

    public void resetAnimation() {
        if (getRef() != null) getRef().setAlpha2(0).reset().stop();
    }

    public void clearAnimation() {
        if (getRef() != null) getRef().setAlpha2(0);
    }

    public boolean isPlaying() {
        // Reports false when no view is held.
        return getRef() != null ? getRef().getSpinePlayState() : false;
    }
}
