/*
 * Bridges multi-live socket events to the room's multi-live presenter. The constructor sets the
 * global MultiLivesConfig layout for the room, registers the singleton MultiLivesMessageHandler
 * with RoomEventDispatcher, makes this object its listener and builds a DefaultMultiLivePresenter.
 * release undoes the registration. Each event callback reposts its work to the main looper, where
 * it updates the data first, then the LinkView, then a visible InfoView. The handler keeps one
 * listener, so the most recently constructed instance is the one that receives events.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.msg.SioMessage;
import com.quavatro.cyvozo.business.room.link.msg.StartMicChangeMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.multilives.presenter.DefaultMultiLivePresenter;
import com.quavatro.cyvozo.business.room.socket.RoomEventDispatcher;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public class MultiLivesPresenter implements MultiLivesListener {
  /**
   * Static and bound to the main looper, so every instance posts its event work onto the UI
   * thread.
   */
  protected static Handler mainHandler = new Handler(Looper.getMainLooper());
  private Context context;
  private LiveModel liveModel;
  public MultiLivesContract.Presenter presenter;

  /**
   * With a null liveModel nothing is registered and presenter stays null; release and updateLinks
   * both check for that case.
   */
  public MultiLivesPresenter(Context context, LiveModel liveModel, MultiLivesContract.LinkView linkView) {
    if (liveModel != null) {
      // Runs before the presenter is built. The config fields are static, so the room constructed
      // last sets the layout for every reader.
      applyLayoutConfig(liveModel);
      this.context = context;
      this.liveModel = liveModel;
      RoomEventDispatcher.getInstance().addListener(MultiLivesMessageHandler.getInstance());
      MultiLivesMessageHandler.getInstance().setListener(this);
      this.presenter = new DefaultMultiLivePresenter(liveModel, linkView);
    }
  }

  /**
   * Writes one of two fixed layout presets into MultiLivesConfig, chosen by isMultiNewUi; the
   * new-UI preset matches the config's initial values. A null model leaves the config as it is.
   */
  private void applyLayoutConfig(LiveModel liveModel) {
    if (liveModel != null) {
      boolean isNewUI = liveModel.isMultiNewUi();
      if (true == isNewUI) {
        MultiLivesConfig.aspectRatio = 0.8771929740905762;
        MultiLivesConfig.layoutMode = 2;
        MultiLivesConfig.videoWidth = 1024;
        MultiLivesConfig.videoHeight = 576;
        MultiLivesConfig.columnCount = 2;
        MultiLivesConfig.rowCount = 3;
        MultiLivesConfig.maxSlots = 6;
        MultiLivesConfig.topMargin = 0;
      } else {
        MultiLivesConfig.aspectRatio = 1.3333333730697632;
        MultiLivesConfig.layoutMode = 0;
        MultiLivesConfig.videoWidth = 1024;
        MultiLivesConfig.videoHeight = 576;
        MultiLivesConfig.columnCount = 3;
        MultiLivesConfig.rowCount = 2;
        MultiLivesConfig.maxSlots = 6;
        MultiLivesConfig.topMargin = 140;
      }
    }
  }

  /**
   * Clears the handler's listener even if another instance has since replaced this one.
   */
  public void release() {
    if (this.presenter != null) {
      presenter.release();
    }
    RoomEventDispatcher.getInstance().removeListener(MultiLivesMessageHandler.getInstance());
    MultiLivesMessageHandler.getInstance().clearListener();
  }

  public void updateLinks(LiveModel liveModel, List<LiveLinkModel> list) {
    if (this.presenter != null) {
      this.presenter.updateLinks(liveModel, list);
    }
  }

  /**
   * Confirm-mic, enter and leave events are accepted but do nothing in this class.
   */
  @Override public void onConfirmMic(ConfirmMicMessage confirmMicMessage) {

  }

  @Override public void onSioEnter(final SioMessage message) {

  }

  @Override public void onSioLeave(final SioMessage message) {

  }

  @Override public void onStartMicChange(final StartMicChangeMessage message) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        if (null != message && null != message.u) {
          int[] blk = message.blk;
          boolean isBlocked =
              presenter.getDataProvider().isBlocked(blk, message.u.id);//如果当前被屏蔽，就不能添加到多人连麦的头像位置！
          if (isBlocked) {//被屏蔽!
            return;
          }
          MultiLivesContract.LinkView linkView = presenter.getLinkView();
          LiveLinkModel model = new LiveLinkModel();
          model.user = message.u;
          model.slot = message.slt;
          model.addr = message.adr;
          model.link_id = message.lk_id;

          // The provider is updated before the views, so the showInfo call below reads a link list
          // that already contains this model.
          presenter.getDataProvider().addLink(model);
          if (null != linkView) {
            linkView.addLink(model);
          }

          MultiLivesContract.InfoView infoView = presenter.getInfoView();
          if (null != infoView && infoView.isShowing()) {
            infoView.showInfo(presenter.getDataProvider().getGiftExtraParam(),
                presenter.getDataProvider().getLiveModel(), presenter.getDataProvider().getLinks());
          }
        }
      }
    });
  }

  @Override public void onEndMicChange(final EndMicChangeMessage message) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        if (null != message) {
          int slt = message.slt;
          MultiLivesContract.LinkView linkView = presenter.getLinkView();
          // The data removal goes through the presenter first; the tile removal and the info
          // refresh follow so they see the reduced link list.
          presenter.removeLink(slt);
          if (null != linkView) {
            linkView.removeLink(slt);
          }

          MultiLivesContract.InfoView infoView = presenter.getInfoView();
          if (null != infoView && infoView.isShowing()) {
            infoView.showInfo(presenter.getDataProvider().getGiftExtraParam(),
                presenter.getDataProvider().getLiveModel(), presenter.getDataProvider().getLinks());
          }
        }
      }
    });
  }

  @Override public void onMultiInDetail(final MultiInDetail detail) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        if (null != detail) {

          // Creator event: link_id is empty and link_uid equals the creator id. For example,
          // link_id "" with link_uid "1001" in a room whose creator id is 1001 takes this branch
          // with index -1. Any other combination searches the guest slots.
          if (TextUtils.isEmpty(detail.getLink_id()) && null != liveModel && null != liveModel.creator
              && TextUtils.equals(detail.getLink_uid(), String.valueOf(liveModel.creator.id))) {

            LiveLinkModel model = presenter.getDataProvider().getCurrentLink();
            // Action 1 also changes the link state before the detail is forwarded.
            if (detail.getAction() == 1) {
              presenter.updateLinkState(model, 0, 3, -1);
            }

            presenter.onMultiInDetail(detail, -1);
          } else {
            // Every slot whose link_id or user id matches is updated, so one detail can reach more
            // than one slot; a slot without a user is skipped.
            SparseArray<LiveLinkModel> array = presenter.getDataProvider().getLinkMap();

            if (null != array) {
              for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                LiveLinkModel model = array.get(key);
                if (null != model && null != model.user && (TextUtils.equals(model.link_id,
                    detail.getLink_id()) || TextUtils.equals(String.valueOf(model.user.id),
                    detail.getLink_uid()))) {

                  if (detail.getAction() == 1) {
                    presenter.updateLinkState(model, 0, 3, key);
                  }

                  presenter.onMultiInDetail(detail, key);
                }
              }
            }
          }
        }
      }
    });
  }

  @Override public void onMute(final MuteMessage message) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        // The message is forwarded without a null check, so the presenter's onMute receives
        // whatever the handler produced.
        presenter.onMute(message);
      }
    });
  }
}
