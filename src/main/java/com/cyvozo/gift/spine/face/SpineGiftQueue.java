/*
 * Runs one shared queue of full-screen face gifts on the main looper and hands them one at a time
 * to the FaceGiftPlayer listener. enqueue stores raw GiftMessages, and playNext takes one and
 * builds a FullScreenGiftModel from it and its cached resource. showGift then plays that model at
 * once or holds it in waitingGifts while busy is set. prepareAndPlay resolves the resource: it
 * either starts a download and retries the gift four seconds later, or builds SpinePlayParams for
 * the listener. scheduleNext clears busy and posts the next waiting gift after delay milliseconds;
 * setListener, detach and reset drop all pending playback work.
 */
package com.cyvozo.gift.spine.face;

import android.os.Handler;
import android.os.Looper;

import com.cyvozo.gift.fullscreen.FullScreenGiftModel;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.spine.model.BaseGiftExtraModel;
import com.cyvozo.gift.spine.model.SenseTimeExtraModel;
import com.cyvozo.gift.spine.model.SenseTimeResourcesModel;
import com.cyvozo.gift.spine.model.download.GiftResourceDownloader;
import com.cyvozo.gift.util.GiftMessage;
import com.cyvozo.gift.util.GiftViewUtils;
import com.cyvozo.gift.util.ZipUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SpineGiftQueue {
    public static final String TAG = SpineGiftQueue.class.getSimpleName();
    /**
     * Set on the first getInstance call from the holder, which creates the object lazily.
     */
    private static SpineGiftQueue instance = null;
    /**
     * Set by prepareAndPlay and cleared by scheduleNext or clearAll. While it is true, showGift
     * queues gifts instead of playing them.
     */
    private volatile boolean busy = false;
    /**
     * The gift prepareAndPlay is working on; the Rx callbacks read it again when they run.
     */
    private FullScreenGiftModel currentGift = null;
    /**
     * Gifts whose zip was missing when they came up; requeueRunnable moves them back into
     * waitingGifts.
     */
    private ArrayList<FullScreenGiftModel> playedGifts = new ArrayList<>();
    /**
     * Bound to the main looper, so both runnables run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built gifts waiting for the player, in arrival order. Gifts retried after a download are
     * added at the tail.
     */
    private ConcurrentLinkedQueue<FullScreenGiftModel> waitingGifts = new ConcurrentLinkedQueue<>();
    /**
     * Passed to SpinePlayParams. It starts at 10000 and is overwritten only by a non-zero
     * animationTime, so a later gift without one keeps the last value.
     */
    private int duration = 10000;
    /**
     * Like duration, it keeps the last value assigned and is only replaced when animationTime is
     * non-zero.
     */
    private String gesturePromptUrl = "";
    /**
     * Id of the last resource that had extra data; it is handed to params.setResourceId.
     */
    private int resourceId = 0;
    private FaceGiftPlayer listener;

    /**
     * 单例
     *
     * @return the shared SpineGiftQueue
     */
    public static SpineGiftQueue getInstance() {
        // Reading SingletonHolder.INSTANCE runs the holder's class initializer once, so every
        // caller gets the same object.
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    /**
     * Counts messages taken by enqueue and not yet polled.
     */
    private int pendingCount = 0;
    private final int maxPending = 300;
    private ConcurrentLinkedQueue<GiftMessage> messageQueue = new ConcurrentLinkedQueue<>();

    public void enqueue(GiftMessage gift) {
        // The check is "at most 300", so a count of 300 still passes and becomes 301, the highest
        // reachable count.
        if (pendingCount <= maxPending) {
            messageQueue.offer(gift);
            pendingCount++;
        }
    }

    public void playNext() {
        if (GiftViewUtils.isNotEmpty(messageQueue)) {
            GiftMessage gift = messageQueue.poll();
            // Decremented as soon as a message is taken, before the null check.
            pendingCount--;
            if (gift != null) {
                buildAndShow(gift, gift.price, gift.giftId);
            }
        }
    }

    /**
     * Empties only the raw message queue; gifts already in waitingGifts or playing are left alone.
     */
    public void clearQueue() {
        if (messageQueue != null) {
            messageQueue.clear();
        }
        pendingCount = 0;
    }

    public boolean isQueueEmpty() {
        return messageQueue == null || messageQueue.isEmpty();
    }

    private void buildAndShow(GiftMessage gift, String price, int giftId) {
        // Synchronous lookup. A message whose resource is not cached is dropped without any
        // callback.
        GiftResourceModel resourceModel = GiftResourceRepository.getInstance().getGiftResource(gift.resourceId);
        if (resourceModel != null) {
            // Sender fields are copied unconditionally, so gift.sender must be non-null. Receiver
            // fields are copied only when a receiver is present and otherwise keep the model's
            // defaults.
            FullScreenGiftModel giftParit = new FullScreenGiftModel();
            giftParit.content = gift.content;
            giftParit.senderPortrait = gift.sender.portrait;
            giftParit.senderNick = gift.sender.nick;
            giftParit.senderId = gift.sender.id;
            if (gift.receiver != null) {
                giftParit.receiverPortrait = gift.receiver.portrait;
                giftParit.receiverNick = gift.receiver.nick;
                giftParit.receiverId = gift.receiver.id;
            }
            giftParit.giftName = gift.giftName;
            giftParit.count = gift.count;
            giftParit.price = price;
            giftParit.aid = resourceModel.aid;
            giftParit.giftId = giftId;
            giftParit.link = resourceModel.link;
            giftParit.pic = resourceModel.pic;
            giftParit.extra = resourceModel.extra;
            giftParit.resourceId = resourceModel.id;
            giftParit.time = 0;
            giftParit.multiple = gift.multiple;
            giftParit.priority = gift.priority;
            giftParit.extraData = gift.extraData;
            giftParit.packetId = gift.packetId;
            // Goes through showGift so that the busy flag decides between playing now and
            // queueing.
            SpineGiftQueue.getInstance().showGift(giftParit);
        }
    }

    /**
     * Milliseconds scheduleNext waits before the next waiting gift is tried.
     */
    public int delay = 3000;

    /**
     * A null gift is ignored.
     */
    public void showGift(FullScreenGiftModel gift) {
        if (null != gift) {
            if (!busy) {
                currentGift = gift;
                prepareAndPlay();
            } else {
                waitingGifts.offer(gift);
            }
        }
    }

    /**
     * busy is set before any asynchronous work starts, so gifts arriving meanwhile are queued. A
     * null currentGift only releases the queue through scheduleNext.
     */
    private void prepareAndPlay() {
        busy = true;
        if (null == currentGift) {
            scheduleNext();
        } else {
            GiftResourceRepository.getInstance().getGiftResourceObservable(currentGift.resourceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<GiftResourceModel, SenseTimeResourcesModel>() {
                        @Override
                        public SenseTimeResourcesModel call(GiftResourceModel resourcesModel) {
                            // Only resource types 4 and 5 are cast to SenseTimeResourcesModel. Any
                            // other type maps to null, which the next step turns into a null
                            // zipPath.
                            return resourcesModel.type() == 4 ||
                                    resourcesModel.type() == 5 ?
                                    (SenseTimeResourcesModel) resourcesModel : null;
                        }
                    })
                    .map(new Func1<SenseTimeResourcesModel, String>() {
                        @Override
                        public String call(SenseTimeResourcesModel resourcesModel) {
                            String zipPath;
                            // A missing model or extra gives a null zipPath, which doOnNext
                            // answers with scheduleNext.
                            if (resourcesModel != null && resourcesModel.extra != null) {
                                resourceId = resourcesModel.id;
                                SenseTimeExtraModel extraModel = resourcesModel.getExtraModel();
                                // An animationTime of 0 leaves both duration and gesturePromptUrl
                                // at their previous values.
                                if (resourcesModel.getExtraModel().animationTime != 0 && extraModel != null) {
                                    duration = extraModel.animationTime;
                                    gesturePromptUrl = extraModel.gesturePromptUrl;
                                }
                                // The local file is the zipUrl passed through
                                // TextFileReader.readFromString, placed in the downloader's
                                // directory with a .zip suffix.
                                String zipUrl = TextFileReader.readFromString(resourcesModel.getExtraModel().zipUrl);
                                zipPath = GiftResourceDownloader.getInstance().getSensetimeDir() + File.separator + zipUrl + ".zip";
                                // When the zip is absent, startDownload parks the gift and
                                // schedules the next one. The path is still returned, but the file
                                // is still missing, so doOnNext takes neither branch.
                                if (!ZipUtils.fileExists(zipPath)) {
                                    startDownload(resourcesModel.getExtraModel());
                                }
                            } else {
                                zipPath = null;
                            }
                            return zipPath;
                        }
                    })
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String zipPath) {
                            // Plays only when the zip exists, a current gift remains and a
                            // listener is attached. An existing zip with no listener falls to the
                            // else branch and moves on.
                            if (ZipUtils.fileExists(zipPath) && currentGift != null && listener != null) {
                                // An empty price falls back to the gift name as the displayed
                                // label.
                                String price = !StringUtils.isEmpty((CharSequence) currentGift.price) ? currentGift.price : currentGift.giftName;
                                // multiple equal to 1 becomes the special flag; any other value
                                // gives false.
                                boolean isMuti = currentGift.multiple == 1 ? true : false;
                                SpinePlayParams params = new SpinePlayParams(zipPath, currentGift.senderPortrait, currentGift.pic, currentGift.senderNick, price, duration, isMuti, currentGift.priority);
                                // setLoopCount receives the resource id and setTag the gesture
                                // prompt URL; setLoopCount comes first because it returns
                                // SpinePlayParams.
                                params.setLoopCount(currentGift.resourceId).setTag(gesturePromptUrl);
                                params.giftCount = currentGift.count;
                                params.setPacketId(currentGift.packetId).setResourceId(resourceId).setSenderId(currentGift.senderId).setReceiverId(currentGift.receiverId);
                                listener.showGift(params);
                            } else if (zipPath == null || ZipUtils.fileExists(zipPath)) {
                                scheduleNext();
                            }
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            scheduleNext();
                            return null;
                        }
                    })
                    .subscribe(new DefaultSubscriber(TAG + "onAnimationStatrt()"));
        }
    }

    /**
     * Each call posts its own requeueRunnable 4000 ms later, so several missing zips lead to
     * several requeue passes.
     */
    private void startDownload(BaseGiftExtraModel baseGiftExtraModel) {
        GiftResourceDownloader.getInstance().downloadGift(baseGiftExtraModel);
        playedGifts.add(currentGift);
        scheduleNext();
        handler.postDelayed(requeueRunnable, 4000);
    }

    /**
     * Re-offers every parked gift at the tail of waitingGifts and empties playedGifts. It starts
     * playback right away only when nothing is busy.
     */
    private Runnable requeueRunnable = new Runnable() {
        @Override
        public void run() {
            if (playedGifts != null && playedGifts.size() != 0) {
                for (FullScreenGiftModel g : playedGifts) {
                    if (g != null) {
                        waitingGifts.offer(g);
                    }
                }
                playedGifts.clear();
                if (!busy) {
                    handler.post(playNextRunnable);
                }
            }
        }
    };

    /**
     * Clears busy at once but tries the next gift only after delay ms. A showGift call in that gap
     * plays immediately.
     */
    public void scheduleNext() {
        busy = false;
        handler.postDelayed(playNextRunnable, delay);
    }

    /**
     * Takes one gift per run. If busy was set again meanwhile, showGift puts it back at the tail
     * of waitingGifts.
     */
    Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            FullScreenGiftModel gift = waitingGifts.poll();
            if (gift != null) {
                showGift(gift);
            }
        }
    };

    /**
     * Attaching a listener also drops every waiting and parked gift and cancels posted runnables;
     * messageQueue is left as it is.
     */
    public SpineGiftQueue setListener(FaceGiftPlayer listener) {
        this.listener = listener;
        busy = false;
        clearAll();
        return this;
    }

    /**
     * Same clearing as setListener, but with no listener afterwards, so prepareAndPlay finds one
     * and skips each gift.
     */
    public SpineGiftQueue detach() {
        listener = null;
        busy = false;
        clearAll();
        return this;
    }

    public SpineGiftQueue reset() {
        busy = false;
        clearAll();
        return this;
    }

    /**
     * removeCallbacksAndMessages(null) cancels posted playNextRunnable and requeueRunnable work,
     * so no delayed retry fires after a clear.
     */
    private void clearAll() {
        waitingGifts.clear();
        playedGifts.clear();
        handler.removeCallbacksAndMessages(null);
        busy = false;
    }

    private static class SingletonHolder {
        private static final SpineGiftQueue INSTANCE = new SpineGiftQueue();
    }
}
