/*
 * Coordinates a multi-link room screen. It keeps weak references to the link view, an info view
 * and one gift view per slot, and uses a link store as its data provider. The link view registers
 * itself in the constructor. The first multi-live updateLinks call loads the data and then replays
 * mute messages queued before that. Detail and rank requests go into a composite subscription so
 * release can cancel them, clear the slot views, refresh the store and empty the link view. Room
 * callbacks go through the RoomViewCallback from bindListener, which start needs and setMainView
 * uses for click binding.
 */
package com.quavatro.cyvozo.business.room.multilives.presenter;

import android.support.annotation.Px;
import android.util.SparseArray;
import android.view.View;

import com.cyvozo.gift.delegate.event.ContainerAddEvent;
import com.cyvozo.gift.delegate.event.VisibilityEvent;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract;
import com.quavatro.cyvozo.business.room.multilives.RoomViewCallback;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRankDetail;
import com.quavatro.cyvozo.business.room.multilives.state.LiveLinkStore;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.subscriptions.CompositeSubscription;

public abstract class MultiLivePresenter implements MultiLivesContract.Presenter {
    /**
     * Gift views keyed by slot, with the host at slot -1. The references are weak, so a collected
     * view makes lookups return null.
     */
    private SparseArray<WeakReference<MultiLivesContract.GiftView>> guestViewRefs = new SparseArray<>();
    private WeakReference<MultiLivesContract.InfoView> mainViewRef;
    private SparseArray<WeakReference<Object>> extraRefs = new SparseArray<>();
    private RoomViewCallback linkController;
    private WeakReference<MultiLivesContract.LinkView> viewRef;
    /**
     * Created with the presenter and handed out as the DataProvider; release refreshes this same
     * object instead of replacing it.
     */
    private MultiLivesContract.DataProvider linkManager = new LiveLinkStore();
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Starts from the live model given to the constructor and is reread from the model passed to
     * updateLinks until data is loaded.
     */
    private boolean multiLive = false;
    /**
     * Stays false until a multi-live link list is loaded. While false, updateLinks keeps accepting
     * data and onMute queues messages; release sets it back to false.
     */
    private boolean dataLoaded = false;
    /**
     * Mute messages seen before data loaded; flushPendingMessages replays and clears them.
     */
    private ArrayList<MuteMessage> pendingMuteMessages = new ArrayList<>();

    public MultiLivePresenter(LiveModel model, MultiLivesContract.LinkView linkView) {
        // Registers this presenter with the view. Only a weak reference is kept, so getLinkView
        // returns null once nothing else holds the view.
        linkView.setPresenter(this);
        this.viewRef = new WeakReference<>(linkView);
        // A null model counts as not multi-live.
        multiLive = (model != null && model.isMultiLive());
    }

    @Override
    public MultiLivePresenter bindListener(RoomViewCallback callback) {
        // Held strongly until release sets it to null.
        this.linkController = callback;
        return this;
    }

    public MultiLivePresenter setMainView(MultiLivesContract.InfoView infoView) {
        // A null infoView keeps the earlier view, but the click listener is still bound to
        // whichever view is current.
        if (infoView != null) {
            infoView.setPresenter(this);
            this.mainViewRef = new WeakReference<>(infoView);
        }
        MultiLivesContract.InfoView mainView = getInfoView();
        if (linkController != null && mainView != null) {
            // The cast requires each InfoView passed in to be an Android View.
            linkController.bindClickListener((View) mainView);
        }
        return this;
    }

    @Override
    public MultiLivesContract.InfoView getInfoView() {
        if (mainViewRef == null || mainViewRef.get() == null) {
            return null;
        }
        return mainViewRef.get();
    }

    @Override
    public void setVideoSize(@Px int width, @Px int height) {
        // Resizes each gift view still alive, the host at slot -1 included, and skips slots whose
        // view was collected.
        for (int i = 0; (this.guestViewRefs != null) && (i < this.guestViewRefs.size()); i++) {
            WeakReference<MultiLivesContract.GiftView> ref = this.guestViewRefs.valueAt(i);
            MultiLivesContract.GiftView view = ref != null ? ref.get() : null;
            if (view != null) {
                view.setSize(width, height);
            }
        }
    }

    @Override
    public boolean isMultiMode() {
        return this.multiLive;
    }

    @Override
    public void start() {
        // Needs bindListener first; linkController is null before that and again after release.
        this.linkController.enableMic();
    }

