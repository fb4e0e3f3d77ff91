/*
 * Interfaces for the link feature. A presenter owns slot state and player events, a data source
 * keeps LiveLinkModel entries per slot, and views render details, receiving state and live
 * playback. Views get their presenter through BaseView.setPresenter, and LinkPresenter.init ties a
 * LinkControlView to the live model and activity. Every slot-based method takes the same int slot
 * number that keys the data source's SparseArray.
 */
package com.quavatro.cyvozo.business.room.link;

import android.app.Activity;
import android.util.SparseArray;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.listener.LinkModelListener;
import com.quavatro.cyvozo.business.room.link.msg.StartMicMessage;
import com.quavatro.cyvozo.business.room.link.ui.LinkReceivingView;
import com.quavatro.cyvozo.business.room.link.ui.LinkUserDetailView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

/**
 * --------------------------------
 * Main link function interface
 * --------------------------------
 */

public interface LinkContract {
    interface LinkPresenter {
        /**
         * LinkPresenterImpl calls this only for a message with an address, a user and a slot >= 0,
         * and only when that slot is neither locked nor speaking.
         */
        void onStartMic(int slot, StartMicMessage msg);

        /**
         * Backs LinkBasePresenter.isLinking.
         */
        boolean isSlotLocked(int slot);

        boolean isSlotSpeaking(int slot);

        boolean isPaused();

        void onLinkPlaySuccess(final int slot);

        void onLinkPlayStart(final int slot);

        void onSlotClick(int slot);

        /**
         * clearModel decides whether the slot's model is dropped, and linkState is one of the
         * LinkConstants STATE_ codes. LinkBasePresenter.stop passes STATE_DEFAULT for slots 0 and
         * 1, and the end-mic and host-reset paths pass STATE_WAITING with clearModel false.
         */
        void removeLink(int slot, boolean clearModel, int linkState);

        void onDetailCleared(int slot);

        void onReceivingCleared(int slot);

        /**
         * LinkPresenterImpl sets itself here just before forwarding onStartMic.
         */
        void setModelListener(LinkModelListener listener);

        LiveModel getLiveModel();

        String getLiveId();

        int getCreatorId();

        void onLinkPlayStopped(int slot);

        void release();

        void onLinkPlayTimeout(int slot);

        /**
         * LinkPresenterImpl.resumeLink calls this.
         */
        void refreshAllViews();

        /**
         * LinkPresenterImpl.isLinkingActive returns this value, and restoreLinkState replays
         * linkers only while it is false.
         */
        boolean isHost();

        /**
         * LinkBasePresenter.start passes the presenter itself as the last argument.
         */
        void init(LiveModel liveModel, Activity activity, LinkControlView userDetailsView, LinkPresenter presenter);

        void bindLinkView(LiveLinkModel linkModel, LinkUserDetailView detailView);

        void bindLinkView(LiveLinkModel linkModel, LinkReceivingView receivingView);
    }

    interface LinkDataSource {
        void setLiveData(LiveModel liveModel, List<LiveLinkModel> linkModels);

        void onLinkModelChanged(LiveLinkModel model);

        /**
         * Keyed by int; getModel and removeModel take the same slot number.
         */
        SparseArray<LiveLinkModel> getSlotModels();

        LiveLinkModel getModel(int slot);

        void clear();

        void onStartMic(StartMicMessage startMic);

        LiveLinkModel removeModel(int slot);

        List<LiveLinkModel> getLinkModels();

        LiveModel getLiveModel();

        LiveLinkModel newEmptyModel();
    }

    /**
     * --------------------------------
     * Base view for link ui components
     * --------------------------------
     */
    interface BaseView {
        void setPresenter(LinkPresenter presenter);
    }

    /**
     * --------------------------------
     * View for showing link selecting details
     * --------------------------------
     */
    interface LinkDetailView extends BaseView {
        void showNickOnly();

        void showOnlineState();

        void showWaitingState();

        void showIdleState();

        void setData(LiveLinkModel lm);

    }

    /**
     * --------------------------------
     * User control components
     * --------------------------------
     */
    interface LinkControlView extends BaseView {
        void showUserDetail(LiveLinkModel lm);

        void clearDetail(int slot);

        void showReceiving(LiveLinkModel lm);

        void clearReceiving(int slot);

        void clearAll();

        boolean isSlotFilled(int slot);
    }

    /**
     * --------------------------------
     * Link user live view
     * --------------------------------
     */
    interface LinkLiveView extends BaseView {
        void bindLinkModel(LiveLinkModel linkModel);

        boolean isPlaying();

        void startPlayer();

        void setMuted(boolean muted);
    }
}
