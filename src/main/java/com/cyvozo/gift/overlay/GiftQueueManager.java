/*
 * Receives gift, like and removal events from EventBus, sorts each gift into the full-screen,
 * continuous-count, heart or spine queue, and drains those queues on a 300 ms timer. start or
 * resume registers for events, pause unregisters while queued gifts stay, and stop or destroy
 * release the queues and the timer. The presenters come in through setters and are shared with the
 * views that play them. Every enqueue path calls restartTimerIfNeeded, so the timer runs only once
 * something is waiting, and it is cancelled after three idle minutes.
 */
package com.cyvozo.gift.overlay;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.os.Handler;
import android.os.Looper;

import com.cyvozo.gift.barrage.BarrageEvent;
import com.cyvozo.gift.continuegift.ContinueGiftQueue;
import com.cyvozo.gift.fullscreen.GiftPlayPresenter;
import com.cyvozo.gift.overlay.event.GiftCountHolder;
import com.cyvozo.gift.overlay.event.GiftTextImageHolder;
import com.cyvozo.gift.overlay.event.IntPairWithArray;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.roomheart.HeartQueue;
import com.cyvozo.gift.spine.face.SpineGiftQueue;
import com.cyvozo.gift.util.GiftMessage;
import com.cyvozo.gift.util.GiftUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

/**
 * 礼物队列整合
 */
public class GiftQueueManager {

    private GiftPlayPresenter fullScreenPresenter;

    private ContinueGiftQueue continueGiftPresenter;

