/*
 * Mediates between a SendGiftView, a RoomViewCallback page and one LinkExtraModelImpl that stores
 * slot models and pending extra parameters. initLiveModel loads the room data once. After that,
 * start-mic events and slot removals update the model, and a removal disables the page's mic once
 * no slots remain. updateExtraParam and updateLinkView both write the pending parameters: the
 * first shows the page panel, and the second fills the view and then hides the panel. release
 * drops both view references and clears the slot data but keeps the model object.
 */
package com.quavatro.cyvozo.business.room.link.presenter;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.model.LinkExtraModel;
import com.quavatro.cyvozo.business.room.link.model.LinkExtraModelImpl;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.msg.StartMicMessage;
import com.quavatro.cyvozo.business.room.link.ui.SendGiftView;
import com.quavatro.cyvozo.business.room.multilives.RoomViewCallback;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public class LinkPresenterHelper {
    private SendGiftView linkView;
    private RoomViewCallback pageCallback;
    private LinkExtraModel linkModel = new LinkExtraModelImpl();
    /**
     * Guards initLiveModel so only the first call with a non-null room model loads data; later
     * calls are ignored.
     */
    private boolean initialized = false;

    public LinkPresenterHelper setPageCallback(RoomViewCallback pageCallback) {
        this.pageCallback = pageCallback;
        return this;
    }

    public void initLiveModel(LiveModel liveModel, List<LiveLinkModel> list) {
        if (!initialized && liveModel != null) {
            linkModel.setLiveData(liveModel, list);
            initialized = true;
        }
    }

    public void updateExtraParam(boolean isHost, String linkId, long rcv, int linkNum) {
        LinkExtraModel linkModel = getLinkModel();
        linkModel.setExtraParam(isHost, linkId, rcv, linkNum);
        if (pageCallback != null) {
            pageCallback.showPanel();
        }
    }

    public void onStartMic(StartMicMessage startMic) {
        LiveLinkModel liveLinkModel = new LiveLinkModel();
        liveLinkModel.user = startMic.u;
        liveLinkModel.slot = startMic.slt;
        liveLinkModel.addr = startMic.adr;
        liveLinkModel.link_id = startMic.lk_id;
        // Uses the same conversion as LinkModelManager.onStartMic, so a model for an occupied slot
        // replaces the previous one; startMic must be non-null.
        linkModel.onLinkModelChanged(liveLinkModel);
    }

    public void removeSlot(int slot) {
        linkModel.removeModel(slot);
        if (pageCallback != null) {
            // The mic is disabled once either collection is empty, for example after removing the
            // only occupied slot.
            if (linkModel.getLinkModels() == null || linkModel.getLinkModels().size() == 0
                    || linkModel.getSlotModels() == null || linkModel.getSlotModels().size() == 0) {
                pageCallback.disableMic();
            }
        }
    }

    public LinkPresenterHelper setLinkView(SendGiftView linkView) {
        // A null argument keeps any earlier view, and the click binding below then uses that
        // stored view again.
        if (linkView != null) {
            linkView.setPresenter(this);
            this.linkView = linkView;
        }
        if (pageCallback != null && this.linkView != null) {
            // The cast requires the SendGiftView implementation to be an Android View.
            pageCallback.bindClickListener((View) this.linkView);
        }
        return this;
    }

    public SendGiftView getLinkView() {
        return linkView;
    }

    public void onStop() {
        if (pageCallback != null) {
            pageCallback.enableMic();
        }
    }

    public void updateLinkView(ReqExtraParam param, boolean showAllUsers) {
        if (param == null) {
            return;
        }

        SendGiftView linkView = getLinkView();
        if (linkView != null) {
            // With showAllUsers every slot model is listed. Otherwise a host gets a fresh model
            // from newEmptyModel, and others get the model in the slot given by link_num, which is
            // null if that slot is empty.
            if (showAllUsers) {
                linkView.showGiftList(param, getLinkModel().getLiveModel(), linkModel.getLinkModels());
            } else {
                if (param.isHost) {
                    linkView.showSingleUser(linkModel.newEmptyModel());
                } else {
                    linkView.showSingleUser(linkModel.getModel(param.link_num));
                }
            }
        }

        // Without a page callback, for example after release, the pending parameters stay
        // unchanged and the panel is not hidden.
        if (pageCallback != null) {
            LinkExtraModel linkModel = getLinkModel();
            linkModel.setExtraParam(param.isHost, param.link_id, param.rcv, param.link_num);
            pageCallback.hidePanel();
        }
    }

    public LinkExtraModel getLinkModel() {
        return linkModel;
    }

    public void release() {
        // 状态信息重置
        linkView = null;
        pageCallback = null;
        // The model object is kept, but initialized stays true, so a later initLiveModel call will
        // not reload data.
        linkModel.clear();
    }
    
    /**
     * Maps a slot model to request parameters with isHost false and the slot number as link_num;
     * model.user must be non-null.
     */
    public ReqExtraParam buildExtraParam(LiveLinkModel linkModel){
        ReqExtraParam extraParam = new ReqExtraParam(1);
        extraParam.link_num = linkModel.slot;
        extraParam.link_id = linkModel.link_id;
        extraParam.rcv = linkModel.user.id;
        extraParam.isHost = false;
        return extraParam;
    }
}
