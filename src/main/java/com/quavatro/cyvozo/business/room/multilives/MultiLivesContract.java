/*
 * Defines the presenter, data-provider and view roles of the multi-live feature in a room.
 * MultiLivesPresenter receives socket events and handles them on the main thread. For each change
 * it updates the DataProvider first, then the LinkView, and then refreshes the InfoView if it is
 * showing, so the views read state that already includes the change. Links are addressed by slot
 * number. The index -1 is passed when an event concerns the room creator rather than a guest slot.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.support.annotation.Px;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRankDetail;
import com.quavatro.cyvozo.business.room.multilives.presenter.MultiLivePresenter;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

import rx.Observable;

public interface MultiLivesContract {


    /**
     * Coordinates the link data and the views. MultiLivesPresenter reaches the DataProvider,
     * LinkView and InfoView only through these getters, and it null-checks the view getters before
     * use but not getDataProvider.
     */
    interface Presenter {

        void addLink(LiveLinkModel liveLinkModel, int index);

        void applyExtraParam(ReqExtraParam param, boolean isForce);

        void bindGuestView(LiveLinkModel model, GiftView giftView);

        /**
         * Returns the concrete MultiLivePresenter type rather than this interface.
         */
        MultiLivePresenter bindListener(RoomViewCallback callback);

        DataProvider getDataProvider();

        InfoView getInfoView();

        LinkView getLinkView();

        boolean isMultiMode();

        void kickSlot(int slot);

        /**
         * index is a slot key from the DataProvider link map, or -1 when the detail belongs to the
         * room creator.
         */
        void onMultiInDetail(MultiInDetail message, int index);

        void onMute(MuteMessage message);

        void release();

        void removeLink(int slot);

        void sendMicRequest(boolean start, String addr, long liveId, int index);

        void setVideoSize(@Px int videoWidth, @Px int videoHeight);

        void start();

        /**
         * MultiLivesPresenter calls this with index -1 for the creator's own link and with the
         * slot key for a guest link.
         */
        void updateLinkState(LiveLinkModel model, int status, int type, int index);

        void updateLinks(LiveModel liveModel, List<LiveLinkModel> models);

    }

    /**
     * Holds the room's LiveModel and its current links; MultiLivesPresenter writes an added link
     * here before the LinkView is told about it.
     */
    interface DataProvider {
        void addLink(LiveLinkModel model);

        void clearLinks();

        LiveLinkModel getCurrentLink();

        ReqExtraParam getGiftExtraParam();

        ReqExtraParam getGiftParam();

        LiveLinkModel getLinkAt(int slot);

        /**
         * Keyed by slot; MultiLivesPresenter walks it with keyAt and passes each key on as the
         * slot index.
         */
        SparseArray<LiveLinkModel> getLinkMap();

        List<LiveLinkModel> getLinks();

        LiveModel getLiveModel();

        /**
         * blk can be null, because the message handler leaves it unset when the incoming list is
         * empty.
         */
        boolean isBlocked(int[] blk, int uid); // uid被blk屏蔽
        Observable<MultiInDetail> loadDetail(LiveLinkModel model);
        Observable<List<MultiRankDetail>> getRankList(LiveLinkModel liveLinkModel, int cumulateScore, int orderType);

        void onLinksLoaded(LiveModel live, List<LiveLinkModel> links);

        void refresh();

        LiveLinkModel removeLinkAt(int slot);

        void sendMicRequest(boolean isStop, String url, long liveId, int showType);
    }

    /**
     * Renders the link tiles; it hears of a change only after the DataProvider or the Presenter
     * has applied it.
     */
    interface LinkView {
        void addLink(LiveLinkModel model);
        void removeLink(int slot);
        void clearLinks();
        void updateLinks(LiveModel live, List<LiveLinkModel> links);

        void setPresenter(Presenter presenter);
    }

    /**
     * While isShowing returns true, showInfo is called again after each link add or removal, with
     * the provider's current gift param, live model and links.
     */
    interface InfoView {

        void setPresenter(Presenter presenter);
        boolean isShowing();
        void showInfo(ReqExtraParam param, LiveModel liveModel, List<LiveLinkModel> modelList);
        void showLinkInfo(LiveLinkModel model, LiveModel live);
    }

    /**
     * Per-guest overlay that shows MultiInDetail updates, rank lists and slot animations, and
     * holds a gold total through getTotal_gold and setTotal_gold.
     */
    interface GiftView {
        void setSize(@Px int width, @Px int height);
        FrameLayout getMultiGiftAnimContainer();

        void showDetail(MultiInDetail message);

        void showSlotAnimation(int slot);

        void showRanks(List<MultiRankDetail> list);

        public int getTotal_gold();

        public void setTotal_gold(int total_gold);
    }
}
