/*
 * Buffers incoming gift messages in per-lane queues and hands them, one head at a time, to
 * GiftChannel views taken from a weakly held container. The constructor's channel type decides
 * which queues exist: a per-receiver map for the multi lane, one queue for the single lane, or
 * normal and high queues, each with a temp queue, for the default lane. addGift routes a message
 * into its lane. flushChannel polls a head only when the target channel is idle or already showing
 * that sender, loads its resource asynchronously, and showGift then picks the play call. In the
 * default lane, divertGifts moves gifts across to the other lane while that lane has nothing
 * waiting. onStop and onDestroy cancel the queue-size reporting timer and empty the queues.
 */
package com.cyvozo.gift.continuegift;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.util.GiftMessage;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftQueueBlock;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.android.schedulers.AndroidSchedulers;

public class ContinueGiftQueue implements ContinueGiftLifecycle {
    /**
     * Constant channel names for gift lanes.
     */
    public static String SINGLE_LOOP_CHANNEL = "GIFT_LOOP_SINGLE";
    public static String MULTI_LOOP_CHANNEL = "GIFT_LOOP_MULTI";
    /**
     * These names are compared with equals against the constructor's channel name; any other name,
     * including null, creates no queues at all.
     */
    public static String DEFAULT_CHANNEL = "GIFT_DEFAULT_CHANNEL";

    /**
     * In this class these serve only as keys for resolveChannel and dispatchNext inside the
     * default lane; they are never matched by initQueues.
     */
    protected static String NORMAL_CHANNEL = "GIFT_NORMAL_CHANNEL";
    protected static String HIGH_CHANNEL = "GIFT_HIGH_CHANNEL";

    /**
     * Backing collections for queued gift messages.
     */
    private ConcurrentLinkedQueue<GiftMessage> singleQueue;
    private ConcurrentLinkedQueue<GiftMessage> highGiftQueue;
    /**
     * Temp queues receive only gifts moved by divertGifts, and dispatchChannel drains a temp queue
     * before its main queue.
     */
    private ConcurrentLinkedQueue<GiftMessage> highGiftTempQueue;
    private ConcurrentLinkedQueue<GiftMessage> giftQueue;
    private ConcurrentLinkedQueue<GiftMessage> giftTempQueue;
    /**
     * Enforced by offerLimited alone; divertGifts offers straight into the temp queues, so those
     * have no cap.
     */
    private final int MAX_QUEUE_SIZE = 300;
    /**
     * Raw map from the boxed int passed to createSenderQueue to that receiver's queue; it exists
     * only for the multi lane.
     */
    private HashMap multiLiveQueues = null;
    /**
     * Used both as the initial delay and as the period, so the first report comes 20 seconds after
     * construction and then every 20 seconds.
     */
    private final int TIMER_PERIOD_MS = 20000;
    /**
     * The weak reference does not keep the container reachable; once it is collected,
     * resolveChannel returns null and nothing more is played.
     */
    private WeakReference<ContinueGiftViewContainer> containerRef;
    private ScheduledTimer timer;
    private String channelType;
    private UserModel owner;
    private String liveId;

    public ContinueGiftQueue(String channelName, ContinueGiftViewContainer host, UserModel owner, String liveId) {
        this.channelType = channelName;
        this.owner = owner;
        this.liveId = liveId;
        WeakReference<ContinueGiftViewContainer> ref = new WeakReference<>(host);
        this.containerRef = ref;
        // The timer starts only after the queues exist, because the reporter reads giftQueue and
        // highGiftQueue.
        initQueues(channelName);
        startTrackingTimer();
    }

    private void initQueues(String channelName) {
        if (channelName == null) {
            return;
        }
        if (channelName.equals(MULTI_LOOP_CHANNEL)) {
            multiLiveQueues = new HashMap();
        } else if (channelName.equals(SINGLE_LOOP_CHANNEL)) {
            singleQueue = new ConcurrentLinkedQueue<>();
        } else if (channelName.equals(DEFAULT_CHANNEL)) {
            highGiftQueue = new ConcurrentLinkedQueue<>();
            highGiftTempQueue = new ConcurrentLinkedQueue<>();
            giftQueue = new ConcurrentLinkedQueue<>();
            giftTempQueue = new ConcurrentLinkedQueue<>();
        }
    }

