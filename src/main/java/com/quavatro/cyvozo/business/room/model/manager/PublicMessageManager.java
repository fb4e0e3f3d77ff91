/*
 * Routes parsed public-chat packets to the room UI and the event bus, and sends the local user's
 * chat out through the room socket. handleMessages parses a JSON packet and hands each message to
 * dispatchMessage, which picks by numeric type whether to show it in the room list through the
 * weakly held listener, post it or a model it carries on EventBus, forward it to
 * RoomMessageDispatcher for gifts and likes, or call a post helper. Outgoing messages from send
 * are shown locally through the same listener path before they are sent. Besides the listener, the
 * shared instance keeps only the enabled flag, and the gold-count path also writes RoomManager
 * state.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyvozo.gift.delegate.event.GiftSendEvent;
import com.cyvozo.gift.delegate.event.RoomEffectEvent;
import com.cyvozo.gift.livetoast.LiveToastModel;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.parser.LiveMessageEntityParser;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.state.RoomCount;
import com.quavatro.cyvozo.business.room.state.RoomMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.chatter.ChatterEvent;
import com.quavatro.cyvozo.mechanism.event.CountdownTipEvent;
import com.quavatro.cyvozo.mechanism.event.GoldCountEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.RoomNoticeEvent;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public final class PublicMessageManager {

  private static PublicMessageManager instance;

  /**
   * Held weakly so this long-lived singleton does not keep the registered room view alive. Once
   * the listener is collected, dispatchToRoom falls back to logging.
   */
  private WeakReference<PublicMessageListener> listener;

  /**
   * When false, sendToGiftDispatcher drops its messages, so type 2 and non-gpub type 8 messages
   * reach no like or gift effects. The other routes are unaffected.
   */
  public boolean enabled = true;

  private PublicMessageManager() {
  }

  /**
   * Lazily creates the shared instance. It is synchronized so two threads calling for the first
   * time cannot create two managers.
   */
  public static synchronized PublicMessageManager getInstance() {
    if (instance == null) {
      instance = new PublicMessageManager();
    }
    return instance;
  }

  /**
   * Shows a message in the room chat list through the listener. If no listener is set or it has
   * been collected, the message is only logged as JSON and goes nowhere else.
   */
  public void dispatchToRoom(final PublicMessage msg) {
    PublicMessageListener current = hasListener() ? listener.get() : null;
    if (current != null) {
      current.onMessage(msg);
    } else {
      Logger.log(true, "PublicMessageManager.dispatchMsgToRoom()-->"
          + " canNotifyMessageRefresh() is false, msg=%s", JsonUtils.toJson(msg));
    }
  }

  //发布一条公聊
  public void send(PublicMessage msg) {
    // Without a logged-in user nothing is shown or sent.
    UserModel userModel = UserManager.getInstance().getUser();
    if (userModel == null) {
      Logger.log(true, "PublicMessageManager.send() userModel==null, return");
      return;
    }

    // Stamps the sender and the current follow state of the host on the local copy.
    msg.fromUser = userModel;
    msg.fs = RoomManager.ins().hasFollowedHost;

    // The message is shown locally first. Then its content, target user and privilege info are
    // sent over the room socket.
    dispatchToRoom(msg);
    RoomMessageSender.sendPublicMessage(msg.content, msg.toUserId, msg.privilege_info);
  }

  //发一条简单消息, 不处理其他的东西
  public void sendSimpleMessage(PublicMessage msg) {
    // Unlike send, nothing is shown locally, no follow state is set, and privilege info is sent as
    // null. With no logged-in user the call does nothing.
    UserModel userModel = UserManager.getInstance().getUser();
    if (userModel != null) {
      msg.fromUser = userModel;
      RoomMessageSender.sendPublicMessage(msg.content, msg.toUserId, null);
    }
  }

  //分发所有来过来的公聊消息
  public void dispatchMessage(PublicMessage msg) {

    // Routes by msg.type, and types without a case are ignored. Several types both show in the
    // room list and post a RoomMessage wrapper for other subscribers.
    switch (msg.type) {
      case 4: {
        // Type 4 carries a count in msg.num. It is published both to EventCenter under id 3025 and
        // as a RoomCount event.
        EventCenter.getInstance().post(3025, msg.num, 0, null);
        EventBus.getDefault().post(new RoomCount(msg.num));
      }

      break;
      case 8: {

        // A type 8 message with sub_tp "gpub" only goes to the room list. Any other type 8 is
        // shown only when show_chat is 1, and it is always offered to the gift dispatcher, subject
        // to enabled. Every type 8 ends with a RoomMessage post.
        if (msg.sub_tp != null && !msg.sub_tp.isEmpty()
            && msg.sub_tp.equals("gpub")) {
          dispatchToRoom(msg);
        } else {
          if (msg.show_chat == 1) {
            dispatchToRoom(msg);
          }
          sendToGiftDispatcher(msg);
        }
        EventBus.getDefault().post(new RoomMessage(msg));
      }

      break;
      case 17: {
        postNotice(msg);
      }

      break;
      case 19: {
        dispatchToRoom(msg);
        EventBus.getDefault().post(new RoomMessage(msg));
      }
      break;
      case 20: {
        postTips(msg);
      }
      break;
      case 21: {
        postToast(msg);
      }
      break;
      case 15: {
        // Users who hid follow hints get none of type 15's effects: no list entry, no hint model
        // and no RoomMessage.
        if (!UserManager.getInstance().isFollowHintHidden()) {
          dispatchToRoom(msg);
          postFollowHint(msg);
          EventBus.getDefault().post(new RoomMessage(msg));
        }
      }
      break;
      case 16: {
        dispatchToRoom(msg);
      }

      break;
      case 13: {
        postUserEnter(msg);
      }

      break;

      case 11: {
        postGiftBarrage(msg);
        EventBus.getDefault().post(new RoomMessage(msg));
      }
      break;
      case 12: {

        // Type 12 posts the raw message and a ChatterEvent wrapper but never reaches the room
        // list.
        EventBus.getDefault().post(msg);
        EventBus.getDefault().post(new ChatterEvent(msg));
      }

      break;
      case 3: {
        dispatchToRoom(msg);
        EventBus.getDefault().post(new RoomMessage(msg));
      }

      break;
      case 2: {
        sendToGiftDispatcher(msg);
      }

      break;
      case 22: {
        postGiftPackage(msg);
      }

      break;
      case 25:
      case 33:
      case 1: {
        dispatchToRoom(msg);
        EventBus.getDefault().post(new RoomMessage(msg));
      }

      break;
      case 32: {
        dispatchToRoom(msg);
        EventBus.getDefault().post(new RoomMessage(msg));
      }

      break;
      case 26:
      case 27:
        EventBus.getDefault().post(new RoomMessage(msg));
        break;

      //获取金币信息
      case 14: {
        postGoldCount(msg);
        break;
      }

      case 10: {
        postMessage(msg);
        break;
      }

      case 34: {
        postLiveNotice(msg);
        break;
      }

      case 41: {
        try {
          // With used_for -1, the code reads countdown, tip, range and stay from the JSON content.
          // Other values read only countdown and tip, pass channelId, and set the flag true only
          // for used_for 1. Missing keys yield 0 or an empty string through optInt and optString,
          // and content that is not a JSON object posts nothing.
          if (msg.used_for == -1) {
            JSONObject obj = new JSONObject(msg.content);
            int toplimit_members = obj.optInt("countdown");
            String nick = obj.optString("tip");
            int range = obj.optInt("range");
            int stay = obj.optInt("stay");

            EventBus.getDefault().post(new CountdownTipEvent(toplimit_members, range, nick, stay));
          } else {
            JSONObject obj = new JSONObject(msg.content);
            int toplimit_members = obj.optInt("countdown");
            String nick = obj.optString("tip");

            if (msg.used_for == 1) {
              EventBus.getDefault().post(new CountdownTipEvent(msg.channelId, toplimit_members, nick, true));
            } else {
              EventBus.getDefault().post(new CountdownTipEvent(msg.channelId, toplimit_members, nick, false));
            }
          }
        } catch (Exception e) {
        }

      }
      break;

      case 46: {
        // This case and the model cases after it, except 58, post a field of the message directly
        // on EventBus. Subscribers therefore receive it by that model's class.
        EventBus.getDefault().post(msg.mGiftPlayLagModel);

        break;
      }

      //红包
      case 49: {
        EventBus.getDefault().post(msg.mTocRedPacketModelList);

        break;
      }

      //守护星信息
      case 50: {
        EventBus.getDefault().post(msg.guardStarEntity);
        break;
      }
      //权限变化
      case 51:
        EventBus.getDefault().post(msg.updatePrivilegeInfo);
        break;
      case 53:
      case 54:
        EventBus.getDefault().post(msg.roomGiftWallUpdate);
        break;
      case 55:
        EventBus.getDefault().post(msg.roomGiftWallDataRefresh);
        break;
      case 56:
        EventBus.getDefault().post(msg.roomGiftWallH5Banner);
        break;
      case 58:
        dispatchToRoom(msg);
        EventBus.getDefault().post(new RoomMessage(msg));
        break;
      //经验等级
      case 60:
        EventBus.getDefault().post(msg.expModel);
        break;
      //软性提示文字
      case 61:
        EventBus.getDefault().post(msg.roomHintTipModel);
        break;
    }
  }

  private void postMessage(PublicMessage msg) {
    // Type 10 is posted only when its content is non-empty.
    if (msg != null && !TextUtils.isEmpty(msg.content)) {
      EventBus.getDefault().post(msg);
    }
  }

  private void sendToGiftDispatcher(PublicMessage msg) {
    if (this.enabled) {
      RoomMessageDispatcher.getInstance().dispatchGiftOrLike(msg);
    }
  }

  private void postTips(PublicMessage msg) {
    if (msg != null && msg.roomTipsModel != null) {
      EventBus.getDefault().post(msg.roomTipsModel);
    }
  }

  private void postToast(PublicMessage msg) {
    // Type 21 content is wrapped as a toast string, and a null content posts nothing.
    if (msg != null && msg.content != null) {
      LiveToastModel toastModel = new LiveToastModel();
      toastModel.liveToastStr = msg.content;
      EventBus.getDefault().post(toastModel);
    }
  }

  private void postGiftBarrage(PublicMessage msg) {
    // A barrage needs a sender, because the verified picture is derived from it. Without one, the
    // message is dropped.
    UserModel owner = msg.fromUser;
    if (owner != null) {
      GiftSendEvent giftPush = new GiftSendEvent(msg.liveId, msg.type,
          owner, msg.content, msg.toUserId,
          ViewHelper.getVerifiedPic(owner), msg.liangUrl);
      giftPush.withBarragePush(msg.mBarragePushModel);
      EventBus.getDefault().post(giftPush);
    }
  }

  private void postUserEnter(final PublicMessage msg) {
    if (msg == null) return;

    final UserModel user = msg.fromUser;
    // An entry effect needs a sender with a non-empty nickname.
    if (user == null || StringUtils.isEmpty(user.nick))
      return;

    // The effect event is posted only from the icon-load callback. It therefore waits for the rank
    // icon for the user's level and gender, and it carries whatever bitmap the load returns,
    // whatever the resultCode.
    ViewHelper.loadRankIcon(ResourceUtils.getAppContext(), user.level, user.gender, new ImageLoader2.ImageLoadListener() {
      @Override
      public void onImageLoaded(int resultCode, Bitmap bitmap) {
        EventBus.getDefault().post(new RoomEffectEvent(msg.liveId,
            msg.enterRoomResModels, msg.type, user, msg.eid,
            bitmap, msg.content, msg.commonResId, msg.animationResId,
            msg.ct_animation_type, msg.labelEntityArrayList));
      }

    });
  }

  private void postFollowHint(PublicMessage msg) {
    if (msg != null) {
      FollowHintModel entity = msg.followHintModel;
      if (entity != null) {
        EventBus.getDefault().post(entity);
      }
    }
  }

  private void postGoldCount(PublicMessage msg) {
    if (msg != null) {
      // The count is stored on RoomManager before the event is posted, so subscribers that read
      // goldCount see the new value.
      RoomManager.ins().goldCount = msg.iu;
      EventBus.getDefault().post(new GoldCountEvent(msg.iu));
    }
  }

  private void postNotice(PublicMessage msg) {
    if (msg != null && msg.content != null) {
      // The first argument 1 separates this notice from the type 34 notice, which passes 2 with
      // the live-notice model.
      EventBus.getDefault().post(new RoomNoticeEvent(1, msg.title, msg.content));
    }
  }

  private void postLiveNotice(PublicMessage msg) {
    if (msg != null && msg.roomLiveNotice != null) {
      EventBus.getDefault().post(new RoomNoticeEvent(2, msg.roomLiveNotice));
    }
  }

  private void postGiftPackage(PublicMessage msg) {
    if (msg != null && msg.roomGiftPackageModel != null) {
      EventBus.getDefault().post(msg.roomGiftPackageModel);
    }
  }

  //处理公聊消息包
  public void handleMessages(JSONObject json) {
    // Parses the packet into messages and dispatches them one by one in parsed order, skipping
    // null entries. A null packet does nothing.
    if (json != null) {
      //处理收到的消息
      for (PublicMessage m : LiveMessageEntityParser.parser(json).publicMessages) {
        if (m != null) {
          dispatchMessage(m);
        }
      }
    }
  }

  public void setListener(PublicMessageListener listener) {
    // Replaces any previous listener. Passing null leaves a reference whose get returns null,
    // which hasListener treats as no listener.
    this.listener = new WeakReference<PublicMessageListener>(listener);
  }

  private boolean hasListener() {
    return this.listener != null && this.listener.get() != null;
  }

  public interface PublicMessageListener {

    void onMessage(PublicMessage msg);
  }
}
