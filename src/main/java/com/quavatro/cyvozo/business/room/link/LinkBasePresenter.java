/*
 * Base lifecycle for a link presenter that also receives dispatched messages. start stores the
 * activity and live model and initialises the given LinkPresenter. stop clears them, drops all
 * pending work on the shared main-thread handler, resets slots 0 and 1 to STATE_DEFAULT through
 * notifyPresenter, then releases the presenter. Subclasses can override notifyPresenter and add
 * their own cleanup before delegating here.
 */
package com.quavatro.cyvozo.business.room.link;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.business.room.link.dispatcher.MessageListener;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public abstract class LinkBasePresenter implements MessageListener {
    /**
     * Static, so every instance shares it. The removeCallbacksAndMessages(null) in stop cancels
     * runnables posted by any instance.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Activity activity;
    protected LiveModel liveModel;
    private LinkContract.LinkPresenter mPresenter;

    public void start(LiveModel liveModel, Activity activity, LinkContract.LinkControlView userDetailsView, LinkContract.LinkPresenter presenter) {
        this.activity = activity;
        this.liveModel = liveModel;
        mPresenter = presenter;
        // The presenter receives itself as the last argument of its own init.
        mPresenter.init(liveModel, activity, userDetailsView, presenter);
    }

    public void stop() {
        activity = null;
        liveModel = null;
        mainHandler.removeCallbacksAndMessages(null);

        // The slot resets go through the overridable notifyPresenter while mPresenter is still
        // set; release comes only after both slots are reset.
        if (mPresenter != null) {
            notifyPresenter(0, true, LinkConstants.STATE_DEFAULT);
            notifyPresenter(1, true, LinkConstants.STATE_DEFAULT);
            mPresenter.release();
        }
        mPresenter = null;
    }

    protected void notifyPresenter(final int slot, final boolean clearModel, final int linkState) {
        if (mPresenter != null) {
            mPresenter.removeLink(slot, clearModel, linkState);
        }
    }

    public LiveModel getLiveModel() {
        // Reads from the presenter, not from the liveModel field, so it returns null once stop has
        // run.
        return mPresenter != null ? mPresenter.getLiveModel() : null;
    }

    public boolean isLinking(int slot) {
        return mPresenter != null && mPresenter.isSlotLocked(slot);
    }
}
