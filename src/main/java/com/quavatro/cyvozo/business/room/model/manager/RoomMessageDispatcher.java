/*
 * Forwards like and gift messages to the gift overlay through EventBus, and drives a periodic tick
 * delivered to one weakly held callback on the main thread. startScheduling sets up a repeating
 * TickTask through RxExecutors.Computation. Each run posts notifyRunnable to the main-looper
 * handler, which calls the current callback if it is still alive. stopScheduling cancels the
 * repeat, while release only clears pending main-thread posts and the callback, so ending ticks
 * takes both calls.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.os.Handler;
import android.os.Looper;

import com.cyvozo.gift.overlay.event.GiftTextImageHolder;
import com.cyvozo.gift.overlay.event.IntPairWithArray;
import com.cyvozo.gift.util.GiftMessage;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.quavatro.cyvozo.business.room.state.RoomMessage;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public final class RoomMessageDispatcher {

  private static RoomMessageDispatcher instance;

  /**
   * Main-looper handler, so onTick always runs on the UI thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  private Subscription subscription;
  private WeakReference<TickCallback> callback;

  /**
   * Reads the callback field into a local first, so a release that clears the field between the
   * check and the call cannot make it dereference null.
   */
  private Runnable notifyRunnable = new Runnable() {

    @Override
    public void run() {
      WeakReference<TickCallback> ref = callback;
      TickCallback cb = ref != null ? ref.get() : null;
      if (cb != null) {
        cb.onTick();
      }
    }
  };

  private RoomMessageDispatcher() {
  }

  /**
   * Takes the instance the holder class builds once on first access, which the JVM initializes
   * without extra locking.
   */
  public static RoomMessageDispatcher getInstance() {
    if (instance == null) {
      instance = InstanceHolder.instance;
    }
    return instance;
  }

  public void startScheduling() {
    if (this.subscription == null) {
      // The stored subscription stops repeated calls from scheduling a second task. The timing is
      // given as 550 and 300 milliseconds.
      this.subscription = RxExecutors.Computation.schedulePeriodically(new TickTask(), 550, 300, TimeUnit.MILLISECONDS);
    }
  }

  public void release() {
    if (mainHandler != null) {
      // Removes every pending post made through this shared handler, including queued ticks, and
      // drops the callback. The periodic task keeps posting until stopScheduling runs, but those
      // ticks find no callback.
      mainHandler.removeCallbacksAndMessages(null);
    }
    this.callback = null;
  }

  public void stopScheduling() {
    if (this.subscription != null) {
      this.subscription.unsubscribe();
      this.subscription = null;
    }
  }

  public void dispatchGiftOrLike(PublicMessage msg) {

    if (msg != null) {
      // Type 2 is a like. With sys 1 it is first shown in the room list with a fixed string
      // resource as its content. Then, unless likes are forbidden, an event is posted with like_id
      // and the heart colour's RGB, or null when no colour is given. A RoomMessage follows either
      // way.
      if (msg.type == 2) {

        if (msg.sys == 1) {
          msg.content = ResourceUtils.getString(R.string.gm);
          msg.type = 2;
          PublicMessageManager.getInstance().dispatchToRoom(msg);
        }

        //赠送点赞
        if (!RoomManager.ins().isForbidLike) {
          if (msg.heartColor == null) {
            EventBus.getDefault().post(new IntPairWithArray(msg.type, msg.like_id,
                null));
          } else {
            EventBus.getDefault().post(new IntPairWithArray(msg.type, msg.like_id,
                msg.heartColor.getRgb()));
          }
        }

        EventBus.getDefault().post(new RoomMessage(msg));

      } else if (msg.gift != null) {
        ServerGiftModel gift = msg.gift;
        Logger.debug("addGiftMsg:time=: %s", System.currentTimeMillis());
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.type = msg.type;
        giftMessage.content = msg.content;
        giftMessage.sender = msg.fromUser;
        giftMessage.receiver = msg.toUser;
        giftMessage.ec = msg.ec;
        giftMessage.giftId = gift.id;
        giftMessage.resourceId = gift.res_id;
        giftMessage.seq = gift.seq;
        giftMessage.giftName = gift.name;
        giftMessage.gold = gift.gold;
        giftMessage.showState = gift.show_state;
        giftMessage.bundle = gift.sub_res.bundle;
        giftMessage.bundleEffectId = gift.sub_res.bundle_effect_id;
        giftMessage.channel = gift.sub_res.channel;
        giftMessage.gestureSwitch = gift.gesture_switch;
        giftMessage.effectParam = gift.gesture_resource;
        giftMessage.hintModel = msg.mSpineHintModel;
        giftMessage.exclusiveFlag = gift.no_clr_sc;
        giftMessage.type = gift.type;
        EventBus.getDefault().post(new GiftTextImageHolder(msg.liveId, giftMessage));
      }
    }
  }

  public void setCallback(TickCallback callback) {
    // Held weakly so the owner of the callback is not retained. Ticks after the owner is collected
    // do nothing.
    this.callback = new WeakReference<TickCallback>(callback);
  }

  private boolean hasCallback() {
    return (this.callback != null && this.callback.get() != null);
  }

  private static class InstanceHolder {
    private static final RoomMessageDispatcher instance = new RoomMessageDispatcher();
  }

  private class TickTask implements Runnable {

    @Override
    public void run() {
      mainHandler.post(notifyRunnable);
    }
  }

  public interface TickCallback {
    void onTick();
  }
}
