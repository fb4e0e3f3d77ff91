/*
 * Presenter for link slots. It owns a LinkModelManager created in init and two per-slot view
 * registries, one for detail views and one for receiving views. Views enter the registries through
 * bindLinkView and leave through onDetailCleared and onReceivingCleared. onStartMic updates the
 * model first and then pushes the slot's model to the control view and any bound views, while the
 * play start, success and timeout callbacks only switch the detail view's displayed state.
 * Model-dependent methods return or skip until init has run. release clears the control view and
 * the RxJava subscriptions but leaves the registries and the model in place.
 */
package com.quavatro.cyvozo.business.room.link.presenter;

import android.app.Activity;
import android.util.SparseArray;

import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.business.room.link.listener.LinkModelListener;
import com.quavatro.cyvozo.business.room.link.model.LinkModelManager;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.msg.StartMicMessage;
import com.quavatro.cyvozo.business.room.link.ui.LinkReceivingView;
import com.quavatro.cyvozo.business.room.link.ui.LinkUserDetailView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class LinkPresenterImpl implements LinkContract.LinkPresenter {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Both registries are keyed by slot number; release does not empty them, only the two
     * onCleared callbacks remove entries.
     */
    private SparseArray<LinkContract.LinkDetailView> userDetailViews = new SparseArray<>();
    private SparseArray<LinkContract.LinkLiveView> receivingViews = new SparseArray<>();

    /**
     * Null until init, and every method that reads it checks for that first.
     */
    LinkContract.LinkDataSource modelManager;
    LinkContract.LinkControlView linkView;

    LinkModelListener modelListener;

    @Override
    public void setModelListener(LinkModelListener modelListener) {
        this.modelListener = modelListener;
    }

    @Override
    public void init(LiveModel liveModel, Activity activity, LinkContract.LinkControlView linkView, LinkContract.LinkPresenter linkPresenter) {
        this.linkView = linkView;
        this.linkView.setPresenter(this);
        modelManager = new LinkModelManager();
        // Starts with no slot models: a null list makes setLiveData store only the room model.
        modelManager.setLiveData(liveModel, null);
    }

    @Override
    public void onStartMic(int slot, StartMicMessage startMic) {
        if (modelManager != null) {
            // The model is updated first so the getModel(slot) lookups below find the new entry.
            // They use the slot argument, so they return the new model only when it equals
            // startMic.slt.
            modelManager.onStartMic(startMic);
            // Multi-link mode decides whether a receiving view is shown and bound in addition to
            // the detail view.
            boolean isMultiLink = LiveModelPredicates.isMultiLinkEnabled(modelManager.getLiveModel());
            if (modelManager != null && linkView != null) {
                linkView.showUserDetail(modelManager.getModel(slot));
                if (isMultiLink) {
                    linkView.showReceiving(modelManager.getModel(slot));
                }
            }

            LinkContract.LinkDetailView view = getUserDetailView(slot);
            if (view != null) {
                view.setData(modelManager.getModel(slot));
                // A bound detail view shows only the nickname, and in multi-link mode the bound
                // receiving view starts muted.
                view.showNickOnly();
            }
            LinkContract.LinkLiveView liveView = getReceivingView(slot);
            if (liveView != null && isMultiLink) {
                liveView.bindLinkModel(modelManager.getModel(slot));
                liveView.setMuted(true);
            }
        }
    }

    @Override
    public void removeLink(int slot, boolean stopMic, int errorCode) {
        if (modelManager != null) {
            LiveLinkModel linkModel = modelManager.getModel(slot);
            // Nothing happens for an empty slot or for a model without a user.
            if (linkModel == null || linkModel.user == null) {
                return;
            }
            // For a user other than the signed-in one, the slot's receiving view restarts its
            // player and both views are cleared before the model is removed. For the signed-in
            // user only the model entry is removed.
            if (linkModel.user.id != UserManager.getInstance().getUid()) {
                LinkContract.LinkLiveView linkLiveView = getReceivingView(linkModel.slot);
                if (linkLiveView != null) {
                    linkLiveView.startPlayer();
                }
                if (linkView != null) {
                    linkView.clearDetail(linkModel.slot);
                }
                if (linkView != null) {
                    linkView.clearReceiving(linkModel.slot);
                }
                modelManager.removeModel(linkModel.slot);
            } else {
                modelManager.removeModel(linkModel.slot);
            }
        }
    }

    @Override
    public void refreshAllViews() {
        // Skipped without a room model or when LiveModelPredicates.isMultiLive is true. Otherwise,
        // for each slot model the receiving view's player is started, the control view clears the
        // slot's detail, and a detail view still registered is set to nickname-only.
        if (modelManager != null
                && modelManager.getLiveModel() != null
                && !LiveModelPredicates.isMultiLive(modelManager.getLiveModel())
                && modelManager.getLinkModels() != null) {
            List<LiveLinkModel> list = modelManager.getLinkModels();
            for (int i = 0; i < list.size(); i++) {
                LiveLinkModel model = list.get(i);
                if (model != null) {
                    LinkContract.LinkLiveView linkLiveView = getReceivingView(model.slot);
                    if (linkLiveView != null) {
                        linkLiveView.startPlayer();
                    }
                    if (linkView != null) {
                        linkView.clearDetail(model.slot);
                    }
                    LinkContract.LinkDetailView linkDetailView = getUserDetailView(model.slot);
                    if (linkDetailView != null) {
                        linkDetailView.showNickOnly();
                    }
                }
            }
        }
    }

    @Override
    public boolean isSlotSpeaking(int slot) {
        LinkContract.LinkLiveView receivingView = getReceivingView(slot);
        // A slot counts as speaking only while a receiving view is bound and reports isPlaying.
        return receivingView != null && receivingView.isPlaying();
    }

    @Override
    public void onLinkPlaySuccess(int slot) {
        LinkContract.LinkDetailView linkDetailView = getUserDetailView(slot);
        if (linkDetailView != null) {
            // A successful play switches the slot's bound detail view, if any, to its idle state.
            linkDetailView.showIdleState();
        }
    }

    @Override
    public void onSlotClick(int slot) {
        if (modelListener != null) {
            // Clicks on empty slots are not forwarded; the listener gets the model for the clicked
            // slot.
            if (modelManager != null && modelManager.getModel(slot) != null) {

                modelListener.onLinkModelChanged(modelManager.getModel(slot));
            }
        }
    }

    @Override
    public void onLinkPlayStart(int slot) {
        LinkContract.LinkDetailView linkDetailView = getUserDetailView(slot);
        if (linkDetailView != null) {
            // The start of play shows the waiting state, which success or timeout later replaces.
            linkDetailView.showWaitingState();
        }
    }

    @Override
    public void onLinkPlayTimeout(int slot) {
        LinkContract.LinkDetailView linkDetailView = getUserDetailView(slot);
        if (linkDetailView != null) {
            // On timeout the detail view falls back to its online state and not the idle state.
            linkDetailView.showOnlineState();
        }
    }

    @Override
    public void onReceivingCleared(int slot) {
        if (receivingViews != null) {
            // Drops only the registry entry; the view itself is not touched here.
            receivingViews.remove(slot);
        }
    }

    @Override
    public void onDetailCleared(int slot) {
        if (userDetailViews != null) {
            userDetailViews.remove(slot);
        }
    }

    @Override
    public void onLinkPlayStopped(int slot) {
        // Asks the control view to clear both views for the slot; registry entries are removed
        // only through onDetailCleared and onReceivingCleared.
        if (linkView != null) {
            linkView.clearDetail(slot);
            linkView.clearReceiving(slot);
        }
    }

    @Override
    public boolean isSlotLocked(int slot) {
        // A slot counts as locked whenever the control view reports it filled; without a control
        // view no slot is locked.
        return linkView != null && linkView.isSlotFilled(slot);
    }

    @Override
    public boolean isHost() {
        // Fixed to false in this class.
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public LiveModel getLiveModel() {
        return modelManager == null ? null : modelManager.getLiveModel();
    }

    @Override
    public void release() {
        if (linkView != null) {
            linkView.clearAll();
        }
        if (subscriptions != null) {
            // clear on an RxJava CompositeSubscription unsubscribes its members but leaves the
            // composite usable for new subscriptions.
            subscriptions.clear();
        }
    }

    @Override
    public int getCreatorId() {
        // Falls back to 0 when the model manager, room model or creator is missing.
        int creator = 0;
        if (modelManager != null) {
            LiveModel modelManagerLiveModel = modelManager.getLiveModel();
            if (modelManagerLiveModel != null && modelManagerLiveModel.creator != null) {
                creator = modelManagerLiveModel.creator.id;
            }
        }
        return creator;
    }

    @Override
    public String getLiveId() {
        // Empty string is returned only when the manager or room model is missing; otherwise the
        // room model's id is returned as it stands.
        String liveId = "";
        if (modelManager != null) {
            LiveModel modelManagerLiveModel = modelManager.getLiveModel();
            if (modelManagerLiveModel != null) {
                liveId = modelManagerLiveModel.id;
            }
        }
        return liveId;
    }

    @Override
    public void bindLinkView(LiveLinkModel model, LinkUserDetailView userDetailView) {
        if (model != null && userDetailView != null) {
            if (userDetailViews == null) {
                userDetailViews = new SparseArray<>();
            }
            userDetailView.setPresenter(this);
            // A second view bound to the same slot replaces the first; each view is given this
            // presenter before it is stored.
            userDetailViews.put(model.slot, userDetailView);
        }
    }

    @Override
    public void bindLinkView(LiveLinkModel model, LinkReceivingView linkReceivingView) {
        if (model != null && linkReceivingView != null) {
            if (receivingViews == null) {
                receivingViews = new SparseArray<>();
            }
            linkReceivingView.setPresenter(this);
            // Keyed by the model's slot, so binding the same slot again replaces the earlier
            // receiving view.
            receivingViews.put(model.slot, linkReceivingView);
        }
    }

    LinkContract.LinkDetailView getUserDetailView(int slot) {
        // Returns null for a slot with no bound view, which every caller checks.
        return userDetailViews == null ? null : userDetailViews.get(slot);
    }

    LinkContract.LinkLiveView getReceivingView(int slot) {
        return receivingViews == null ? null : receivingViews.get(slot);
    }
}