    /**
     * Enqueue a gift into the lane for this queue's channel type.
     */
    public void addGift(GiftMessage giftMsg) {
        // The lane comes from the constructor's channel type, not from the message; in the default
        // lane the message's own channel field then picks high or normal.
        routeGift(giftMsg, this.channelType);
    }

    /**
     * Flush the specified channel (may no-op depending on channel type).
     */
    public void flushChannel(String giftMsg) {
        // The argument is a channel name. Anything other than the multi or single name takes the
        // default-lane path, which moves at most one gift from each of the high and normal lanes
        // per call, plus any diversions.
        dispatchChannel(giftMsg);
    }

    /**
     * For the default type, resolveChannel falls through to the normal channel here, so the high
     * channel is released separately in onDestroy.
     */
    private void stopAndClear() {
        stopTimer();
        clearAllQueues();
        String channelKey = this.channelType;
        GiftChannel targetChannel = resolveChannel(channelKey);
        if (targetChannel != null) {
            targetChannel.release();
            targetChannel.clearPending();
        }
    }

    /**
     * Returns true when there are no pending gifts for this channel set.
     */
    public boolean isQueueEmpty() {
        String key = this.channelType;
        if (key.equals(MULTI_LOOP_CHANNEL)) {
            if (multiLiveQueues == null) {
                return true;
            }
            // Any receiver queue holding a gift makes the result false; null queue values are
            // skipped.
            Iterator iterator = multiLiveQueues.entrySet().iterator();
            while (iterator.hasNext()) {
                ConcurrentLinkedQueue<GiftMessage> messageQueue = (ConcurrentLinkedQueue<GiftMessage>) 
                    ((java.util.Map.Entry) iterator.next()).getValue();
                if (messageQueue != null) {
                    if (!messageQueue.isEmpty()) {
                        return false;
                    }
                }
            }
            return true;
        } else if (key.equals(SINGLE_LOOP_CHANNEL)) {
            return singleQueue == null || singleQueue.isEmpty();
        } else if (key.equals(DEFAULT_CHANNEL)) {
            // Only the main queues count, so gifts moved into a temp queue by divertGifts do not
            // stop this from returning true.
            return (highGiftQueue == null || highGiftQueue.isEmpty()) 
                && (giftQueue == null || giftQueue.isEmpty());
        }
        return true;
    }

