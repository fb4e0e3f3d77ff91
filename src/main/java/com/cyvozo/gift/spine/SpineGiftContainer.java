/*
 * Hosts a live room's full-screen gift effects as layered child views and routes gift events to
 * them: spine animations, SVGA animations (animationType 6), a sender banner, a hint box and,
 * after clear(), a face-gift hint and card image. setGestureId must run first because it creates
 * the spine and SVGA views, the banner and the hint that later handlers use. init registers the
 * EventBus handlers, which then receive SpineGiftEvent, GiftPlayParams, SpineHintView and
 * GiftConfigEvent on the main thread; destroy unregisters and removes every child view. Face gifts
 * arrive from SpineGiftQueue through showGift, and the queue is advanced by the face callback, the
 * video effect listener and the face-gift timer. Gesture actions recorded by the sticker listener
 * are kept in per-kind lists, and dispatchGiftResult reports them with the current gift data
 * through the SpineCallback, emptying the lists as it goes.
 */
package com.cyvozo.gift.spine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.fullscreen.params.GiftConfigEvent;
import com.cyvozo.gift.fullscreen.params.GiftPlayParams;
import com.cyvozo.gift.fullscreen.view.SpineGiftHintView;
import com.cyvozo.gift.fullscreen.view.SpineGiftSenderView;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.spine.face.FaceGiftHintView;
import com.cyvozo.gift.spine.face.FaceGiftPlayer;
import com.cyvozo.gift.spine.face.SpineGiftQueue;
import com.cyvozo.gift.spine.face.SpinePlayParams;
import com.cyvozo.gift.spine.face.SpinePresenter;
import com.cyvozo.gift.spine.model.SenseTimeResourcesModel;
import com.cyvozo.gift.spine.model.download.GiftResourceDownloader;
import com.cyvozo.gift.spine.spine.SpineAnimationPresenter;
import com.cyvozo.gift.spine.spine.SpineGiftView;
import com.cyvozo.gift.spine.spine.SpinePlayCallback;
import com.cyvozo.gift.spine.svga.SVGAGiftView;
import com.cyvozo.gift.util.ZipUtils;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftGesture;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import sensetime.StickerEventForwarder;
import sensetime.StickerListener;

/**
 * @Description 礼物动效总括视图层。
 */
public class SpineGiftContainer extends RelativeLayout implements SpinePlayerView, FaceGiftPlayer {
    public static final String TAG = SpineGiftContainer.class.getSimpleName();
    /**
     * Created by initSpineViews, so it stays null until setGestureId has run; this is why the
     * lifecycle methods check it before each call.
     */
    private SpineAnimationPresenter spineController;
    /**
     * Plays the gifts whose SpineGiftEvent has animationType 6; it is created together with the
     * spine view in initSpineViews.
     */
    private SVGAGiftView svgaGiftView;

    /**
     * 是否已经结束表演
     */
    private boolean stopped = false;
    /**
     * Bound to the main looper so that faceGiftPlayRunnable changes views on the UI thread;
     * destroy removes every pending message and callback from it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A nonzero value means a face gift is running. While it is nonzero, onStartRender records
     * gestures into faceGiftActions instead of spineGiftActions, and faceGiftPlayRunnable sets it
     * back to 0.
     */
    private int faceGiftId = 0;//当前的表情礼物ID
    private int resourceId = 0;//当前的资源ID
    /**
     * Both action lists grow in onStartRender and are emptied by buildActionArray when
     * dispatchGiftResult reports them, so each report holds only the actions since the previous
     * one.
     */
    private ArrayList<Integer> faceGiftActions = new ArrayList<>();//表情礼物手势数组，统计结果用。
    private ArrayList<Integer> spineGiftActions = new ArrayList<>();
    private SpineCallback giftListener;//结果回调，结果上传用。
    private LiveModel liveModel;//房间model
    private SpineGiftHintView hintView;//公屏1 放在上面的提示文案框
    private SpineGiftSenderView senderView;//公屏2 放在头像位置显示的
    private VideoManager videoManager;//萌颜VideoManager，控制手势播放用。
    private StickerEventForwarder faceDetector;//手势播放
    private SpinePresenter faceController;//表情礼物
    private FaceGiftHintView faceHintView;//表情礼物文案显示
    private StickerListener stickerController;//表情礼物与手势礼物控制器
    private SimpleDraweeView faceImageView;
    private SpinePlayParams faceGiftData;//如果是表情礼物 相关数据
    /**
     * Replaced by each non-SVGA SpineGiftEvent and kept afterwards; the GiftPlayParams handler and
     * dispatchGiftResult(2) read it, so a report always uses the latest spine gift.
     */
    private SpineGiftEvent spineGiftData;//如果是spine动效 相关数据

