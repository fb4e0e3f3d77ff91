/*
 * Concrete link presenter for a live room. startLinkSession starts the base lifecycle with a
 * DefaultLinkPresenter as the UI presenter and creates a LinkPresenterHelper, which gets a
 * SendGiftSelectView when a RoomViewCallback is given. It then registers a
 * DefaultMessageDispatcher with RoomEventDispatcher so that room messages come back here as
 * listener callbacks. Start-mic data from onLinkAdded or restoreLinkState passes through
 * handleStartMic, which feeds the helper and then the UI presenter. End-mic and host-reset
 * messages are posted to the main thread and reach the overridden notifyPresenter.
 */
package com.quavatro.cyvozo.business.room.link;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.link.dispatcher.DefaultMessageDispatcher;
import com.quavatro.cyvozo.business.room.link.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.listener.LinkModelListener;
import com.quavatro.cyvozo.business.room.link.listener.LinkStateListener;
import com.quavatro.cyvozo.business.room.link.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.msg.HostWaitLinkMicStatusResetMessage;
import com.quavatro.cyvozo.business.room.link.msg.StartMicMessage;
import com.quavatro.cyvozo.business.room.link.presenter.DefaultLinkPresenter;
import com.quavatro.cyvozo.business.room.link.presenter.LinkPresenterHelper;
import com.quavatro.cyvozo.business.room.link.ui.LinkMainControlView;
import com.quavatro.cyvozo.business.room.link.ui.SendGiftSelectView;
import com.quavatro.cyvozo.business.room.link.ui.SendGiftView;
import com.quavatro.cyvozo.business.room.multilives.RoomViewCallback;
import com.quavatro.cyvozo.business.room.socket.RoomEventDispatcher;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public class LinkPresenterImpl extends LinkBasePresenter implements LinkModelListener {
    private static final String TAG = LinkPresenterImpl.class.getSimpleName();

    private LinkPresenterHelper linkControl;
    private DefaultMessageDispatcher linkGiftHelper;

    private LinkStateListener linkView;

    /**
     * Created at construction, so it is never null. The same instance is handed to super.start as
     * the presenter the base class drives.
     */
    private LinkContract.LinkPresenter linkUiPresenter = new DefaultLinkPresenter();

    /**
     * linkControl is null until startLinkSession, so before that this does nothing. It re-sends
     * the helper's sent parameter with the flag true.
     */
    public void toggleMic() {
        if (linkControl != null) {
            linkControl.updateLinkView(linkControl.getLinkModel().getSentParam(), true);
        }
    }

    public void hangUp() {
        if (linkControl != null) {
            linkControl.getLinkModel().syncParam();
        }
    }

    public void resumeLink() {
        // Restarts the players of the link slots the UI presenter holds.
        if (linkUiPresenter != null) {
            linkUiPresenter.refreshAllViews();
        }
    }

    public void onStatReset() {

    }

    /**
     * Null before startLinkSession.
     */
    public ReqExtraParam getExtraParam() {
        return linkControl != null ? linkControl.getLinkModel().getExtraParam() : null;
    }

    public boolean isLinkingActive() {
        return linkUiPresenter != null && linkUiPresenter.isHost();
    }

    /**
     * Order matters here. super.start initialises the UI presenter first, then the helper is built
     * and fed the live model. The dispatcher is registered last, so room messages reach this
     * object only once linkControl exists.
     */
    public void startLinkSession(LiveModel liveModel, Activity activity, LinkMainControlView linkView, LinkStateListener linkStateListener, RoomViewCallback viewCallback) {
        super.start(liveModel, activity, linkView, linkUiPresenter);
        // The linkView field holds the state listener, not the LinkMainControlView parameter of
        // the same name.
        this.linkView = linkStateListener;
        linkControl = new LinkPresenterHelper();

        if (viewCallback != null) {
            linkControl.setPageCallback(viewCallback).setLinkView(new SendGiftSelectView(activity));
        }
        linkControl.initLiveModel(liveModel, null);
        linkGiftHelper = new DefaultMessageDispatcher();
        linkGiftHelper.setListener(this);
        RoomEventDispatcher.getInstance().addListener(linkGiftHelper);
    }

    @Override
    public void stop() {
        // super.stop runs first. Its slot resets go through the overridden notifyPresenter and
        // still see linkControl and linkView, which are released and cleared only afterwards.
        super.stop();
        if (linkGiftHelper != null) {
            RoomEventDispatcher.getInstance().removeListener(linkGiftHelper);
            linkGiftHelper.setListener(null);
        }
        linkView = null;
        if (linkControl != null) {
            linkControl.release();
        }
        // Resets the shared singleton, which clears link state for every reader of
        // LinkStateManager.
        LinkStateManager.getInstance().reset();
    }

    /**
     * The helper is updated and the gift list refreshed for every message. Only a message with a
     * non-empty adr, a user and slt >= 0 goes on to the UI presenter.
     */
    private void handleStartMic(StartMicMessage msg) {
        //更新礼物领取view
        if (linkControl != null) {
            linkControl.onStartMic(msg);

            SendGiftView sendGiftView = linkControl.getLinkView();
            if (sendGiftView != null && sendGiftView.isGiftListLoaded()) {
                sendGiftView.showGiftList(linkControl.getLinkModel().getExtraParam(),
                        linkControl.getLinkModel().getLiveModel(),
                        linkControl.getLinkModel().getLinkModels());
            }
        }
        int currentSlot = msg.slt;
        if (isValidMicMessage(msg)) {
            if (!isSlotLinked(currentSlot)) {
                // A slot already locked or speaking is left alone, and this return also skips
                // linkView.onLinkClear.
                if (linkUiPresenter == null || isLinking(currentSlot) || linkUiPresenter.isSlotSpeaking(currentSlot)) {
                    return;
                }
                // Set before onStartMic so this object is already the model listener when the slot
                // starts.
                linkUiPresenter.setModelListener(this);
                linkUiPresenter.onStartMic(currentSlot, msg);
            }
            // 更新ui
            if (linkView != null) {
                linkView.onLinkClear();
            }
        }
    }

    /**
     * 初始化进来的连麦人
     */
    public void onLinkAdded(LiveLinkModel lm, LiveModel link) {
        if (null == lm || null == link) {
            return;
        }

        // 过滤非房间
        String roomId = extractLinkId(lm.addr);
        if (null == roomId || !roomId.equals(link.id)) {
            return;
        }

        StartMicMessage msg = new StartMicMessage();
        msg.u = lm.user;
        msg.slt = lm.slot;
        msg.adr = lm.addr;
        msg.lk_id = lm.link_id;
        handleStartMic(msg);
    }

    /**
     * Returns the text after the last '/' up to the first '?'. For example, "a/b/42?t=1" gives
     * "42", and "a/b/42" also gives "42" because indexOf returns -1, which is below begin. A '?'
     * before the last slash is ignored the same way, while a trailing slash or an empty url gives
     * null.
     */
    private String extractLinkId(String url) {
        String roomId = null;
        if (!TextUtils.isEmpty(url)) {
            int last = url.lastIndexOf("/");
            // Needs at least one character after the last slash.
            if (last >= 0 && (last + 1) <= (url.length() - 1)) {
                int begin = last + 1;
                int end = url.indexOf("?");
                if (end < begin) {
                    roomId = url.substring(begin);
                } else {
                    roomId = url.substring(last + 1, end);
                }
            }
        }
        return roomId;
    }

    private boolean isValidMicMessage(StartMicMessage msg) {
        return null != msg && !TextUtils.isEmpty(msg.adr) && null != msg.u && msg.slt >= 0;
    }

    /**
     * Runs on the main looper through the shared handler, so a reset still queued when stop clears
     * that handler is dropped. The slot keeps its model (clearModel false) and moves to
     * STATE_WAITING.
     */
    @Override
    public void onHostWaitReset(HostWaitLinkMicStatusResetMessage msg) {
        if (msg != null) {
            final int slot = msg.slt;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPresenter(slot, false, LinkConstants.STATE_WAITING);
                }
            });
        }
    }

    /**
     * Removes the slot from the helper first, then lets the base ask the UI presenter to remove
     * the link, then notifies onLinkStop.
     */
    @Override
    protected void notifyPresenter(final int slot, final boolean clearModel, final int linkState) {
        if (linkControl != null) {
            linkControl.removeSlot(slot);
        }
        if (isSlotLinked(slot)) {
            if (linkUiPresenter != null) {
                linkUiPresenter.refreshAllViews();
            }
            LinkStateManager.getInstance().setSpeaking(false);
            LinkStateManager.getInstance().setLinking(false);
            if (linkView != null) linkView.onLinkStart();
        }

        super.notifyPresenter(slot, clearModel, linkState);

        if (linkView != null) {
            linkView.onLinkStop();
        }

        // REASON_NONE is 0, which differs from reset's -1 and from TYPE_LINK's 1, so afterwards
        // isLinkSlot is false.
        LinkStateManager.getInstance().setCurrentSlot(LinkConstants.REASON_NONE);
    }

    /**
     * Same main-thread path as onHostWaitReset: the slot keeps its model and moves to
     * STATE_WAITING.
     */
    @Override
    public void onEndMicChanged(EndMicChangeMessage msg) {
        if (msg != null) {
            int slot = msg.slt;
            final int realSlot = slot;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPresenter(realSlot, false, LinkConstants.STATE_WAITING);
                }
            });
        }
    }

    @Override
    public void onEnterNumChanged(LinkEnterNumEntity entity) {

    }

    /**
     * 本地判断是否当前连麦。
     */
    private boolean isSlotLinked(int slot) {
        return false;
    }

    @Override
    public void onLinkModelChanged(final LiveLinkModel lm) {
        if (null == lm || lm.user == null) return;
        ReqExtraParam token = linkControl.buildExtraParam(lm);
        linkControl.updateLinkView(token, false);
    }

    /**
     * Applies a room stat snapshot only to the room this presenter runs: the UI presenter's model
     * must have a non-empty id equal to liveModel.id. A link_type of TYPE_LINK (1) sets the
     * current slot to 1, which makes isLinkSlot true. For a non-multi room whose UI presenter is
     * not host, each entry of stat.mker then goes through onLinkAdded.
     */
    public void restoreLinkState(LiveStatModel stat, LiveModel liveModel) {
        if (liveModel == null) return;
        LiveModel mLiveModel = getLiveModel();
        if (mLiveModel == null || TextUtils.isEmpty(mLiveModel.id) || !mLiveModel.id.equals(liveModel.id))
            return;

        if (stat.link_type == LinkConstants.TYPE_LINK) {
            LinkStateManager.getInstance().setCurrentSlot(LinkConstants.TYPE_LINK);
        }
        List<LiveLinkModel> array = stat.mker;
        if (!liveModel.isMultiLive() && !CollectionUtils.isEmpty(array)) {
            if (!isLinkingActive()) {
                int length = array.size();
                for (int i = 0; i < length; i++) onLinkAdded(array.get(i), liveModel); // for 匹配进房间时连麦者
            }
        }
    }
}