    @Override
    public void updateLinks(LiveModel liveModel, List<LiveLinkModel> links) {
        // Only a non-null model whose isMultiLive is true loads data. A non-multi model updates
        // multiLive but leaves dataLoaded false, so a later call can still load.
        if (!dataLoaded && liveModel != null) {
            multiLive = liveModel.isMultiLive();
            if (multiLive) {
                // The store is filled before the view is told, because building the views reads
                // the live model back through getDataProvider.
                linkManager.onLinksLoaded(liveModel, links);
                if (getLinkView() != null) {
                    getLinkView().updateLinks(liveModel, links);
                }
                dataLoaded = true;
                // Runs after dataLoaded is true, so onMute applies each message instead of queuing
                // it again.
                flushPendingMessages();
            }
        }
    }

    @Override
    public MultiLivesContract.DataProvider getDataProvider() {
        return this.linkManager;
    }

    public MultiLivesContract.GiftView getGuestView(int slot) {
        // Null when no view was bound for the slot, the slot was kicked, or the view was
        // collected.
        if (this.guestViewRefs == null || this.guestViewRefs.get(slot) == null
                || this.guestViewRefs.get(slot).get() == null) {
            return null;
        }
        return this.guestViewRefs.get(slot).get();
    }

    @Override
    public MultiLivesContract.LinkView getLinkView() {
        if (viewRef == null) {
            return null;
        } else {
            return viewRef.get();
        }
    }

    @Override
    public void bindGuestView(LiveLinkModel link, MultiLivesContract.GiftView linkView) {
        if (link == null || linkView == null) {
            return;
        }
        if (this.guestViewRefs == null) {
            this.guestViewRefs = new SparseArray<>();
        }
        // Replaces any earlier view for the same slot.
        this.guestViewRefs.put(link.slot, new WeakReference<>(linkView));
        if (link.user != null && linkView.getMultiGiftAnimContainer() != null) {
            LiveModel creatorModel = getDataProvider().getLiveModel();
            // Only the new UI registers the gift animation container over EventBus, keyed by the
            // user's id.
            if (creatorModel != null && creatorModel.isMultiNewUi()) {
                EventBus.getDefault().post(new ContainerAddEvent(link.user.id, linkView.getMultiGiftAnimContainer()));
            }
        }
    }

    @Override
    public void kickSlot(int slot) {
        // Drops only the slot's view reference; this method does not touch the store.
        this.guestViewRefs.remove(slot);
    }

    @Override
    public void removeLink(int slot) {
        // In the new UI, posts a VisibilityEvent for the slot's user; view references are left to
        // kickSlot.
        LiveLinkModel linkVideo = this.linkManager.getLinkAt(slot);
        if (linkVideo != null && linkVideo.user != null) {
            LiveModel creatorModel = getDataProvider().getLiveModel();
            if (creatorModel != null && creatorModel.isMultiNewUi()) {
                EventBus.getDefault().post(new VisibilityEvent(linkVideo.user.id));
            }
        }
    }

    @Override
    public void updateLinkState(LiveLinkModel live, int total, int action, final int slot) {
        // The slot's view is looked up when the ranks arrive, so a view rebound to the slot in
        // between receives them. Errors are ignored, and the request is kept in subscriptions so
        // release can cancel it.
        Subscription subscription = linkManager.getRankList(live, total, action)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object model) {
                        // The stream is untyped. A ClassCastException from another item type ends
                        // the stream through the empty error action.
                        handleRanks((List<MultiRankDetail>) model);
                    }

