/*
 * Declares the view and presenter roles for spine gift playback. SpineAnimationPresenter drives a
 * View2.
 */
package com.cyvozo.gift.spine.spine;

import com.cyvozo.gift.base.GiftBaseView;
import com.cyvozo.gift.spine.SpineGiftEvent;
import com.quavatro.meelivevideo.VideoManager;

public interface SpineContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        /**
         * Setters return View2 so the presenter can chain steps, as in
         * setAlpha2(0).reset().stop().
         */
        View2 playAnimation(SpineGiftEvent event);
        View2 setAnimationIndex(int index);
        View2 setVideoManager(VideoManager videoManager);
        View2 reset();
        View2 stop();
        View2 setAlpha2(float alpha);
        View2 setLoop(boolean loop);
        void pause();
        void resume();
        boolean getSpinePlayState();
    }

    interface Presenter extends GiftBaseView {
    }
}
