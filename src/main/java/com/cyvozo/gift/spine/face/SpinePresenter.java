/*
 * Forwards gift requests to a SpineView held through WeakHolder. Each call is skipped once getRef
 * returns null.
 */
package com.cyvozo.gift.spine.face;

import com.cyvozo.gift.base.WeakHolder;
import com.cyvozo.gift.spine.spine.SpinePlayCallback;

public class SpinePresenter extends WeakHolder<SpineContract.SpineView> {

    public SpinePresenter(SpineContract.SpineView view) {
        setRef(view);
    }

    /**
     * Empties the view's queue; the reference itself stays set.
     */
    public void clearRef() {
        if (getRef() != null) {
            getRef().clearQueue();
        }
    }

    public void showGift(SpinePlayParams params) {
        if (getRef() != null) {
            getRef().addGift(params);
        }
    }

    public void showSpineGift(SpinePlayCallback callback) {
        if (getRef() != null) {
            getRef().addSpineGift(callback);
        }
    }

    /**
     * A window gives mode 4 and anything else gives mode 0.
     */
    public void setScreenMode(boolean isWindow) {
        if (getRef() != null) {
            if (isWindow) {
                getRef().setMode(4);
            } else {
                getRef().setMode(0);
            }
        }
    }

    @Override
    public void init() {
        // The view is attached through setRef; nothing else to set up.
    }

    /**
     * Resuming asks the view to play its next queued gift; pause and destroy do nothing.
     */
    @Override
    public void resume() {
        if (getRef() != null) {
            getRef().playNext();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }
}