    /**
     * 当前礼物的flag
     */
    private int currentRank = 0;

    /**
     * 是否启用表情礼物
     */
    private boolean faceGiftEnabled = false;
    /**
     * 是否启用手势礼物
     */
    private boolean gestureEnabled = false;


    /**
     * 是否打开手势礼物
     */
    private int phoneSwitch = 0;

    /**
     * 表情礼物播放时长结束后收尾
     */
    Runnable faceGiftPlayRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, new Object[]{"faceGiftPlayRunnable end"});
            // The card is turned off only while the face sticker is active, but whenever the
            // controller exists the face sticker and rendering are cleared.
            if (stickerController != null) {
                if (stickerController.isFaceActive()) {
                    stickerController.setShowCard(false);
                }
                stickerController.setFaceSticker(null);
                stickerController.setRenderOpened(false);
            }
            // faceImageView is created by clear(), so this wrap-up relies on clear() having run
            // before a face gift was scheduled.
            if (faceImageView.getVisibility() == VISIBLE) {
                faceImageView.setVisibility(GONE);
            }
            // Resetting the id first sends any later gesture actions to spineGiftActions. The face
            // actions are then reported as type 1, and the queue moves on to its next gift.
            faceGiftId = 0;
            dispatchGiftResult(1);
            onFaceGiftEnd();
        }
    };

    public SpineGiftContainer(Context context) {
        super(context);
    }

    public SpineGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpineGiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SpinePlayerView setGestureId(int index) {
        // The spine and SVGA views are added first and the banner and hint afterwards.
        // RelativeLayout draws later children on top, so the banner and hint stay above both
        // animations.
        initSpineViews(index);

        //初始化senderView
        senderView = new SpineGiftSenderView(getContext());

        // The sender banner spans the full width and sits 118dp from the top;
        // setSpineSenderViewPosition can move it later.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,
                DensityUtils.dip2px(getContext(), 118),
                0, 0);
        addView(senderView, lp);

        //初始化giftHintView
        hintView = new SpineGiftHintView(getContext());
        // The hint box wraps its text, is centred horizontally and sits 58dp from the top, which
        // is above the banner's default offset.
        LayoutParams lp1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0,
                DensityUtils.dip2px(getContext(), 58),
                0, 0);
        lp1.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp1);
        return this;
    }

    /**
     * The same index selects the spine presenter's animation and the SVGA view's room kind.
     */
    private void initSpineViews(int index) {
        //spine
        SpineGiftView spineGiftView = new SpineGiftView(getContext());
        // The spine view fills the container, and so does the SVGA view
        // below.
        addView(spineGiftView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        spineController = new SpineAnimationPresenter(spineGiftView);
        spineController.setAnimationIndex(index);
        // Each animation view reports its end through its own callback. The spine callback also
        // reports gesture results, while the SVGA callback only re-checks the banner.
        spineGiftView.setCallback(new SpineGiftCallback(this));

        //svga
        svgaGiftView = new SVGAGiftView(getContext());
        svgaGiftView.setRoomKind(index);
        LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(svgaGiftView, lay);
        svgaGiftView.setListener(new SvgaGiftCallback(this));
    }

    @Override
    public SpinePlayerView setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        // The manager is forwarded only if the spine presenter exists. Calling this before
        // setGestureId stores the manager here without passing it on.
        if (spineController != null) {
            spineController.setVideoManager(videoManager);
        }
        return this;
    }

    @Override
    public SpinePlayerView clear() {
        // Setting this flag lets showGift forward gifts and lets FaceGiftCallback advance the
        // queue; destroy clears it again.
        faceGiftEnabled = true;

        //faceCallback
        faceHintView = new FaceGiftHintView(getContext());
        LayoutParams hnLay = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        hnLay.setMargins(DensityUtils.dip2px(getContext(), 5),
                DensityUtils.dip2px(getContext(), 200),
                0, 0);
        // The presenter receives FaceGiftCallback, so the end of each face gift schedules the next
        // one in SpineGiftQueue.
        faceController = new SpinePresenter(faceHintView);
        faceController.showSpineGift(new FaceGiftCallback(this));
        addView(faceHintView, hnLay);

        // The card image is 140dp square, centred horizontally and 200dp from the top, at the same
        // height as the face hint, and stays hidden until a card is shown.
        faceImageView = new SimpleDraweeView(getContext());
        faceImageView.setVisibility(GONE);
        LayoutParams faceImageViewLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        faceImageViewLp.height = DensityUtils.dip2px(getContext(), 140);
        faceImageViewLp.width = DensityUtils.dip2px(getContext(), 140);
        faceImageViewLp.setMargins(0, DensityUtils.dip2px(getContext(), 200), 0, 0);
        faceImageViewLp.addRule(CENTER_HORIZONTAL);
        addView(faceImageView, faceImageViewLp);

        return this;
    }

    @Override
    public SpinePlayerView setLiveModel(LiveModel liveModel) {
        // A null model is ignored and the previous one is kept. destroy is where it gets
        // cleared.
        if (liveModel != null) {
            this.liveModel = liveModel;
        }
        return this;
    }

    @Override
    public SpinePlayerView setSpineCallback(SpineCallback callback) {
        this.giftListener = callback;
        return this;
    }

    @Override
    public SpinePlayerView setAutoPlay(boolean stat) {

        // true resets the spine animation and hides the container with INVISIBLE, which keeps its
        // layout space; false shows it again. The face presenter receives the same flag in either
        // case.
        if (stat) {
            if (spineController != null) {
                spineController.resetAnimation();
            }
            setContainerVisibility(View.INVISIBLE);
        } else {
            setContainerVisibility(View.VISIBLE);
        }


        if (faceController != null) {
            faceController.setScreenMode(stat);
        }

        return this;
    }

    public SpinePlayerView setContainerVisibility(int visibility) {
        setVisibility(visibility);
        return this;
    }

    @Override
    public void play() {
        // Besides clearing the spine presenter's reference, this sets stopped, and SpineHintView
        // events are then ignored until resume.
        if (spineController != null) {
            spineController.clearRef();
        }
        stopped = true;
    }

    @Override
    public void stop() {
        // stop and release differ only in the calls made on the spine and SVGA views:
        // resetAnimation and clearGift here, clearAnimation and stopGift in release. Both hide the
        // banner and clear the face presenter.
        if (spineController != null) {
            spineController.resetAnimation();
        }
        if (senderView != null) {
            senderView.hideAnimated();
        }

        if (faceController != null) {
            faceController.clearRef();
        }
        if (svgaGiftView != null) {
            svgaGiftView.clearGift();
        }
    }

    @Override
    public void release() {
        if (spineController != null) {
            spineController.clearAnimation();
        }

        if (senderView != null) {
            senderView.hideAnimated();
        }

        if (faceController != null) {
            faceController.clearRef();
        }
        if (svgaGiftView != null) {
            svgaGiftView.stopGift();
        }
    }

    @Override
    public void setSpineSenderViewPosition(int topDp) {
        //重新设置位置
        if (senderView != null) {
            // The banner gets fresh full-width parameters with only a top margin; a topDp of 118
            // reproduces the placement set in setGestureId.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,
                    DensityUtils.dip2px(getContext(), topDp),
                    0, 0);
            senderView.setLayoutParams(lp);
        }
    }

    @Override
    public void init() {
        // Registration enables the onEventMainThread handlers below, which EventBus delivers on
        // the main thread. Each call must be paired with destroy.
        EventBus.getDefault().register(this);
        // The spine presenter is initialised only if setGestureId has already created it.
        if (spineController != null) {
            spineController.init();
        }
    }

    @Override
    public void resume() {
        // Clearing stopped lets the SpineHintView handler show hints and the banner again.
        stopped = false;
        if (spineController != null) {
            spineController.pause();
            // hideSenderAnimation is reached here only when the spine presenter exists, which
            // matters because it asks that presenter whether it is playing.
            hideSenderAnimation();
        }

        // The video effect listener is attached only when gesture gifts are enabled and a manager
        // has been set.
        if (gestureEnabled && videoManager != null) {
            videoManager.setEffectEventListener(new VideoEffectListener(this));
        }
        registerFaceCallback();

        // From here on, the shared queue hands face gifts to showGift; destroy detaches it again.
        SpineGiftQueue.getInstance().setListener(this);


    }

    @Override
    public void pause() {
        if (spineController != null) {
            spineController.destroy();
        }


    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        if (spineController != null) {
            spineController.resume();
        }
        faceGiftEnabled = false;
        gestureEnabled = false;
        videoManager = null;
        stickerController = null;
        liveModel = null;
        mainHandler.removeCallbacksAndMessages(null);
        // Detaching from the queue pairs with the setListener call in resume.
        SpineGiftQueue.getInstance().detach();
        currentRank = 0;
        // Every child view is removed, so setGestureId and clear must run again before the
        // container can show gifts.
        removeAllViews();
    }

    private void handleSpineGiftEvent(SpineGiftEvent event) {
        Logger.debug(true, "onEventMainThread spine 1", new Object[0]);


        if (event != null) {
            Logger.debug(true, "onEventMainThread spine 礼物:" + event.toString(), new Object[0]);
        }

        spineGiftData = event;
        // The event is stored even when no presenter exists; it is played only if setGestureId has
        // created the spine presenter.
        if (spineController != null) {
            Logger.debug(true, "onEventMainThread playSpineAnimation", new Object[0]);
            spineController.playAnimation(event);
        }


        phoneSwitch = 0;
        if (phoneSwitch != 1) {
            Logger.debug(true, "onEventMainThread mPhoneSwitch !=1 ", new Object[0]);
            return;
        }

        // 判断是否存在gestureGift并且是否正在播放
        if (event.gestureId == 0 || stickerController == null || stickerController.isFaceActive()) {
            return;
        }

        Logger.debug(true, "onEventMainThread setGestureGiftPath ", new Object[0]);

        stickerController.setSpineRender(true);
        setGestureGiftPath(event.gestureId);

    }
    private void playSvgaGift(SpineGiftEvent e1) {
        if (svgaGiftView != null) {
            svgaGiftView.startPlayback(e1);
        }
    }

    public void onEventMainThread(SpineGiftEvent e1) {

        // animationType 6 goes to the SVGA view. Every other type takes the spine path, which also
        // records the event for later reports.
        if (e1.animationType == 6) {
            playSvgaGift(e1);
        } else {
            handleSpineGiftEvent(e1);
        }
    }

    public void onEventMainThread(GiftPlayParams event) {

        if (event != null) {
            // The two branches cannot both run, because this one needs a nonzero level and the
            // next needs level 0. Here the event's own fields are reported, with posX passed in
            // the count position.
            if (event.posY != 0 && event.level != 0) {
                if (giftListener != null && liveModel != null && liveModel.creator != null) {
                    Logger.debug("---->:FullScreenGiftContainerP来的");
                    giftListener.sendGiftTrack(event.type, event.typeArray, liveModel.id, event.posX, liveModel.creator.id, event.delay, event.idArray, event.level);
                }
            }

            // A level 0, type 0 event reports the last spine gift instead. It sends only that
            // gift's x position through GiftPlayParams.toJsonArray and takes just delay and
            // idArray from the event.
            if (event.level == 0 && event.type == 0) {
                if (spineGiftData != null && liveModel != null && liveModel.creator != null && giftListener != null) {
                    Logger.debug("---->:SpineGiftView 来的");
                    giftListener.sendGiftTrack(spineGiftData.giftType, GiftPlayParams.toJsonArray(spineGiftData.positionX), liveModel.id, spineGiftData.giftCount, liveModel.creator.id, event.delay, event.idArray, spineGiftData.level);
                }
            }

        }

    }

    public void onEventMainThread(SpineHintView event) {
        Logger.debug(true, "onEventMainThread BigGiftSenderNameEvent 1", new Object[0]);
        // play() sets stopped and resume() clears it. While stopped, hint and sender events
        // are ignored.
        if (event != null && !stopped) {
            // 与文字提示互斥处理
            if (event.hintModel != null && event.hintModel.isShow == 1) {
                // A hint with isShow 1 takes precedence, so the same event neither shows nor hides
                // the banner. hintView and senderView are created by setGestureId.
                hintView.showHint(event.hintModel);
                Logger.debug(true, "onEventMainThread 与mGiftHintText 互斥 2", new Object[0]);
            } else if (event.showSender) {
                // A sender event that lacks either the name or the gift text only logs, and the
                // banner keeps its current state.
                if (StringUtils.isBlank(event.senderName) || com.quavatro.cyvozo.base.utils.text.StringUtils.isEmpty(event.giftInfo)) {
                    Logger.debug(true, "onEventMainThread isBlank  3", new Object[0]);
                } else {
                    Logger.debug(true, "onEventMainThread BigGiftSenderNameEvent   4", new Object[0]);
                    senderView.showGift(event.senderName, event.giftInfo);
                }
            } else {
                Logger.debug(true, "onEventMainThread BigGiftSenderNameEvent 5 endPlaySenderAnimation", new Object[0]);
                senderView.hideAnimated();
            }
        } else {
            Logger.debug(true, "onEventMainThread event == null || isStop", new Object[0]);
        }
    }


    /**
     * 此方法处理公屏礼物时长设置
     */
    public void onEventMainThread(GiftConfigEvent event) {

        if (event == null) {
            return;
        }
        // Both priority and face must be positive. face is in seconds and becomes the queue delay
        // in milliseconds, so a face of 3 gives 3000.
        if (event.priority > 0 && event.face > 0) {
            // With no current rank, any qualifying event sets the delay. Otherwise the event's
            // priority must not exceed the current rank.
            if (currentRank == 0) {


                SpineGiftQueue.getInstance().delay = event.face * 1000;


            } else if (currentRank >= event.priority) {
                SpineGiftQueue.getInstance().delay = event.face * 1000;

            }

        }

    }

    private void hideSenderAnimation() {
        if (senderView != null) {
            // 与 spine牌子互斥处理
            if (spineController.isPlaying()) {
                senderView.hideAnimated();
            }

            // 与 svga牌子互斥处理
            if (svgaGiftView != null) {
                if (svgaGiftView.playing) {
                    senderView.hideAnimated();
                }
            }
        }
    }


    private void onFaceGiftEnd() {

        // The face-gift timer and the video effect listener's error and completion events all come
        // here to let the queue move on.
        SpineGiftQueue.getInstance().scheduleNext();

    }


    @Override
    public void showGift(SpinePlayParams data) {

        // Face gifts are forwarded only between clear() and destroy, while faceGiftEnabled is set.
        if (faceGiftEnabled && faceController != null) {
            faceController.showGift(data);
        }


        // The data is kept even when it is not forwarded, and dispatchGiftResult(1) later reads
        // its type, x position, count and level.
        faceGiftData = data;
        phoneSwitch = 0;
        if (phoneSwitch != 1) {
            return;
        }

        // 是否开启播放礼物
        if (!gestureEnabled) {
            return;
        }

        if (stickerController != null && stickerController.isSpineTriggerEnabled()) {
            // 需要关闭手势礼物
            stickerController.setSpineGift(null);
            stickerController.setSpineRender(false);
        }


        if (data == null || videoManager == null || stickerController == null) {
            return;
        }
        stickerController.setRenderOpened(true);
        //触发手势礼物
        videoManager.setEffectResPath(data.zipPath);

        faceGiftId = data.giftId;
        //播放时长默认10秒
        data.duration = data.duration == 0 ? 10 : data.duration;

        // This schedules the face gift wrap-up. With the default of 10 seconds it fires after
        // 10000 ms. destroy clears every pending callback on mainHandler, so this runnable
        // cannot fire after teardown.
        mainHandler.postDelayed(faceGiftPlayRunnable, data.duration * 1000);//延时任务

        data.showCard = false;
        if (data.showCard) {
            stickerController.setShowCard(true);
            if (!StringUtils.isBlank(data.picUrl)) {
                faceImageView.setVisibility(VISIBLE);
                ImageLoader3.loadImage(data.picUrl, faceImageView, 0, 140, 140);
            }
        } else {
            stickerController.setShowCard(false);
        }


    }


    public void registerFaceCallback() {

        // Nothing is registered unless a detector has been set.
        if (faceDetector != null) {
            faceDetector.setListener(new SenseTimeFaceListener(this));
        }
    }


    /**
     * 手动播放动画，需要从Resource得到地址
     */
    private void setGestureGiftPath(int resourceId) {

        // The resource id is stored before loading, so onStartRender tracking can include it.
        this.resourceId = resourceId;

        // observeOn comes before the maps, so the type check, the file lookup and the sticker
        // update all run on the main thread.
        GiftResourceRepository.getInstance()
                .getGiftResourceObservable(resourceId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GiftResourceModel, SenseTimeResourcesModel>() {
                    @Override
                    public SenseTimeResourcesModel call(GiftResourceModel giftResourceModel) {
                        // Only resource types 4 and 5 are treated as SenseTime resources. Any
                        // other type maps to null, and the next step turns that into a null path.
                        if (giftResourceModel.type() == 4
                                || giftResourceModel.type() == 5) {
                            return (SenseTimeResourcesModel) giftResourceModel;
                        }
                        return null;
                    }
                })
                .map(new Func1<SenseTimeResourcesModel, String>() {
                    @Override
                    public String call(SenseTimeResourcesModel model) {
                        String path = null;
                        if (model != null && model.extra != null) {
                            // The archive path is the SenseTime directory, a separator, the value
                            // that TextFileReader.readFromString derives from the zip URL, and
                            // .zip.
                            String tag = TextFileReader.readFromString(model.getExtraModel().zipUrl);
                            path = GiftResourceDownloader.getInstance().getSensetimeDir() + File.separator + tag + ".zip";

                            // A download is started when the archive is absent, but the path is
                            // returned either way.
                            if (!ZipUtils.fileExists(path)) {
                                //路径不存在压缩包的情况下，需要自己去下载
                                GiftResourceDownloader.getInstance().downloadGift(model.getExtraModel());
                            }

                        }
                        return path;
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        // The sticker controller receives the path, or null when the resource did
                        // not qualify.
                        if (stickerController != null) {
                            stickerController.setSpineGift(path);
                        }

                    }
                })
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber(TAG + "onAnimationStatrt()"));

    }

    /**
     * Type 2 reports the spine gift and type 1 the face gift; other values send nothing. The type
     * value itself fills the argument that the GiftPlayParams handler fills with event.delay.
     */
    private void dispatchGiftResult(int type) {

        if (giftListener != null) {
            switch (type) {
                case 2://动效礼物上报礼物动作统计结果
                    // The action list is converted and emptied before the gift data is checked, so
                    // those actions are dropped even when no report can be sent.
                    JSONArray array = buildActionArray(spineGiftActions);
                    if (spineGiftData != null && liveModel != null && liveModel.creator != null) {
                        giftListener.sendGiftTrack(spineGiftData.giftType, buildPositionArray(spineGiftData.positionX, spineGiftData.positionY), liveModel.id, spineGiftData.giftCount, liveModel.creator.id, type, array, spineGiftData.level);
                    }
                    break;
                case 1://表情礼物上报礼物动作统计结果
                    JSONArray array2 = buildActionArray(faceGiftActions);
                    if (faceGiftData != null && liveModel != null && liveModel.creator != null) {
                        // Face gifts report their x position with y fixed at 0.
                        giftListener.sendGiftTrack(faceGiftData.giftType, buildPositionArray(faceGiftData.positionX, 0), liveModel.id, faceGiftData.giftCount, liveModel.creator.id, type, array2, faceGiftData.level);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private JSONArray buildActionArray(ArrayList<Integer> actions) {
        JSONArray array = null;

        // A null or empty list gives null rather than an empty array and is left untouched. For
        // actions [3, 7] the result is [3,7], and the list ends empty.
        if (actions != null && actions.size() != 0) {
            array = new JSONArray();
            for (int i = 0; i < actions.size(); i++) {
                try {
                    array.put(i, actions.get(i));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            actions.clear();
        }

        return array;
    }

    private JSONArray buildPositionArray(int x, int y) {
        // Builds a two-element array [x, y]; for x 120 and y 0 the result is [120,0].
        JSONArray array = new JSONArray();
        try {
            array.put(0, x);
            array.put(1, y);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return array;
    }

    /**
     * The spine view calls this when an animation starts and ends; only the end has any effect.
     */
    public class SpineGiftCallback implements SpinePlayCallback {
        private WeakReference<SpineGiftContainer> containerRef;

        public SpineGiftCallback(SpineGiftContainer container) {
            containerRef = new WeakReference<SpineGiftContainer>(container);
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayEnd() {
            SpineGiftContainer container = containerRef.get();
            if (container == null) {
                return;
            }

            // After a spine animation ends, the banner is re-checked against the playing
            // animations and the recorded gestures are reported as type 2. A still-enabled spine
            // trigger is then turned off and its gift cleared.
            container.hideSenderAnimation();
            SpineGiftContainer.this.dispatchGiftResult(2);
            if (container.stickerController != null && container.stickerController.isSpineTriggerEnabled()) {
                container.stickerController.setSpineGift(null);
                container.stickerController.setSpineRender(false);
            }
        }
    }

    public class SvgaGiftCallback implements SpinePlayCallback {
        private WeakReference<SpineGiftContainer> containerRef;

        public SvgaGiftCallback(SpineGiftContainer container) {
            containerRef = new WeakReference<SpineGiftContainer>(container);
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayEnd() {
            SpineGiftContainer container = containerRef.get();
            if (container == null) {
                return;
            }

            // The SVGA end only re-runs the banner check and reports nothing.
            container.hideSenderAnimation();
        }
    }

    public class FaceGiftCallback implements SpinePlayCallback {

        private WeakReference<SpineGiftContainer> containerRef;

        public FaceGiftCallback(SpineGiftContainer container) {
            containerRef = new WeakReference<SpineGiftContainer>(container);
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayEnd() {
            SpineGiftContainer container = containerRef.get();
            // The queue advances only while face gifts are enabled, that is, between clear() and
            // destroy.
            if (container == null || !container.faceGiftEnabled) {
                return;
            }
            SpineGiftQueue.getInstance().scheduleNext();


        }
    }

    /**
     * Static, so it reaches the container only through the weak reference. Only onStartRender
     * acts; the other events just log.
     */
    private static class SenseTimeFaceListener implements StickerEventForwarder.StickerCallback {

        private final WeakReference<SpineGiftContainer> containerRef;

        SenseTimeFaceListener(SpineGiftContainer container) {
            containerRef = new WeakReference<>(container);
        }

        @Override
        public void onStickerChanged(int resultId, String resourcePaths) {
            Logger.debug(TAG, new Object[]{"FaceAndGesture onStickerChanged -------"});
        }

        @Override
        public void onStickerSuccess(int resultId, String resourcePaths) {
            Logger.debug(TAG, new Object[]{"FaceAndGesture onStickerSuccess-------"});
        }

        @Override
        public void onStickerError(int version, String resourcePaths, int error) {
            Logger.debug(TAG, new Object[]{"FaceAndGesture onStickerError-------"});
        }

        @Override
        public void onActionChanged(int actionType, String actionName, int actionStatus) {
            Logger.debug(TAG, new Object[]{"FaceAndGesture onActionChanged-------"});
        }

        @Override
        public void onStartRender(int actionType, String actionName, int actionStatus) {
            Logger.debug(TAG, new Object[]{"FaceAndGesture onStartRender--type:" + actionType + "---action:" + actionStatus});
            SpineGiftContainer container = containerRef.get();
            if (container == null) {
                return;
            }
            //判断是表情礼物还是spine礼物
            if (container.faceGiftId == 0) {
                if (container.spineGiftActions != null) {
                    container.spineGiftActions.add(actionStatus);
                }
            } else {
                if (container.faceGiftActions != null) {
                    container.faceGiftActions.add(actionStatus);
                }
            }
            // A recognised gesture hides the face card image.
            if (container.faceImageView != null && container.faceImageView.getVisibility() == View.VISIBLE) {
                container.faceImageView.setVisibility(View.GONE);
            }

            // The tracking event always carries the gesture id. It adds the gift and resource ids
            // only when they are nonzero, and the live ids only when the model has a creator.
            TrackGiftGesture giftGesture = new TrackGiftGesture();
            if (container.faceGiftId != 0) {
                giftGesture.gift_id = Integer.toString(container.faceGiftId);
            }
            if (container.resourceId != 0) {
                giftGesture.resource_id = Integer.toString(container.resourceId);
            }
            giftGesture.gesture_id = Integer.toString(actionStatus);
            if (container.liveModel != null && container.liveModel.creator != null) {
                giftGesture.live_id = container.liveModel.id;
                giftGesture.live_uid = Integer.toString(container.liveModel.creator.id);
            }
            Trackers.getTracker().track(giftGesture);

        }

        @Override
        public void onEndRender(int actionType, String actionName, int actionStatus) {
            Logger.debug(TAG, new Object[]{"FaceAndGesture onEndRender-------"});

        }
    }

    /**
     * Registered in resume when gesture gifts are enabled. An error and a completion both end the
     * gesture gift through onFaceGiftEnd, while a finished bout clears the current effect.
     */
    private class VideoEffectListener implements VideoEvent.EffectEventListener {

        private final WeakReference<SpineGiftContainer> containerRef;

        VideoEffectListener(SpineGiftContainer container) {
            containerRef = new WeakReference<SpineGiftContainer>(container);
        }

        @Override
        public void onVideoEffectEvent(String strMsg) {
        }

        @Override
        public void onVideoEffectEventError() {
            // 异常处理，直接处理手势礼物结束
            SpineGiftContainer mPreference = containerRef.get();
            if (mPreference == null) {
                return;
            }
            mPreference.onFaceGiftEnd();
        }

        @Override
        public void onVideoEffectEventFinish() {
        }

        @Override
        public void onMouthIsOpen(boolean open) {
        }

        @Override
        public void onEyeIsBlink(boolean blink) {
        }

        @Override
        public void onAnimationEffectComplete(Object url) {
            // 手势礼物结束
            SpineGiftContainer container = containerRef.get();
            if (container == null) {
                return;
            }
            container.onFaceGiftEnd();
        }

        @Override
        public void onAnimationEffectBoutComplete(Object index) {
            // 手势完成一次动作，清除当前动画效果
            SpineGiftContainer container = containerRef.get();
            if (container == null) {
                return;
            }
            container.videoManager.clearCurEffect();

        }

        @Override
        public void onFaceDetect() {
        }

        @Override
        public void onNoFaceDetect() {
        }
    }


}