                    public void handleRanks(List<MultiRankDetail> detailList) {
                        MultiLivesContract.GiftView view = getGuestView(slot);
                        if (detailList != null && view != null) {
                            view.showRanks(detailList);
                        }
                    }
                })
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void addLink(LiveLinkModel live, final int slot) {
        // Loads one link's gold detail. As in updateLinkState, the view is looked up when the
        // result arrives and errors are dropped.
        Subscription subscription = this.linkManager.loadDetail(live)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object model) {
                        handleDetail((MultiInDetail) model);
                    }

                    public void handleDetail(MultiInDetail model) {
                        MultiLivesContract.GiftView view = getGuestView(slot);
                        if (model != null && view != null) {
                            // Example: in_gold "120" sets both the view's and the model's total to
                            // 120. A null or non-numeric in_gold makes parseInt throw; that ends
                            // the stream in the ignored error action and leaves the view
                            // unchanged.
                            int totalGold = Integer.parseInt(model.getIn_gold());
                            view.setTotal_gold(totalGold);
                            model.setTotal_gold(totalGold);
                            view.showDetail(model);
                        }
                    }
                })
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onMultiInDetail(MultiInDetail model, int slot) {
        // A pushed detail replaces the shown one only when its total is non-zero and larger than
        // the view's. A view at 120 takes 150 but ignores 100 or 120.
        if (model.getTotal_gold() != 0) {
            MultiLivesContract.GiftView view = getGuestView(slot);
            if (model != null && view != null && model.getTotal_gold() > view.getTotal_gold()) {
                view.setTotal_gold(model.getTotal_gold());
                view.showDetail(model);
            }
        }
    }

    @Override
    public void sendMicRequest(boolean isHost, String linkId, long rcv, int slot) {
        // The store gets the request first; the panel opens only when a room callback is bound.
        getDataProvider().sendMicRequest(isHost, linkId, rcv, slot);
        if (linkController != null) {
            linkController.showPanel();
        }
    }

    @Override
    public void applyExtraParam(ReqExtraParam extra, boolean loadAll) {
        if (extra != null) {
            MultiLivesContract.InfoView view = getInfoView();
            if (view != null) {
                // loadAll shows every link. Otherwise the host sees the current link and a guest
                // sees the link at extra.link_num.
                if (loadAll) {
                    view.showInfo(extra, getDataProvider().getLiveModel(), linkManager.getLinks());
                } else if (extra.isHost) {
                    view.showLinkInfo(linkManager.getCurrentLink(), getDataProvider().getLiveModel());
                } else {
                    // the store's removeLinkAt only looks the link up; its getLinkAt takes it out
                    view.showLinkInfo(linkManager.removeLinkAt(extra.link_num), getDataProvider().getLiveModel());
                }
            }
            // The mic request is sent only while a room callback is bound, so after release the
            // info view still updates but nothing is sent.
            if (linkController != null) {
                getDataProvider().sendMicRequest(extra.isHost, extra.link_id, extra.rcv, extra.link_num);
                linkController.hidePanel();
            }
        }
    }

    @Override
    public void release() {
        this.linkController = null;
        // A CompositeSubscription stays unsubscribed after this call, so requests made after
        // release are cancelled as soon as they are added.
        subscriptions.unsubscribe();
        dataLoaded = false;
        resetState();
    }

    private void resetState() {
        if (guestViewRefs != null) {
            guestViewRefs.clear();
        }
        if (extraRefs != null) {
            extraRefs.clear();
        }
        if (linkManager != null) {
            // The same store is refreshed, so references obtained from getDataProvider still point
            // at the current provider.
            linkManager.refresh();
        }
        MultiLivesContract.LinkView view = getLinkView();
        if (view != null) {
            // Empties the link view's containers too, host included.
            view.clearLinks();
        }
    }

    private void flushPendingMessages() {
        for (MuteMessage msg : pendingMuteMessages) {
            onMute(msg);
        }
        pendingMuteMessages.clear();
    }

    @Override
    public void onMute(MuteMessage mute) {
        // Messages arriving before the links are loaded are replayed once they are
        if (!dataLoaded) {
            pendingMuteMessages.add(mute);
        }
        // Queuing does not stop the message from taking effect now: it runs here against the
        // store's current links and runs again on replay.
        if (mute != null && this.linkManager != null) {
            // The current link is checked first. Otherwise the first listed link whose user id
            // equals op_uid gets the animation.
            LiveLinkModel linkModel = this.linkManager.getCurrentLink();
            if (linkModel != null && linkModel.user != null && linkModel.user.id == mute.op_uid) {
                MultiLivesContract.GiftView view = getGuestView(linkModel.slot);
                if (view != null) {
                    view.showSlotAnimation(mute.mute);
                }
            } else if (this.linkManager.getLinks() != null && this.linkManager.getLinks().size() > 0) {
                for (LiveLinkModel link : this.linkManager.getLinks()) {
                    if (link != null && link.user != null && link.user.id == mute.op_uid) {
                        MultiLivesContract.GiftView view = getGuestView(link.slot);
                        if (view != null) {
                            view.showSlotAnimation(mute.mute);
                        }
                        // Stops at the first matching user even when its slot has no view.
                        return;
                    }
                }
            }
        }
    }
}