    private String roomId;
    private HeartQueue heartPresenter;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Null whenever no timer runs; startTimer creates at most one and stopTimer clears it, so null
     * doubles as the running flag.
     */
    private ScheduledTimer timer;
    /**
     * Static, so every instance posts to the same main-looper handler; removeCallbacks still
     * matches only this instance's own runnables.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int intervalMs = 300;
    /**
     * 180 * 1000 = 180000 ms, the idle time after which checkRunnable cancels the timer.
     */
    private final int retryDelayMs = 180 * 1000;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            stopTimer();
        }
    };

    /**
     * One drain step on the main thread. Spine always advances first. While the full-screen
     * presenter reports both isPlaying and canPlay, the rest is skipped, including the idle check.
     * Otherwise hearts advance, and then either the next queued full-screen gift starts or, when
     * none can start, the continuous queue flushes its channel.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {

            // spine 播放队列检查
            SpineGiftQueue.getInstance().playNext();

            if (fullScreenPresenter != null && fullScreenPresenter.isPlaying() && fullScreenPresenter.canPlay()) {
                return;
            }

            if (heartPresenter != null) heartPresenter.dispatchNext();

            if (fullScreenPresenter != null && !fullScreenPresenter.isQueueEmpty() && !fullScreenPresenter.isPlaying()) {
                fullScreenPresenter.playNextQueued();
            } else if (continueGiftPresenter != null) {
                continueGiftPresenter.flushChannel(continueGiftPresenter.getChannelType());
            }

            // Each idle tick posts another stop, so with 300 ms ticks up to 600 are pending. The
            // earliest fires 180 s after the first idle tick unless startTimer removes them all
            // first.
            if (!hasPendingGifts()) {
                mainHandler.postDelayed(checkRunnable, retryDelayMs);
            }
        }
    };

    private void startTimer() {
        // A new gift cancels every pending idle stop; a timer that is already running is kept as
        // is, so repeated enqueues never stack timers.
        mainHandler.removeCallbacks(checkRunnable);

        if (timer == null) {
            timer = new ScheduledTimer();
            timer.schedule(new GiftTimerTask(), intervalMs, intervalMs);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void restartTimerIfNeeded() {
        // Starts the timer only when some queue holds work.
        if (hasPendingGifts()) {
            startTimer();
        }
    }

    public void setHeartPresenter(HeartQueue presenter) {
        heartPresenter = presenter;
    }

    public void setContinueGiftPresenter(ContinueGiftQueue presenter) {
        continueGiftPresenter = presenter;
    }

    public void setFullScreenPresenter(GiftPlayPresenter presenter) {
        fullScreenPresenter = presenter;
    }

    private class GiftTimerTask extends TimedTask {
        @Override
        public void run() {
            // Timer callbacks only post tickRunnable, so all queue work happens on the main
            // looper.
            mainHandler.post(tickRunnable);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 各种礼物事件监听
    ///////////////////////////////////////////////////////////////////////////
    public void onEventMainThread(final GiftCountHolder holder) {
        // Drops every queued item tied to holder.count from the full-screen, heart and continuous
        // queues.
        updateCount(holder.count);
    }

    public void onEventMainThread(GiftTextImageHolder holder) {

        if (holder == null) return;

        final String roomId = holder.text;
        final GiftMessage message = holder.image;
        // The holder's text is the target room id. The gift is taken only for a global room or for
        // one equal to this manager's roomId; with roomId unset, only global rooms pass.
        if (message == null || !(GiftUtils.isGlobalRoom(roomId) || this.roomId != null && this.roomId.equals(roomId))) {
            return;
        }
        // The gift's resource is resolved first because routing depends on its aid. Type 0 goes
        // through dispatchByResource, type 1 through dispatchSpecial, and any other type is
        // dropped.
        GiftResourceRepository
                .getInstance()
                .getGiftResourceObservable(message.resourceId).
                doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        dispatch((GiftResourceModel) o);
                    }

                    void dispatch(GiftResourceModel resource) {
                        if (message.type == 0) {
                            dispatchByResource(message, resource);
                        } else if (message.type == 1) {
                            dispatchSpecial(message, resource);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("Commercial queue manager --> onGiftReceived"));
    }

    public void onEventMainThread(IntPairWithArray holder) {
        if (heartPresenter == null) {
            return;
        }
        final int[] color = holder.values;
        final HeartColor heartColor = new HeartColor();
        // An array of at least three values is read as R, G, B. Otherwise the HeartColor defaults stay.
        if (color != null && color.length >= 3) {
            try {
                heartColor.R = color[0];
                heartColor.G = color[1];
                heartColor.B = color[2];
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        GiftMessage message = new GiftMessage();
        // first carries the message type (2 for a like), second the like resource id.
        message.type = holder.first;
        message.resourceId = holder.second;
        message.color = heartColor;

        heartPresenter.enqueue(message);

        // The heart is queued whenever a heart presenter exists, so this starts an idle timer.
        restartTimerIfNeeded();
    }

    private void showFullScreen(GiftMessage message) {
        if (fullScreenPresenter != null) {
            fullScreenPresenter.enqueueUrgent(message);
            restartTimerIfNeeded();
        }
    }

    private void showSpine(GiftMessage message) {
        SpineGiftQueue.getInstance().enqueue(message);
        restartTimerIfNeeded();
    }


    private void showContinue(GiftMessage message) {
        if (continueGiftPresenter != null) {
            continueGiftPresenter.addGift(message);
            restartTimerIfNeeded();
        }
    }

    private void queueFullScreen(GiftMessage message) {
        if (fullScreenPresenter != null) {
            fullScreenPresenter.enqueueNormal(message);
            restartTimerIfNeeded();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 飘屏礼物 计数 动画的消息调度 需要的资源模型
    ///////////////////////////////////////////////////////////////////////////

    private void dispatchByResource(GiftMessage message, GiftResourceModel resource) {
        if (message == null || resource == null) return;
        // Routes by aid. 5, 8, 201 and 251 go to the continuous queue. 26 to 28, 101 and 106 post
        // a BarrageEvent and enter the normal full-screen queue. 103 enters the urgent full-screen
        // queue with no barrage. 105 posts a BarrageEvent and goes to spine. Every other aid is
        // ignored.
        switch (resource.aid) {
            case 5:
            case 8:
            case 201:
            case 251:
                showContinue(message);
                break;
            case 26:
            case 27:
            case 28:
            case 101:
            case 106:
                EventBus.getDefault().post(new BarrageEvent(message));
                queueFullScreen(message);
                break;
            case 103:
                showFullScreen(message);
                break;
            case 105:
                EventBus.getDefault().post(new BarrageEvent(message));
                showSpine(message);
                break;
            default:
                break;
        }
    }

    /**
     * 脸萌礼物队列调度
     */
    private void dispatchSpecial(GiftMessage message, GiftResourceModel resource) {
        // For type-1 messages only aid 105 is handled, using the same barrage-plus-spine path as
        // dispatchByResource.
        switch (resource.aid) {
            case 105:
                EventBus.getDefault().post(new BarrageEvent(message));
                showSpine(message);
                break;

            default:
                break;
        }
    }

    private boolean hasPendingGifts() {
        // True if any of the four queues holds an item; a null presenter counts as empty.
        return (fullScreenPresenter != null && !fullScreenPresenter.isQueueEmpty())
                || (continueGiftPresenter != null && !continueGiftPresenter.isQueueEmpty())
                || (heartPresenter != null && !heartPresenter.isEmpty())
                || !SpineGiftQueue.getInstance().isQueueEmpty();
    }

    public void updateCount(int value) {
        // Requires all three presenters to be set before a GiftCountHolder arrives; the spine
        // queue keeps its items.
        fullScreenPresenter.removeByUserId(value);
        heartPresenter.removeById(value);
        continueGiftPresenter.removeBySender(value);
    }

    private void release() {
        // Stops event delivery, cancels the timer, then empties the full-screen, heart and spine
        // queues; the continuous-count presenter is left untouched.
        EventBus.getDefault().unregister(this);

        stopTimer();
        if (fullScreenPresenter != null) {
            fullScreenPresenter.release();
        }
        if (heartPresenter != null) {
            heartPresenter.clear();
        }
        SpineGiftQueue.getInstance().clearQueue();
    }

    public void start() {
        // Guarded because EventBus rejects registering the same subscriber twice; start and resume
        // do the same thing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void resume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    /**
     * Stops taking gift events until resume; queued gifts stay.
     */
    public void pause() {
        // The timer keeps draining what is already queued.
        EventBus.getDefault().unregister(this);
    }

    public void stop() {
        release();
    }

    public void destroy() {
        release();
    }
}