    /**
     * Removes gifts from the given sender id in the normal and high main queues; the temp, single
     * and per-receiver queues are left untouched.
     */
    public void removeBySender(int uid) {
        if (giftQueue == null) {
            return;
        }
        Iterator iterator = giftQueue.iterator();
        while (iterator.hasNext()) {
            GiftMessage item = (GiftMessage) iterator.next();
            if (item.sender != null && item.sender.id == uid) {
                // ConcurrentLinkedQueue's weakly consistent iterator tolerates removal during
                // iteration, and remove(Object) deletes the first element equal to the item.
                giftQueue.remove(item);
            }
        }
        if (highGiftQueue != null) {
            if (!highGiftQueue.isEmpty()) {
                Iterator iterator2 = highGiftQueue.iterator();
                while (iterator2.hasNext()) {
                    GiftMessage giftMessage = (GiftMessage) iterator2.next();
                    if (giftMessage.sender != null) {
                        if (giftMessage.sender.id == uid) {
                            highGiftQueue.remove(giftMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing outside the multi lane. HashMap.put replaces any existing queue for this uid
     * with an empty one, discarding gifts that were pending for it.
     */
    public void createSenderQueue(int uid) {
        if (multiLiveQueues == null) {
            return;
        }
        ConcurrentLinkedQueue senderQueue = new ConcurrentLinkedQueue();
        multiLiveQueues.put(uid, senderQueue);
    }

    public void removeSenderQueue(int uid) {
        if (multiLiveQueues != null) {
            // Integer.valueOf matches the key that was autoboxed in createSenderQueue; the queue
            // is emptied before its entry is dropped.
            clearQueue((ConcurrentLinkedQueue) multiLiveQueues.get(Integer.valueOf(uid)));
            multiLiveQueues.remove(Integer.valueOf(uid));
        }
    }

    private void clearAllQueues() {
        clearQueue(giftTempQueue);
        clearQueue(giftQueue);
        clearQueue(singleQueue);
        clearQueue(highGiftQueue);
        clearQueue(highGiftTempQueue);
        // Receiver entries stay in the map with empty queues, so routeGift can still reach them
        // afterwards.
        if (multiLiveQueues != null) {
            Iterator iterator = multiLiveQueues.entrySet().iterator();
            while (iterator.hasNext()) {
                ConcurrentLinkedQueue senderQueue = (ConcurrentLinkedQueue) ((java.util.Map.Entry) 
                    iterator.next()).getValue();
                clearQueue(senderQueue);
            }
        }
    }

    private void clearQueue(ConcurrentLinkedQueue queue) {
        if (queue == null) {
            return;
        }
        queue.clear();
    }

    private void routeGift(GiftMessage giftMsg, String channelName) {
        if (channelName == null) {
            return;
        }
        if (channelName.equals(MULTI_LOOP_CHANNEL)) {
            // A gift whose receiver is null, or whose receiver has no queue created by
            // createSenderQueue, is dropped.
            UserModel receiver = giftMsg.receiver;
            if (receiver != null) {
                ConcurrentLinkedQueue senderQueue = (ConcurrentLinkedQueue) 
                    multiLiveQueues.get(receiver.id);
                if (senderQueue != null) {
                    offerLimited(senderQueue, giftMsg);
                }
            }
        } else if (channelName.equals(SINGLE_LOOP_CHANNEL)) {
            offerLimited(singleQueue, giftMsg);
        } else if (channelName.equals(DEFAULT_CHANNEL)) {
            // For example, channel 1 goes to the high lane, while 0 or any negative value goes to
            // the normal lane.
            if (giftMsg.channel > 0) {
                offerLimited(highGiftQueue, giftMsg);
            } else {
                offerLimited(giftQueue, giftMsg);
            }
        }
    }

    /**
     * ConcurrentLinkedQueue.size() walks the whole queue, so each offer traverses up to 300 nodes.
     */
    private void offerLimited(ConcurrentLinkedQueue queue, GiftMessage giftMsg) {
        // A gift arriving while the queue already holds 300 is silently dropped.
        if (queue.size() < MAX_QUEUE_SIZE) {
            queue.offer(giftMsg);
        }
    }

    private void dispatchChannel(String channel) {
        GiftChannel giftChannel;
        if (channel.equals(MULTI_LOOP_CHANNEL)) {
            if (multiLiveQueues != null) {
                Iterator iterator = multiLiveQueues.entrySet().iterator();
                while (iterator.hasNext()) {
                    ConcurrentLinkedQueue messageQueue = (ConcurrentLinkedQueue) ((java.util.Map.Entry) 
                        iterator.next()).getValue();
                    // Each receiver queue gets one dispatch attempt per call, and each is gated by
                    // the multi-lane view.
                    dispatchNext(messageQueue, MULTI_LOOP_CHANNEL);
                }
            }
        } else if (channel.equals(SINGLE_LOOP_CHANNEL)) {
            dispatchNext(singleQueue, SINGLE_LOOP_CHANNEL);
        } else {
            String channelKey;
            // The high lane is served before any diversion runs, so a gift diverted into
            // highGiftTempQueue during this call waits for the next flushChannel.
            if (!highGiftTempQueue.isEmpty()) {
                dispatchNext(highGiftTempQueue, HIGH_CHANNEL);
            } else if (!highGiftQueue.isEmpty()) {
                dispatchNext(highGiftQueue, HIGH_CHANNEL);
            }
            // The normal lane and both diversion passes run only while the container is still
            // reachable.
            if (containerRef != null && containerRef.get() != null) {
                GiftChannel highGiftChannel = containerRef.get().getHighGiftChannel();
                giftChannel = containerRef.get().getGiftChannel();
                // First pass: the high lane is primary. If both high queues are empty and the
                // normal channel is playing, the head of giftQueue may move to highGiftTempQueue.
                divertGifts(highGiftQueue, highGiftTempQueue, highGiftChannel, 
                    giftQueue, giftTempQueue, giftChannel);
                // The temp queue goes first, so a gift diverted in an earlier call plays before
                // newer gifts in the main queue.
                if (!giftTempQueue.isEmpty()) {
                    channelKey = NORMAL_CHANNEL;
                    dispatchNext(giftTempQueue, channelKey);
                } else {
                    channelKey = NORMAL_CHANNEL;
                    dispatchNext(giftQueue, channelKey);
                }
                // Second pass with the roles swapped: an empty normal lane may take the head of
                // the high queue while the high channel is playing.
                divertGifts(giftQueue, giftTempQueue, giftChannel, 
                    highGiftQueue, highGiftTempQueue, highGiftChannel);
                Logger.d("", new Object[]{
                    "giftMsgQueue:" + giftQueue.size() + ";giftMsgTempQueue:"
                    + giftTempQueue.size() + ";highGiftMsgQueue:"
                    + highGiftQueue.size() + ";highGiftMsgTempQueue:" + highGiftTempQueue.size()
                });
            }
        }
    }

    /**
     * Maps a lane key to a view from the container. Unknown keys, including DEFAULT_CHANNEL, fall
     * back to the normal gift channel, and null is returned once the container is gone.
     */
    private GiftChannel resolveChannel(String channelKey) {
        String key = channelKey;
        GiftChannel targetChannel = null;
        if (containerRef != null && containerRef.get() != null) {
            if (key.equals(MULTI_LOOP_CHANNEL)) {
                targetChannel = containerRef.get().getMultiLiveGiftView();
            } else if (key.equals(SINGLE_LOOP_CHANNEL)) {
                targetChannel = containerRef.get().getSingleGiftChannel();
            } else if (key.equals(NORMAL_CHANNEL)) {
                targetChannel = containerRef.get().getGiftChannel();
            } else if (key.equals(HIGH_CHANNEL)) {
                targetChannel = containerRef.get().getHighGiftChannel();
            } else {
                targetChannel = containerRef.get().getGiftChannel();
            }
        }
        return targetChannel;
    }

    private void dispatchNext(ConcurrentLinkedQueue<GiftMessage> messageQueue, String channel) {
        if (messageQueue != null) {
            if (!messageQueue.isEmpty()) {
                // The head is only peeked until the gate opens, so a blocked head holds every
                // later gift in this queue behind it.
                GiftMessage headMessage = messageQueue.peek();
                if (headMessage != null) {
                    GiftChannel giftChannel = resolveChannel(channel);
                    boolean gateOpen = false;
                    if (giftChannel != null) {
                        if (!giftChannel.isPlaying()) {
                            gateOpen = true;
                        } else {
                            // A playing channel still accepts gifts from its current sender
                            gateOpen = giftChannel.isCurrentSender(headMessage.sender);
                        }
                    }
                    if (gateOpen) {
                        // The gift leaves the queue before its resource is loaded; if loading
                        // never calls onNext, it is not shown.
                        GiftMessage giftMessage = messageQueue.poll();
                        if (giftMessage != null) {
                            // The lane key is captured so that showGift resolves the same channel
                            // again when the resource arrives.
                            GiftResourceRepository.getInstance()
                                .getGiftResourceObservable(giftMessage.resourceId)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DefaultSubscriber() {
                                    @Override
                                    protected void onFinish() {
                                    }

                                    // Copies the message's gift fields into a fresh GiftModel for
                                    // the view.
                                    public void onResourceLoaded(GiftResourceModel giftResourceModel) {
                                        GiftModel giftModel = new GiftModel();
                                        giftModel.id = giftMessage.giftId;
                                        giftModel.name = giftMessage.giftName;
                                        giftModel.bundle = giftMessage.bundle;
                                        giftModel.channel = giftMessage.channel;
                                        giftModel.bundle_effect_id = giftMessage.bundleEffectId;
                                        giftModel.ec = giftMessage.ec;
                                        ContinueGiftQueue.this.showGift(
                                            giftModel, 
                                            giftResourceModel, 
                                            giftMessage.sender, 
                                            giftMessage.count, 
                                            channel
                                        );
                                    }

                                    @Override
                                    public void onNext(Object giftResourceModel) {
                                        // onNext receives an untyped value and casts it to
                                        // GiftResourceModel.
                                        onResourceLoaded((GiftResourceModel) giftResourceModel);
                                    }
                                });
                        }
                    }
                }
            }
        }
    }

    /**
     * If the channel is already showing this sender, the gift continues that sender's run with the
     * given count. Otherwise the resource's aid picks the call. A null resource leaves the value
     * at 8, and a count of 0 becomes 1.
     */
    public void showGift(GiftModel giftModel, GiftResourceModel giftResModel, UserModel user, int count, String channelName) {
        int giftCount = 8;
        int senderCount = 1;
        if (giftModel != null) {
            if (user != null) {
                GiftChannel channel = resolveChannel(channelName);
                if (channel != null) {
                    // For example, a sender already on the channel who sends count 0 gets playGift
                    // with 1.
                    if (channel.isCurrentSender(user)) {
                        if (count != 0) {
                            senderCount = count;
                        }
                        channel.playGift(giftModel, giftResModel, senderCount);
                    } else {
                        if (giftResModel != null) {
                            giftCount = giftResModel.aid;
                        }
                        // For example, aid 201 with count 3 calls playGiftFromUserCount with 3.
                        // Aid 8 calls playGiftFromUser with no count. Any other aid plays nothing,
                        // and the gift is already gone from its queue.
                        switch (giftCount) {
                            case 5:
                            case 201:
                                if (count != 0) {
                                    senderCount = count;
                                }
                                channel.playGiftFromUserCount(giftModel, giftResModel, user, senderCount);
                                return;
                            case 8:
                                channel.playGiftFromUser(giftModel, giftResModel, user);
                                return;
                            default:
                                return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Diversion: when both primary queues are empty and the secondary channel is playing, the head of
     * the secondary queue moves to the primary temp queue, unless its sender is busy on the secondary
     * channel or keeps the secondary lane's sender order, in which case it goes to the secondary temp queue.
     */
    private synchronized void divertGifts(
        ConcurrentLinkedQueue<GiftMessage> primaryQueue,
        ConcurrentLinkedQueue<GiftMessage> primaryTempQueue,
        GiftChannel primaryChannel,
        ConcurrentLinkedQueue<GiftMessage> secondaryQueue,
        ConcurrentLinkedQueue<GiftMessage> secondaryTempQueue,
        GiftChannel secondaryChannel
    ) {
        // Runs only when both primary queues are empty, the secondary queue holds a gift, and the
        // secondary channel is playing. The method is synchronized, so the two passes from
        // dispatchChannel never interleave.
        if (primaryQueue != null) {
            if (primaryTempQueue != null) {
                if (primaryTempQueue.isEmpty() && primaryQueue.isEmpty()) {
                    if (!secondaryQueue.isEmpty() 
                        && secondaryChannel != null 
                        && secondaryChannel.isPlaying()) {
                        GiftMessage secondaryHead = secondaryQueue.poll();
                        if (secondaryHead == null) {
                            return;
                        }
                        // A head with no sender cannot be matched by id, so it is parked in the
                        // secondary temp queue.
                        if (secondaryHead.sender == null) {
                            secondaryTempQueue.offer(secondaryHead);
                            return;
                        }
                        Logger.d("Test-diversion:", new Object[]{
                            "nick:" + secondaryHead.sender.nick + ";id:" + secondaryHead.sender.id
                        });
                        if (secondaryHead != null) {
                            // A sender the secondary channel is busy with stays on that lane, and
                            // the channel is marked with this sender id.
                            if (secondaryChannel.isBusyWith(secondaryHead.sender)) {
                                // Secondary is busy – stays (enqueue) in its temp queue
                                if (secondaryTempQueue != null) {
                                    secondaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                    secondaryTempQueue.offer(secondaryHead);
                                    Logger.d("Test-diversion:", new Object[]{
                                        "busyGift-id:" + secondaryHead.sender.id
                                    });
                                }
                            } else {
                                // Idle sender – try to diversion
                                Logger.d("Test-diversion:", new Object[]{
                                    "idleGift-id:" + secondaryHead.sender.id
                                });
                                // The primary channel is marked with this sender before the
                                // branches decide, and it stays marked even where the gift ends up
                                // in the secondary temp queue.
                                primaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                if (!secondaryQueue.isEmpty()) {
                                    GiftMessage secondaryNext = secondaryQueue.peek();
                                    if (secondaryNext == null) {
                                        primaryTempQueue.offer(secondaryHead);
                                        primaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                    } else if (secondaryHead.sender != null && secondaryNext.sender != null) {
                                        // For example, with giftQueue [A1, B1], an empty normal
                                        // temp queue and A not busy, A1 goes to the primary temp
                                        // queue and will play on the other lane.
                                        if (secondaryHead.sender.id != secondaryNext.sender.id) {
                                            if (!secondaryTempQueue.isEmpty()) {
                                                GiftMessage tempHead = secondaryTempQueue.peek();
                                                // If the secondary temp queue already starts with a
                                                // gift from this sender, the new gift joins it
                                                // there, keeping that sender's gifts in order on one
                                                // lane.
                                                if (tempHead == null 
                                                    || tempHead.sender == null 
                                                    || tempHead.sender.id != secondaryHead.sender.id) {
                                                    primaryTempQueue.offer(secondaryHead);
                                                    primaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                                    Logger.d("Test-diversion:", new Object[]{
                                                        "idleGift:add"
                                                    });
                                                } else {
                                                    secondaryTempQueue.offer(secondaryHead);
                                                    secondaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                                    Logger.d("Test-diversion:", new Object[]{
                                                        "busy-id:" + secondaryHead.sender.id
                                                    });
                                                }
                                            } else {
                                                primaryTempQueue.offer(secondaryHead);
                                                primaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                                Logger.d("Test-diversion:0", new Object[]{
                                                    "idle:" + primaryTempQueue.size()
                                                });
                                            }
                                        } else {
                                            // When the next gift has the same sender, both stay on
                                            // the secondary lane, so the sender's consecutive
                                            // gifts are not split between lanes.
                                            secondaryTempQueue.offer(secondaryHead);
                                            secondaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                            Logger.d("Test-diversion:", new Object[]{
                                                "busy-same-id:" + secondaryHead.sender.id
                                            });
                                        }
                                    } else {
                                        // When either sender is null, the gift stays on the
                                        // secondary lane and no sender id is set.
                                        secondaryTempQueue.offer(secondaryHead);
                                    }
                                } else {
                                    // When the head was the last gift in the secondary queue, it
                                    // moves to the primary temp queue.
                                    primaryTempQueue.offer(secondaryHead);
                                    primaryChannel.setCurrentSenderid(secondaryHead.sender.id);
                                    Logger.d("Test-diversion-1", new Object[]{
                                        "idle:" + primaryTempQueue.size()
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void startTrackingTimer() {
        // Reporting runs only for the room owner; other viewers create no timer.
        if (isOwnerLoggedIn()) {
            if (timer == null) {
                timer = new ScheduledTimer();
                timer.schedule(
                    new QueueSizeReporter(), 
                    TIMER_PERIOD_MS, 
                    (long) TIMER_PERIOD_MS
                );
            }
        }
    }

    private boolean isOwnerLoggedIn() {
        UserModel o = owner;
        // Compares the owner's id with the logged-in uid; a null owner counts as not logged in.
        return o != null && o.id == UserManager.getInstance().getUid();
    }

    // Periodically reports the number of gifts waiting in the normal and high queues.
    private class QueueSizeReporter extends TimedTask {
        @Override
        public void run() {
            // Only the default lane has both of these queues, so other lanes never report; temp
            // queues are not counted.
            if (giftQueue != null) {
                if (highGiftQueue != null) {
                    if (liveId != null) {
                        if (!liveId.isEmpty()) {
                            if (owner != null) {
                                int queueSize = giftQueue.size() + highGiftQueue.size();
                                if (queueSize > 0) {
                                    TrackGiftQueueBlock track = new TrackGiftQueueBlock();
                                    track.live_id = ContinueGiftQueue.this.liveId;
                                    track.live_uid = "" + ContinueGiftQueue.this.owner.id;
                                    // For example, 3 normal and 2 high gifts report count "5"; a
                                    // total of 0 sends nothing.
                                    track.count = "" + queueSize;
                                    Trackers.getTracker().track(track);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void stopTimer() {
        if (timer != null) {
            // The field is nulled after cancel, so a repeated stop does nothing.
            timer.cancel();
            timer = null;
        }
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * Pausing and resuming leave the queues and the timer running.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        // Gifts pending at stop are discarded, not kept for later.
        stopAndClear();
    }

    @Override
    public void onDestroy() {
        stopAndClear();
        // stopAndClear already released the normal channel for the default type; the high channel
        // has to be resolved and released here.
        if (DEFAULT_CHANNEL.equals(this.channelType)) {
            GiftChannel highChannel = resolveChannel(HIGH_CHANNEL);
            if (highChannel != null) {
                highChannel.release();
                highChannel.clearPending();
            }
        }
    }
}
