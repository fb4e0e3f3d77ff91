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
    /**
     * Views and models are addressed by int slot; LinkBasePresenter.stop removes slots 0 and 1
     * before calling release().
     */
    interface LinkPresenter {
        void onStartMic(int slot, StartMicMessage msg);

        boolean isSlotLocked(int slot);

        boolean isSlotSpeaking(int slot);

        boolean isPaused();

        void startSpeakingAnim(final int slot);

        void stopSpeakingAnim(final int slot);

        void notifySlotSelected(int slot);

        /**
         * LinkPresenterImpl passes STATE_DEFAULT when stopping, and STATE_WAITING on end-mic and
         * host-wait-reset messages.
         */
        void removeLink(int slot, boolean clearModel, int linkState);

        void removeUserDetailView(int slot);

        void removeReceivingView(int slot);

        /**
         * LinkPresenterImpl registers itself here before onStartMic, so model changes reach its
         * onLinkModelChanged.
         */
        void setModelListener(LinkModelListener listener);

        LiveModel getLiveModel();

        String getLiveId();

        int getCreatorId();

        void onSlotClosed(int slot);

        void release();

        void hideUserOnSlot(int slot);

        void refreshAllViews();

        boolean isHostMode();

        /**
         * LinkBasePresenter.start passes the same presenter both as the receiver and as the last
         * argument.
         */
        void init(LiveModel liveModel, Activity activity, LinkControlView userDetailsView, LinkPresenter presenter);

        void bindUserDetailView(LiveLinkModel linkModel, LinkUserDetailView detailView);

        void bindReceivingView(LiveLinkModel linkModel, LinkReceivingView receivingView);
    }

    interface LinkDataSource {
        void initLiveModel(LiveModel liveModel, List<LiveLinkModel> mkerList);

        void updateLinkModel(LiveLinkModel lm);

        /**
         * Keyed by int; getLinkModel and removeLinkModel take the same slot number.
         */
        SparseArray<LiveLinkModel> getLinkModelArray();

        LiveLinkModel getLinkModel(int slot);

        void clearLinkModels();

        void handleStartMic(StartMicMessage msg);

        LiveLinkModel removeLinkModel(int slot);

        List<LiveLinkModel> getLinkModels();

        LiveModel getLiveModel();

        LiveLinkModel getCurrentLinkModel();
    }

    /**
     * --------------------------------
     * Base view for link ui components
     * --------------------------------
     */
    interface BaseView {
        /**
         * Every link UI component receives the presenter through this call.
         */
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
        /**
         * Detail and receiving views are shown from a model but cleared by slot number.
         */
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
