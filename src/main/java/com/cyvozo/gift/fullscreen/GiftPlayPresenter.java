/*
 * Schedules full-screen gift animations one at a time. Incoming GiftMessage objects wait in an
 * urgent queue and a normal queue, and are turned into FullScreenGiftInfo objects filled with
 * their resource data. Each gift then either starts at once or waits in pendingGifts while another
 * gift holds the playing flag. Types 101, 103 and 106 find their Spine or SVGA files through
 * RxJava and announce them on EventBus as a start event plus a hint view, while types 26 to 28 are
 * posted on EventBus as they are. Ends arrive through onPlayFinished from the container, a
 * GiftPlayEndEvent or a failed load; it schedules resetRunnable after displayDuration to clear the
 * flag and start the next pending gift. Gifts whose files are absent trigger a download and are
 * put back into pendingGifts six seconds later.
 */
package com.cyvozo.gift.fullscreen;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvozo.gift.fullscreen.params.GiftConfigEvent;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.spine.GiftLogMessages;
import com.cyvozo.gift.spine.SpineGiftEvent;
import com.cyvozo.gift.spine.SpineHintView;
import com.cyvozo.gift.spine.model.BaseGiftExtraModel;
import com.cyvozo.gift.spine.model.SVGAResourceModel;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.cyvozo.gift.spine.model.SpineResourcesModel;
import com.cyvozo.gift.spine.model.download.GiftResourceDownloader;
import com.cyvozo.gift.spine.model.download.SpineResourceManager;
import com.cyvozo.gift.spine.spine.GiftPlayEndEvent;
import com.cyvozo.gift.util.FileUtil;
import com.cyvozo.gift.util.GiftMessage;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// 播放队列管理器 - 管理礼物的入队、出队、播放调度
public class GiftPlayPresenter implements GiftPresenter {

    // 播放状态 (boolean[1] 用于同步锁)
    private boolean[] playing = new boolean[]{false};

    // 主线程 Handler
    public Handler handler = new Handler(Looper.getMainLooper());

    // 当前播放的礼物
    private FullScreenGiftInfo currentGift = null;

    // 待播放队列
    private LinkedList<FullScreenGiftInfo> pendingGifts = new LinkedList<FullScreenGiftInfo>();

    // 等待资源下载后重新入队的礼物
    private ArrayList<FullScreenGiftInfo> finishedGifts = new ArrayList<FullScreenGiftInfo>();

    // 缓存目录
    private String cacheDir = "";

    // 创建时间 (过滤其他会话的礼物)
    private long startTime = System.currentTimeMillis();

    // RxJava 订阅管理
    private CompositeSubscription subscriptions = new CompositeSubscription();

    // 普通礼物队列
    private ConcurrentLinkedQueue<GiftMessage> normalQueue = new ConcurrentLinkedQueue<GiftMessage>();

    // 紧急礼物队列 (优先播放)
    private ConcurrentLinkedQueue<GiftMessage> urgentQueue = new ConcurrentLinkedQueue<GiftMessage>();

    // 当前用户
    public UserModel owner;

    // 当前显示时长 (毫秒)
    private int displayDuration = 5000;

    // 普通队列计数
    private int normalCount = 0;

    // 队列最大容量
    private static final int NORMAL_QUEUE_LIMIT = 300;

    // 紧急队列计数
    private int urgentCount = 0;

    // 配置版本号
    private int configVersion = 0;

    // 是否可以播放下一个 (消息标记为独占时为 false)
    private boolean canPlay = true;

    // 将等待下载的礼物重新加入待播放队列
    private Runnable cleanupRunnable = new Runnable() {
        // Runs on the main looper 6000 ms after playExtraModel stored a gift whose files were
        // missing; it only appends the stored gifts to pendingGifts and starts nothing, so they
        // play when a later resetRunnable drains the queue.
        @Override
        public void run() {
            if (finishedGifts == null || finishedGifts.size() == 0) return;
            Iterator iterator = finishedGifts.iterator();
            while (iterator.hasNext()) {
                FullScreenGiftInfo gift = (FullScreenGiftInfo) iterator.next();
                if (gift != null) {
                    // Each stored gift already carries this presenter's startTime in sessionTime,
                    // so playOrQueue accepts it again instead of treating it as coming from
                    // another session.
                    pendingGifts.addLast(gift);
                }
            }
            // Cleared so each stored entry is appended once; if its files are still missing when
            // it plays again, playExtraModel stores it anew.
            finishedGifts.clear();
        }
    };

    // 播放完成重置任务
    Runnable resetRunnable = new Runnable() {
        // Posted by onPlayFinished after displayDuration, so the playing flag stays set through
        // that delay and gifts arriving meanwhile keep going to pendingGifts.
        @Override
        public void run() {
            synchronized (GiftPlayPresenter.this.playing) {
                GiftPlayPresenter.this.playing[0] = false;
                GiftPlayPresenter.this.canPlay = true;
                // Drains pendingGifts until one actually starts: with [type 5, type 101] pending,
                // the type 5 gift fails tryPlay, is not put back and is dropped, then the 101 gift
                // sets the flag and the loop stops. playOrQueue re-enters the same monitor, which
                // Java allows for the thread already holding it.
                FullScreenGiftInfo next = GiftPlayPresenter.this.pendingGifts.poll();
                while (next != null) {
                    GiftPlayPresenter.this.playOrQueue(next);
                    if (GiftPlayPresenter.this.playing[0]) break;
                    next = GiftPlayPresenter.this.pendingGifts.poll();
                }
            }
        }
    };

    /**
     * Registering here means the presenter receives GiftPlayEndEvent and GiftConfigEvent from
     * construction on; the isRegistered check avoids a second registration.
     */
    public GiftPlayPresenter(UserModel user) {
        this.owner = user;
        ensureCacheDir();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // 入队普通礼物
    public void enqueueNormal(GiftMessage msg) {
        // normalCount mirrors the queue size so the cap is checked without walking the queue; once
        // 300 messages wait, further ones are silently discarded.
        if (this.normalCount < NORMAL_QUEUE_LIMIT) {
            this.normalQueue.offer(msg);
            this.normalCount++;
        }
    }

    // 入队紧急礼物
    public void enqueueUrgent(GiftMessage msg) {
        // Urgent messages share the same cap of 300, counted separately in urgentCount.
        if (this.urgentCount < NORMAL_QUEUE_LIMIT) {
            this.urgentQueue.offer(msg);
            this.urgentCount++;
        }
    }

    // 队列是否为空
    public boolean isQueueEmpty() {
        boolean urgentEmpty = this.urgentQueue == null || this.urgentQueue.isEmpty();
        boolean normalEmpty = this.normalQueue == null || this.normalQueue.isEmpty();
        return urgentEmpty && normalEmpty;
    }

    // 从队列取出并播放下一个
    public void playNextQueued() {
        // Urgent messages always go first; a normal message is taken only when the urgent queue is
        // empty, and at most one message is played per call.
        if (this.urgentQueue == null || this.urgentQueue.isEmpty()) {
            if (this.normalQueue == null || this.normalQueue.isEmpty()) {
                return;
            }
            GiftMessage msg = this.normalQueue.poll();
            if (msg != null) {
                // The counter drops as soon as the message leaves the queue, even if buildAndPlay
                // then discards it for lack of a resource.
                this.normalCount--;
                buildAndPlay(msg, msg.giftName, msg.giftId);
            }
        } else {
            GiftMessage msg = this.urgentQueue.poll();
            if (msg != null) {
                this.urgentCount--;
                buildAndPlay(msg, msg.giftName, msg.giftId);
            }
        }
    }

    // 构建礼物对象并播放
    private void buildAndPlay(GiftMessage msg, String giftName, int giftId) {
        // Messages whose resourceId yields no resource from the repository are dropped without
        // playing or queueing.
        GiftResourceModel resource = GiftResourceRepository.getInstance().getGiftResource(msg.resourceId);
        if (resource == null) return;

        FullScreenGiftInfo gift = new FullScreenGiftInfo();
        gift.payload = msg.payload;
        gift.senderPortrait = msg.sender.portrait;
        gift.senderNick = msg.sender.nick;
        gift.senderId = msg.sender.id;
        // The receiver is optional; without it the receiver fields keep their defaults, and
        // postStartPlay later falls back to the owner's portrait.
        if (msg.receiver != null) {
            gift.receiverPortrait = msg.receiver.portrait;
            gift.receiverNick = msg.receiver.nick;
            gift.receiverId = msg.receiver.id;
        }
        gift.hintText = msg.hintText;
        gift.hintFlag = msg.hintFlag;
        gift.giftName = giftName;
        gift.animationType = resource.aid;
        gift.giftId = giftId;
        gift.link = resource.link;
        gift.pic = resource.pic;
        gift.extra = resource.extra;
        gift.resourceId = resource.id;
        // Zero marks a gift that is not yet stamped, which playOrQueue accepts and stamps with
        // this presenter's startTime.
        gift.sessionTime = 0L;
        gift.extraValue = msg.extraValue;
        gift.effectParam = msg.effectParam;
        gift.sourceTag = msg.sourceTag;
        gift.hintModel = msg.hintModel;
        gift.sender = msg.sender;
        gift.receiver = msg.receiver;

        // An exclusive message (flag 1) clears canPlay for callers that check canPlay(); nothing
        // else in this class reads it, and onPlayFinished or resetRunnable set it back to true.
        if (msg.exclusiveFlag == 1) {
            this.canPlay = false;
        } else {
            this.canPlay = true;
        }

        playOrQueue(gift);
    }

    // 播放或入队 (核心调度方法)
    public void playOrQueue(FullScreenGiftInfo gift) {
        // All scheduling state is guarded by the playing array, whose reference never changes; the
        // array serves as the lock while its single element holds the flag.
        if (gift != null) {
            synchronized (this.playing) {
                // Gifts stamped by a presenter with a different startTime are discarded: a gift
                // stamped 1000 that reaches a presenter created at 2000 is dropped.
                if (gift.sessionTime != 0 && gift.sessionTime != this.startTime) {
                    return;
                }
                gift.sessionTime = this.startTime;

                // While a gift holds the flag, new gifts wait at the tail of pendingGifts in
                // arrival order.
                if (this.playing[0]) {
                    this.pendingGifts.offer(gift);
                } else {
                    this.currentGift = gift;
                    // currentGift is set before tryPlay because tryPlay and the later Rx callbacks
                    // read it; if tryPlay returns false, the flag stays false and the gift is kept
                    // nowhere.
                    this.playing[0] = tryPlay(gift);
                    // 类型 7/10 播放后将后续动画 (8/5) 排到队首
                    if (this.playing[0] && (gift.animationType == 7 || gift.animationType == 10)) {
                        FullScreenGiftInfo unCover = new FullScreenGiftInfo();
                        unCover.animationType = (gift.animationType == 7) ? 8 : 5;
                        unCover.senderNick = gift.senderNick;
                        unCover.giftName = gift.giftName;
                        unCover.giftId = gift.giftId;
                        unCover.link = gift.link;
                        unCover.pic = gift.pic;
                        unCover.extra = gift.extra;
                        unCover.sessionTime = gift.sessionTime;
                        unCover.sender = gift.sender;
                        unCover.receiver = gift.receiver;
                        this.pendingGifts.offerFirst(unCover);
                    }
                }
            }
        }
    }

    // 尝试播放 (按类型分发)
    private boolean tryPlay(FullScreenGiftInfo gift) {
        // Only the listed animation types can start; any other type returns false and sets no
        // flag.
        boolean canPlayGift = true;
        int giftType = gift.animationType;
        if (this.currentGift == null) return false;

        ensureCacheDir();
        switch (giftType) {
            // These types go through the asynchronous resource lookup in playGift; the flag is set
            // first, so the gift occupies the player before anything is shown.
            case 101:
            case 103:
            case 106:
                this.playing[0] = true;
                playGift();
                break;
            // These types are handed to another EventBus subscriber as the FullScreenGiftInfo
            // itself, and this class does nothing more for them until a finish callback arrives.
            case 26:
            case 27:
            case 28:
                this.playing[0] = true;
                EventBus.getDefault().post(gift);
                break;
            default:
                canPlayGift = false;
                break;
        }
        return canPlayGift;
    }

    // 播放完成回调
    protected void onPlayFinished() {
        // Does not clear the flag itself; each call, including repeated ones, posts another
        // resetRunnable.
        Logger.log(true, "playSpineGift Subscription  onAnimationEnd --- 10", new Object[0]);
        this.canPlay = true;
        // The delay leaves a pause of displayDuration (5000 ms unless a GiftConfigEvent changed
        // it) between the end of one gift and the start of the next.
        this.handler.postDelayed(this.resetRunnable, (long) this.displayDuration);
    }

    // 动画结束事件处理
    public void onEventMainThread(GiftPlayEndEvent event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name.
        onSpineFinished();
    }

    // 配置更新事件处理
    public void onEventMainThread(GiftConfigEvent config) {
        // Accepted only when both values are positive and the priority is not above the one
        // already applied, so a smaller priority number wins. From 0, priority 3 with spine 4
        // gives 4000 ms; a later priority 5 is ignored; priority 2 with spine 6 then gives 6000
        // ms.
        if (config != null && config.priority > 0 && config.spine > 0) {
            if (this.configVersion == 0 || this.configVersion >= config.priority) {
                this.configVersion = config.priority;
                this.displayDuration = 1000 * config.spine;
            }
        }
    }

    // 核心播放逻辑
    private void playGift() {
        Logger.log(true, GiftLogMessages.spineLogMessage(1), new Object[]{"---1 playGift"});
        // Without a current gift, playback is ended at once through onPlayFinished.
        if (this.currentGift == null) {
            Logger.log(true, GiftLogMessages.spineLogMessage(1), new Object[0]);
            onPlayFinished();
            return;
        }
        Logger.log(true, GiftLogMessages.spineLogMessage(1), new Object[]{"---2"});

        // Looks up the resource asynchronously and handles the result on the main thread; the
        // subscription is held in subscriptions so release() can cancel it.
        this.subscriptions.add(GiftResourceRepository.getInstance()
                .getGiftResourceObservable(this.currentGift.resourceId)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, GiftResourceModel>() {
                    @Override
                    public GiftResourceModel call(Throwable throwable) {
                        // Failures become a null model, which handleModel treats like a missing
                        // resource.
                        return null;
                    }
                })
                .doOnNext(new Action1<GiftResourceModel>() {
                    @Override
                    public void call(GiftResourceModel model) {
                        handleModel(model);
                    }

                    private void handleModel(GiftResourceModel model) {
                        // A null model ends the attempt through onPlayFinished, so the queue
                        // advances after displayDuration.
                        if (model == null) {
                            Logger.log(true, GiftLogMessages.spineLogMessage(2), new Object[0]);
                            GiftPlayPresenter.this.onPlayFinished();
                        } else {
                            GiftPlayPresenter.this.playWithModel(model);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("")));
    }

    // 使用模型播放
    private void playWithModel(GiftResourceModel model) {
        // Only Spine (type 1) and SVGA (type 6) resources yield an extra model; its zipUrl, read
        // through TextFileReader, becomes the directory name under the type's gift path.
        BaseGiftExtraModel extraModel = resolveExtraModel(model);
        int modelType = model.type();
        int giftId = model.id;
        Logger.log(true, GiftLogMessages.spineLogMessage(3), new Object[]{"---1 playWithModel"});

        // Built inside playGift's main-thread callback, so the path lookup in map runs on the main
        // thread, while the two doOnNext steps after observeOn run on the computation scheduler.
        this.subscriptions.add(rx.Observable.just(model)
                .map(new Func1<GiftResourceModel, String>() {
                    @Override
                    public String call(GiftResourceModel m) {
                        return resolveModelPath(m);
                    }

                    public String resolveModelPath(GiftResourceModel m) {
                        String result = null;
                        // For type 6 with base path B and zip name Z, this checks B/Z; if that
                        // directory holds files, the .svga file inside is returned, otherwise a
                        // download starts and null is returned.
                        if (m != null && m.extra != null) {
                            String basePath = GiftResourceDownloader.getGiftPath(modelType);
                            String zipUrl = TextFileReader.readFromString(extraModel.zipUrl);
                            String fullPath = basePath + File.separator + zipUrl;
                            boolean exists = FileUtil.isNonEmptyDir(fullPath);
                            Logger.log(true, GiftLogMessages.spineLogWithDetails(4, fullPath, Boolean.toString(exists)), new Object[0]);
                            if (!exists) {
                                // A null result makes both later steps return early, so nothing is
                                // posted for this attempt.
                                playExtraModel(extraModel);
                            } else {
                                result = resolvePath(fullPath, modelType);
                            }
                        } else {
                            // A model without extra data cannot be located on disk, so the attempt
                            // ends here.
                            Logger.log(true, GiftLogMessages.spineLogMessage(3), new Object[0]);
                            onPlayFinished();
                        }
                        return result;
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        postStartPlay(path);
                    }

                    public void postStartPlay(String path) {
                        Logger.log(true, GiftLogMessages.spineLogWithDetail(5, path), new Object[0]);
                        // Skips when no file was found; all gift data below is read from
                        // currentGift.
                        if (currentGift == null || StringUtils.isEmpty((CharSequence) path)) return;

                        // Falls back to the local user's portrait when the gift has no receiver
                        // portrait.
                        String receiverPortrait = StringUtils.isEmpty((CharSequence) currentGift.receiverPortrait)
                                ? owner.portrait
                                : currentGift.receiverPortrait;
                        SpineGiftEvent event = new SpineGiftEvent(
                                "start_play",
                                path,
                                currentGift.senderPortrait,
                                receiverPortrait,
                                currentGift.effectParam
                        );
                        // event.giftId carries the resource's id (model.id), not
                        // currentGift.giftId.
                        event.animationType = modelType;
                        event.giftId = giftId;
                        event.setPacketId(currentGift.sourceTag)
                                .setReceiverId(currentGift.receiverId)
                                .setSenderId(currentGift.senderId);

                        Logger.log(true, GiftLogMessages.spineLogMessage(6), new Object[0]);
                        EventBus.getDefault().post(event);
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        postHint(path);
                    }

                    public void postHint(String path) {
                        if (StringUtils.isEmpty((CharSequence) path)) return;

                        // Nicknames of 8 or more characters are cut to their first 8 plus "... ",
                        // and the change is written back into currentGift, so "abcdefghij" becomes
                        // "abcdefgh... ".
                        if (currentGift.senderNick.length() >= 8) {
                            currentGift.senderNick = currentGift.senderNick.substring(0, 8) + "... ";
                        }
                        // Without a custom hint, the text is a string resource followed by the
                        // gift name.
                        String hintText = StringUtils.isEmpty((CharSequence) currentGift.hintText)
                                ? ResourceUtils.getContext().getString(R.string.eg) + currentGift.giftName
                                : currentGift.hintText;
                        SpineHintView hintView = new SpineHintView(
                                currentGift.senderNick + hintText,
                                true,
                                currentGift.hintFlag
                        );
                        SpineHintModel hintModel = currentGift.hintModel;
                        // The hint model gets the sender attached before it is handed to the hint
                        // view.
                        if (hintModel != null) {
                            Logger.log(true, GiftLogMessages.spineLogMessage(7), new Object[0]);
                            hintModel.senderUser = currentGift.sender;
                            hintView.setHintModel(hintModel);
                        }
                        Logger.log(true, GiftLogMessages.spineLogMessage(8), new Object[0]);
                        // Both this hint view and the start event are posted from the computation
                        // thread.
                        EventBus.getDefault().post(hintView);
                    }
                })
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    // Any exception in the path lookup or in either posting step ends the attempt
                    // through onPlayFinished and emits null instead of failing the subscriber.
                    public String handleError(Throwable t) {
                        Logger.log(true, GiftLogMessages.spineLogMessage(9), new Object[0]);
                        onPlayFinished();
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber(GiftPlayPresenter.class.getSimpleName() + "playSpineGift()")));
    }

    // 解析额外模型
    private BaseGiftExtraModel resolveExtraModel(GiftResourceModel model) {
        // Returns null for a missing model or missing extra data, and for any type other than 1
        // and 6.
        if (model == null || model.extra == null) return null;

        int type = model.type();
        BaseGiftExtraModel extra = null;
        // Type 1 models must be SpineResourcesModel and type 6 models SVGAResourceModel for these
        // casts to succeed.
        switch (type) {
            case 1:
                extra = ((SpineResourcesModel) model).getExtraModel();
                break;
            case 6:
                extra = ((SVGAResourceModel) model).getExtraModel();
                break;
        }
        return extra;
    }

    // 解析路径
    private String resolvePath(String basePath, int type) {
        // Spine resources play from the first bundle file, SVGA resources from the first .svga
        // file, and other types use the directory itself.
        switch (type) {
            case 1:
                return findBundlePath(basePath);
            case 6:
                return findSvgaPath(basePath);
            default:
                return basePath;
        }
    }

    // 下载资源, 稍后重新入队
    private void playExtraModel(BaseGiftExtraModel extra) {
        // Starts the download and frees the player right away, keeping currentGift so it can be
        // tried again.
        Logger.log(true, GiftLogMessages.spineLogMessage(10), new Object[0]);
        // Type 1 downloads go through SpineResourceManager and type 6 through
        // GiftResourceDownloader; other types start no download, but the gift is still stored for
        // a retry.
        switch (extra.type) {
            case 1:
                SpineResourceManager.getInstance().downloadGift(extra);
                break;
            case 6:
                GiftResourceDownloader.getInstance().downloadGift(extra);
                break;
        }
        // Stored before onPlayFinished so the gift outlives the reset; cleanupRunnable moves it
        // back to pendingGifts after 6000 ms, giving the download that long before the gift is
        // tried again.
        this.finishedGifts.add(this.currentGift);
        onPlayFinished();
        this.handler.postDelayed(this.cleanupRunnable, 6000);
    }

    // Spine 动画结束后处理
    public void onSpineFinished() {
        // Reached from GiftPlayEndEvent; ends playback the same way as the container's animation
        // callback.
        onPlayFinished();
    }

    // 获取缓存目录
    private String getCacheDir() {
        // Resolved lazily and cached; an empty value triggers another AppPaths lookup on the next
        // call.
        if (TextUtils.isEmpty(this.cacheDir)) {
            this.cacheDir = AppPaths.getCacheDir();
        }
        return this.cacheDir;
    }

    // 确保缓存目录存在
    private boolean ensureCacheDir() {
        File dir = new File(getCacheDir());
        if (dir.exists() && dir.isDirectory()) {
            return true;
        }
        // Returns whether the directory exists after the attempt to create it.
        return dir.mkdirs();
    }

    // 是否正在播放
    public boolean isPlaying() {
        // Read without the lock.
        return this.playing[0];
    }

    // 是否可以播放 (非阻挡礼物时)
    public boolean canPlay() {
        // False only between building an exclusive message and the next finish or reset.
        return this.canPlay;
    }

    // 按用户ID移除队列中的礼物
    public void removeByUserId(int userId) {
        // Only the normal queue is filtered; urgent messages from the same user stay queued.
        if (this.normalQueue != null && !this.normalQueue.isEmpty()) {
            // ConcurrentLinkedQueue iterators tolerate removal during iteration, so removing
            // inside the loop does not throw ConcurrentModificationException.
            for (GiftMessage msg : this.normalQueue) {
                if (msg.sender != null && msg.sender.id == userId) {
                    this.normalQueue.remove(msg);
                    this.normalCount--;
                }
            }
        } else {
            // An empty queue resets the counter to zero.
            this.normalCount = 0;
        }
    }

    // 释放资源
    public void release() {
        // Clearing subscriptions cancels pending resource lookups, and removing all handler
        // callbacks cancels scheduled resetRunnable and cleanupRunnable runs. The urgent and
        // normal queues are left as they are.
        this.playing[0] = false;
        this.subscriptions.clear();
        this.finishedGifts.clear();
        this.handler.removeCallbacksAndMessages(null);
        this.pendingGifts.clear();
        EventBus.getDefault().unregister(this);
    }

    // 查找 bundle 文件路径
    private static String findBundlePath(String dirPath) {
        String bundlePath = "";
        File dir = new File(dirPath);
        // Returns the first entry whose name ends in "bundle", in listFiles order, or an empty
        // string when none matches.
        for (File file : dir.listFiles()) {
            if (file.getName().endsWith("bundle")) {
                bundlePath = file.getAbsolutePath();
                break;
            }
        }
        return bundlePath;
    }

    // 查找 SVGA 路径
    public static String findSvgaPath(String dirPath) {
        String svgaPath = "";
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // Returns an empty string when the directory is missing, unreadable or empty, which both
        // posting steps in playWithModel treat as nothing to play.
        if (files == null || files.length == 0) {
            return svgaPath;
        }
        for (File file : files) {
            if (file.getName().endsWith(".svga")) {
                svgaPath = file.getAbsolutePath();
                break;
            }
        }
        return svgaPath;
    }

    /**
     * No setup is needed here; registration happens in the constructor.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        // Registers again after onPause unregistered the presenter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Full teardown, including EventBus unregistration, through release().
     */
    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        // Resetting configVersion lets the next GiftConfigEvent apply regardless of its priority.
        this.configVersion = 0;
    }
}
