/*
 * Hosts a swipeable live room: a vertical pager with 1048575 pages starts in the middle, and one
 * room layout holding the video TextureView and RoomFragment is moved onto whichever page settles,
 * while page positions map to entries of liveList through baseIndex and listOffset. Changing lives
 * runs switchLive, then startLiveById, then switchToLive (after fetchLiveInfo when only an id is
 * known), then onLiveChanged, which loads the fragment and starts the stream. One VideoPlayer
 * renders to the texture's Surface; it is created lazily, released on every switch, incoming call
 * and destroy, and recreated by ensurePlaying. The swipe list comes from recommend, follow or
 * nearby requests chosen by the static fromPage, a delayed status poll follows each start, and
 * EventBus and EventCenter messages drive rotation, scrolling, URL switching and call handling.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;
import com.cyvozo.gift.giftpackage.RoomGiftPackageView;
import com.cyvozo.gift.spine.SpineCallback;
import com.cyvozo.gift.spine.SpinePlayerView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.entity.NearFlowModel;
import com.quavatro.cyvozo.business.main.entity.NearFlowResponseModel;
import com.quavatro.cyvozo.business.room.VideoRoomLauncher;
import com.quavatro.cyvozo.business.room.entity.live.LiveInfosModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveSlipNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMessageDispatcher;
import com.quavatro.cyvozo.business.room.model.manager.RoomNetManager;
import com.quavatro.cyvozo.business.room.model.manager.SingletonConfig;
import com.quavatro.cyvozo.business.room.sdkstream.event.StreamEvent;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.state.RoomToggle;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment;
import com.quavatro.cyvozo.business.room.ui.holder.LiveModelHolder;
import com.quavatro.cyvozo.business.room.widget.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.shader.ShaderManager;
import com.quavatro.cyvozo.common.widget.VerticalViewPager;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.LiveChangeEvent;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.event.NormalLiveEvent;
import com.quavatro.cyvozo.mechanism.event.PlayStateEvent;
import com.quavatro.cyvozo.mechanism.event.ScreenRotateEvent;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.helper.EventRegistry;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.UserStateListener;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the click listener for the back and share buttons, as the spine gift callback, and as
 * a user-state listener that onCreate adds and both finish and onDestroy remove.
 */
public class RoomActivity extends RoomBaseActivity implements View.OnClickListener, SpineCallback,
        UserStateListener {
    private static final String TAG = RoomActivity.class.getSimpleName();
    /**
     * These are static, so every instance and other classes share them; the static block and
     * onDestroy set fromPage and logFrom back to empty strings. fromPage picks the list timer in
     * startListTimers and gates load-more in shouldLoadMore.
     */
    public static String fromPage;
    public static String logFrom;
    public static String specKeyword;
    /**
     * Only read here, as the second argument of roomFragment.loadRoom.
     */
    public static boolean keepPlaying;
    LiveParcelableParam liveParam;
    FrameLayout currentPage;
    /**
     * Filled together with videoWidth from the player on the first shown frame; adjustVideoLayout
     * resizes nothing while either is zero.
     */
    public int videoHeight;
    public boolean isPlayable;
    private ImageView shareButton;
    private VerticalViewPager pager;
    private RoomSurfaceControlLayout surfaceControl;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RoomPagerAdapter pagerAdapter;

    /**
     * Set only in onConfigurationChanged, so it stays false until the first configuration change
     * arrives; updateBackground and adjustVideoLayout read it.
     */
    private boolean isPortrait = false;
    /**
     * Guards the one commit of fragmentTransaction, which both transformPage and loadPageItem may
     * attempt; a FragmentTransaction can be committed only once.
     */
    private boolean pageAttached = false;
    private Bundle launchBundle;
    private boolean startMute;

    /**
     * Set when a PlayStateEvent reports inactive; the next active event restarts the player once
     * and clears it.
     */
    private boolean isPausedByPhone = false;

    /**
     * isListEnded is set when a refreshing recommend request returns nothing, and then
     * shouldLoadMore stops asking. liveCount sums the sizes of all recommend batches and is passed
     * as the end argument of the next load-more request.
     */
    public boolean isListEnded = false;
    public int liveCount = 0;
    /**
     * At most one player exists at a time: createPlayer builds it lazily and releasePlayer nulls
     * it, so code that needs it after a release goes through createPlayer or ensurePlaying.
     */
    private VideoPlayer videoPlayer = null;
    /**
     * Wraps the TextureView's SurfaceTexture; null before onSurfaceTextureAvailable and after
     * onSurfaceTextureDestroyed.
     */
    private Surface surface;
    /**
     * Mirrors rotate == 1 of the last live given to updateBackground and picks the branch in
     * adjustVideoLayout.
     */
    private boolean isRotated = false;
    /**
     * The one inflated room view (video texture, fragment container, buttons); it is moved from
     * page to page, not inflated per page.
     */
    private FrameLayout roomLayout;
    private FrameLayout fragmentContainer;
    private RelativeLayout nearbyContainer;
    private TextureView textureView;
    private ImageView backButton;

    private LiveModel currentLive;
    private String currentLiveId;
    private CommercialDelegate commercialView;

    /**
     * Created with the activity, so it exists from the start; onCreate wires its surface control,
     * spine listener and bundle.
     */
    public RoomFragment roomFragment = RoomFragment.newInstance();
    private VideoManager videoManager;

    private TextView creatorIdText;

    /**
     * listOffset is the index of currentLive in liveList, and baseIndex is the pager position at
     * that moment modulo the list size. Page p maps to liveList[(p - baseIndex + listOffset) %
     * size]; because p - baseIndex is a multiple of size on the current page, that page maps to
     * currentLive.
     */
    private int listOffset = 0;
    /**
     * Set in switchLive; until then onLiveChanged stores the live but neither loads the room nor
     * starts playback.
     */
    private boolean isLiveReady = false;

    /**
     * Built during construction on the main thread; timer tasks and status retries post here, and
     * onDestroy drops everything still queued.
     */
    private Handler mainHandler = new Handler();
    /**
     * Position of the selected page; it starts at the middle item set in onCreate.
     */
    private int pagerPosition = -1;
    /**
     * Unreduced list index from the last page selection, or -1 before any; readers reduce it
     * modulo the list size.
     */
    private int targetIndex = -1;
    /**
     * Last position the room layout was attached at. It starts at 0, which differs from the
     * starting pagerPosition, so the first centered page in transformPage runs the attach logic.
     */
    private int settledPosition = 0;
    /**
     * Time the current live was entered; the exit log reports the difference in whole seconds.
     */
    private long enterTimestamp;
    private int videoWidth;
    /**
     * -1 lets the first shouldRefresh call pass. The follow and nearby loaders share it, so a
     * fetch by either one throttles both.
     */
    private long lastFetchTime = -1;
    private long fetchIntervalMs = 5 * 60 * 1000; // 5分钟
    /**
     * Holds the delayed status requests so that onDestroy's clear() unsubscribes any still
     * pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean loggedEntry;
    private String turnPos;
    private String prePos;
    private PlayerOpenInfoModel playerOpenInfo = null;
    private int baseIndex;
    private SpinePlayerView spineDelegate;
    /**
     * Set to null when the live is closed or is an HQ room, so startListTimers and onDestroy skip
     * it from then on.
     */
    private ScheduledTimer timerTask = new ScheduledTimer();
    private boolean loadMoreEnabled;
    private int dragState = 0;
    /**
     * True once a frame of the current stream has shown, or when the reused quick-open player had
     * already shown one. setTextureAlpha will not reveal the texture before that, and switchLive
     * clears it.
     */
    private boolean hasStreamContinue = false;
    /**
     * Set by a mode-one RoomToggle; it makes enableScroll a no-op until switchLive clears it.
     */
    private boolean scrollBlocked = false;
    /**
     * Candidate lives for swiping. appendLives keeps out duplicates, non-normal lives and HQ
     * lives, and empties the list when it would hold only one entry.
     */
    private ArrayList<LiveModel> liveList = new ArrayList<>();
    private boolean quickOpen;
    private RoomGiftPackageView giftPackageView;
    /**
     * Becomes true after the first enter animation; onResume and a newly available surface resume
     * playback only after that.
     */
    private boolean animationDone;
    // 页面停到中间时，把直播间布局挂到当前页，并切换到对应的直播
    private ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        private int pageId;
        private boolean handled = false;

        @Override
        public void transformPage(View page, float position) {
            pageId = page.getId();
            // Positions -1 and 1 are pages resting one page away on either side; the room layout
            // is taken off them unless that page is the selected one.
            if (position == -1.0F && pageId != pagerPosition) {
                ((FrameLayout) page).removeView(roomLayout);
            } else if (position == 0.0F) {
                // Position 0 is the page resting in the center. The block runs once per newly
                // settled position, because settledPosition is updated at its end.
                currentPage = (FrameLayout) page;
                if (settledPosition != pagerPosition) {
                    currentPage.removeView(roomLayout);
                    // The first settle only commits the fragment; later settles switch lives.
                    if (!pageAttached) {
                        if (fragmentContainer != null) {
                            fragmentTransaction.replace(fragmentContainer.getId(), roomFragment)
                                    .commitAllowingStateLoss();
                        }
                        pageAttached = true;
                    } else if (!CollectionUtils.isEmpty(liveList)) {
                        // Logs leaving the previous live with the time spent in whole seconds, or
                        // 0 when no entry time was recorded.
                        if (currentLive != null && currentLive.creator != null) {
                            if (enterTimestamp > 0L) {
                                IKLogManager.ins().sendExitLiveRoom(currentLive.id, currentLive.creator.id,
                                        (System.currentTimeMillis() - enterTimestamp) / 1000L,
                                        RoomManager.ins().from, currentLive.token);
                            } else {
                                IKLogManager.ins().sendExitLiveRoom(currentLive.id, currentLive.creator.id, 0L,
                                        RoomManager.ins().from, currentLive.token);
                            }
                        }
                        // Example: with five lives, listOffset 2 and baseIndex 2, selecting
                        // position 524288 gives targetIndex 524288, and 524288 % 5 = 3, the live
                        // after the current one.
                        if (targetIndex != -1) {
                            currentLive = liveList.get(targetIndex % liveList.size());
                        } else {
                            currentLive = liveList.get(0);
                        }
                        if (currentLive != null) {
                            currentLiveId = currentLive.id;
                            switchLive(currentLive, false);
                        }
                    }
                    // A view can have only one parent, so it is detached from wherever it is
                    // before addView; addView on a view that still has a parent throws
                    // IllegalStateException.
                    if (roomLayout.getParent() != null && roomLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) roomLayout.getParent()).removeView(roomLayout);
                    }
                    currentPage.addView(roomLayout);
                    settledPosition = pagerPosition;
                }
            } else if (position == 1.0F && pageId != pagerPosition) {
                ((FrameLayout) page).removeView(roomLayout);
            }
        }
    };
    private boolean unusedFlag = false;

    private long unusedTime = 0L;
    private boolean hasPendingSwitch = false;

    private MessageListener phoneEventListener = new MessageListener() {
        @Override
        public void onMessage(int id, int arg1, int arg2, Object obj) {

            Logger.debug("phoneListener:isInRoom:: %s", RoomManager.ins().isInRoom);
            switch (id) {
                case 3030: // 来电
                    // isPhoning is marked only while in a room, but the player is released in
                    // every case.
                    if (RoomManager.ins().isInRoom) {

                        RoomManager.ins().isPhoning = true;
                    }
                    releasePlayer();
                    break;
                case 3031: // 通话结束

                    // After the call, playback resumes only inside a room; resumePlayer recreates
                    // the released player through ensurePlaying.
                    if (RoomManager.ins().isInRoom) {
                        RoomManager.ins().isPhoning = false;
                        if (canPlay()) {
                            resumePlayer();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 查询主播状态，失败时重试
    private HttpCallback<HttpResponse2<LiveStatModel>> liveStatCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleLiveStat((HttpResponse2<LiveStatModel>) response);
        }

        @Override
        public void onFail(int code, String msg) {
            // Code 499 stops polling. Any other failure posts liveStatPoller at once, which
            // retries until its counter reaches three.
            if (499 == code) {
                mainHandler.removeCallbacks(liveStatPoller);
            } else {
                mainHandler.post(liveStatPoller);
            }
        }

        public void handleLiveStat(HttpResponse2<LiveStatModel> response) {
            LiveStatModel mLiveStatModel = response.getData();

            if (mLiveStatModel != null) {
                switch (mLiveStatModel.alive) {
                    case 1://直播中，更新连麦状态
                        mainHandler.removeCallbacks(liveStatPoller);
                        if (currentLive != null && roomFragment != null && roomFragment.linkController != null) {
                            roomFragment.linkController.restoreLinkState(mLiveStatModel, currentLive);
                        }
                        if (currentLive != null && currentLive.isMultiLive() && roomFragment != null && roomFragment.multiLiveController != null) {
                            roomFragment.multiLiveController.updateLinks(currentLive, mLiveStatModel.mker);
                        }
                        break;
                    case 0://主播已关播,停止轮询
                        mainHandler.removeCallbacks(liveStatPoller);
                        // Remembering the closed live lets switchToLive drop it from liveList on
                        // the next switch.
                        pendingLive = currentLive;
                        if (roomFragment != null) {
                            roomFragment.showLiveClosed();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };
    /**
     * The counter belongs to this single Runnable and is never reset, so across the whole activity
     * at most three retry requests are sent, not three per live.
     */
    private Runnable liveStatPoller = new Runnable() {
        private int retryCount = 0;

        @Override
        public void run() {
            if (retryCount >= 3) {
                mainHandler.removeCallbacks(liveStatPoller);
            } else {
                retryCount++;
                LiveNetManager.getLiveStat(liveStatCallback, getLiveId(), getStreamAddr(), "", getMultiValue()).subscribe();
            }
        }
    };

    /**
     * Timer callbacks post to mainHandler, so the loads and the list changes they cause run on the
     * UI thread.
     */
    private TimedTask recommendTask = new TimedTask() {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // loadMoreEnabled becomes the refresh argument; when it is true the first
                    // batch is merged into liveList instead of replacing it.
                    loadRecommendLives(loadMoreEnabled, 0);
                }
            });
        }
    };
    private TimedTask followTask = new TimedTask() {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadFollowLives();
                }
            });
        }
    };
    private TimedTask recentTask = new TimedTask() {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadRecentLives();
                }
            });
        }
    };

    /**
     * Called once the fragment's spine view is ready. It wires that view to videoManager, which
     * onCreate builds before this listener is installed, and makes this activity its callback.
     */
    private RoomFragment.SpineReadyListener giftSpineCallback = new RoomFragment.SpineReadyListener() {
        @Override
        public void onSpineReady(SpinePlayerView ad) {
            spineDelegate = ad;
            spineDelegate.init();
            spineDelegate.setGestureId(1).clear().setVideoManager(videoManager).setSpineCallback(RoomActivity.this);
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, RoomActivity.class);
    }

    /**
     * The setup order matters: the fragment transaction begun here is committed later by the
     * pager, the texture starts transparent, and the pager is placed on its middle page before the
     * launch live starts playing.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.au);
        enterTimestamp = System.currentTimeMillis();
        PublicMessageManager.getInstance().enabled = true;
        Intent intent = getIntent();
        if(intent != null){
            launchBundle = intent.getBundleExtra("bundle_extra");
        }
        fragmentManager = getSupportFragmentManager();
        // Begun now but committed only once, when the first page settles or loads.
        fragmentTransaction = this.fragmentManager.beginTransaction();
        roomLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.f1, null);
        this.fragmentContainer = (FrameLayout) roomLayout.findViewById(R.id.ss);
        nearbyContainer = (RelativeLayout) roomLayout.findViewById(R.id.xs);
        commercialView = (CommercialDelegate) roomLayout.findViewById(R.id.xr);
        shareButton = (ImageView) roomLayout.findViewById(R.id.xw);
        this.backButton = (ImageView) roomLayout.findViewById(R.id.xv);
        this.creatorIdText = (TextView) roomLayout.findViewById(R.id.xt);
        giftPackageView = (RoomGiftPackageView) roomLayout.findViewById(R.id.xx);

        this.backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        surfaceControl = (RoomSurfaceControlLayout) roomLayout.findViewById(R.id.sb);
        this.surfaceControl.setOnLayoutCompleteListener(roomFragment);
        roomFragment.setSurfaceControl(surfaceControl);
        this.textureView = (TextureView) roomLayout.findViewById(R.id.xq);
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(new SurfaceListener());

        if(launchBundle != null){
            quickOpen = launchBundle.getBoolean("quickOpen");
        }
        // Keeps the video hidden until the first frame arrives.
        setTextureAlpha(0);
        registerListeners();
        this.videoManager = new VideoManager(ResourceUtils.getAppContext());
        String shaderPath = ShaderManager.getInstance().getShaderPath();
        this.videoManager.setShaderPath(shaderPath);

        pager = (VerticalViewPager) findViewById(R.id.gm);
        pager.setOffscreenPageLimit(1);
        // Swiping stays off until appendLives holds at least two lives.
        pager.setCanScroll(false);
        pager.setOnPageChangeListener(new RoomPagerChangerListener());
        pager.setPageTransformer(false, pageTransformer);
        pagerAdapter = new RoomPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(0);
        // 524287 is the middle of the adapter's 1048575 pages (2 × 524287 + 1), which leaves about
        // half a million swipes in each direction.
        pager.setCurrentItem(524287, false);
        pagerPosition = 524287;

        if(launchBundle != null) {
            liveParam = (LiveParcelableParam) launchBundle.getParcelable("live_info");
            startMute = launchBundle.getBoolean("start_live_mute");
            prePos = launchBundle.getString("pre_pos");
            turnPos = launchBundle.getString("turn_pos");
            // Without a parcelled live the activity finishes, and the null check below then stops
            // the rest of setup.
            if (liveParam != null) {
                currentLive = liveParam.toLiveModel();
                specKeyword = liveParam.specSearchKeyword;
            } else {
                this.finish();
            }
            if (currentLive == null) {
                this.finish();
                return;
            }
            currentLiveId = currentLive.id;
            loadGiftPackage(currentLive);
            if(!TextUtils.isEmpty(currentLive.from)) {
                fromPage = currentLive.from;
            }
            // logFrom prefers the live's logFrom and falls back to its from field; if both are
            // empty it keeps the previous static value.
            if(!TextUtils.isEmpty(currentLive.logFrom)) {
                logFrom = currentLive.logFrom;
            }else if(!TextUtils.isEmpty(currentLive.from)) {
                logFrom = currentLive.from;
            }
            // Quick open reuses the player VideoRoomLauncher already started and only attaches it;
            // if there is no such player, a fresh one starts.
            if (quickOpen) {
                videoPlayer = VideoRoomLauncher.getPlayer();
                updateBackground(currentLive);
                if (videoPlayer != null) {
                    startPlaybackInPlace();
                } else {
                    startPlayback(currentLive);
                }
            } else {
                startPlayback(currentLive);
            }
        }else{
            // With no bundle the launch is a deep link: parseIntent reads the live id from the URI
            // and fetches the live.
            this.parseIntent(intent);
            fromPage = "web";
            logFrom = "web";
        }
        loadMoreEnabled = ServiceInfoManager.getInstance().isSwitchEnabled("load_more");
        // Stored on RoomManager, whose from field the exit log in transformPage also reports.
        RoomManager.ins().from = logFrom;
        startListTimers();

        this.roomFragment.setSpineReadyListener(giftSpineCallback);
        roomFragment.applyBundle(launchBundle);
        roomFragment.applyNarrowLayout(isPlayable);

        ChatPhoneBindManager.getInstance().loadChatNumIfOpen();
        ChatPhoneBindManager.getInstance().loadConfigIfNeed();

        UserManager.getInstance().addUserStateListener(this);

        overridePendingTransition(R.anim.ai, R.anim.aj);
    }

    /**
     * Schedules one list load for the entry page type, matched literally as "recommend", "follow"
     * or "neigbor". Closed lives, the "video" page and HQ rooms get no swipe list.
     */
    private void startListTimers() {
        if (currentLive == null || timerTask == null || currentLive.pub_stat == 0 || fromPage.equals("video") || currentLive.isHqRoom()) {
            return;
        }
        if ("recommend".equals(fromPage)) {
            timerTask.schedule(recommendTask, 600L);
        } else if (fromPage.equals("follow")) {
            timerTask.schedule(followTask, 600L);
        } else if (fromPage.equals("neigbor")) {
            timerTask.schedule(recentTask, 600L);
        }
    }

    /**
     * Its body runs only for the first completed enter animation.
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (!animationDone) {
            PublicMessageManager.getInstance().enabled = true;
            if (canPlay()) {
                if (LiveModelPredicates.isLinkEnabled(currentLive) && roomFragment != null && roomFragment.linkController != null) {
                    roomFragment.linkController.resumeLink();
                }
            }

            if (spineDelegate != null) {
                spineDelegate.resume();
            }
        }
        animationDone = true;
    }

    /**
     * For position p the list index is (p - baseIndex + listOffset) % size. With 10 lives and
     * mLoadMoreLimit 3, index 7 gives 7 + 3 >= 10, so the next batch is requested. liveCount must
     * not exceed mTotalPageNum, and the list must not have ended.
     */
    private boolean shouldLoadMore(int position) {
        return loadMoreEnabled
                && "recommend".equals(fromPage)
                && !CollectionUtils.isEmpty(liveList)
                && !isListEnded
                && RoomManager.ins().mTotalPageNum >= 1
                && RoomManager.ins().mLoadMoreLimit + position >= 1
                && liveCount <= RoomManager.ins().mTotalPageNum
                && ((position - baseIndex + listOffset) % liveList.size() + RoomManager.ins().mLoadMoreLimit) >= liveList.size();
    }

    /**
     * Creates the player if needed, plays stream_addr through the fragment, then schedules the
     * first status check.
     */
    private void startPlayback(LiveModel live) {
        roomLayout.setVisibility(View.VISIBLE);
        this.createPlayer();
        this.roomFragment.playStream(live.stream_addr, this.videoPlayer);
        requestLiveStat();
    }

    /**
     * Attaches the reused quick-open player to the current surface; if surface is still null here,
     * onSurfaceTextureAvailable attaches the real one later. An earlier first frame sets
     * hasStreamContinue, so the texture can be revealed at once.
     */
    private void startPlaybackInPlace() {
        hasStreamContinue = VideoRoomLauncher.isFirstFrameShown();
        videoPlayer.setDisplay(this.surface);
        videoPlayer.setEventListener(new VideoEventListener(this));
        roomFragment.setVideoPlayer(this.videoPlayer);
        requestLiveStat();
    }

    /**
     * A multi-live with the new UI gets 36, and every other live gets 118.
     */
    public void updateSpinePosition(LiveModel live) {

        if (spineDelegate != null && live != null) {
            int channelHeight = 36;
            if (!live.isMultiWithNewUi()) {
                channelHeight = 118;
            }
            spineDelegate.setSpineSenderViewPosition(channelHeight);
        }
    }

    @Override
    public void sendGiftTrack(int sendGiftCount, JSONArray targetUids, String sendGiftID, int comboTimes, int level,
                              int is_send_panel, JSONArray olUids, int from) {
        RoomMessageSender
                .sendGiftTrack(sendGiftCount, targetUids, sendGiftID, comboTimes, level, is_send_panel, olUids, from);
    }

    @Override
    public void onSpinePlay() {
    }

    /**
     * Reloads the current live through the full switch path, as a swipe.
     */
    @Override
    public void onSpineRetry() {
        switchLive(currentLive, true);
    }

    @Override
    public void onSpineStop() {
    }

    @Override
    public void onSpineHide() {

    }

    @Override
    public void onUserModelChanged(@Nullable UserModel leftUser, @Nullable UserModel enteredUser) {

    }

    /**
     * Pages carry their adapter position as their view id, so the page is looked up by position.
     * Nothing happens for pages not yet instantiated or without the avatar view.
     */
    private void loadPageItem(final int position) {
        if (pager == null) {
            return;
        }
        ViewGroup container = (ViewGroup) pager.findViewById(position);
        if (container == null) {
            return;
        }
        SimpleDraweeView avatarView = (SimpleDraweeView) container.findViewById(R.id.y2);
        if (avatarView == null) {
            return;
        }
        // Attaches the room to the middle page on its first load before the enter animation ends.
        // This is the same one-time fragment commit that transformPage would otherwise do.
        if (!pageAttached
                && position == 524287
                && !animationDone) {
            container.removeView(roomLayout);
            if (this.fragmentContainer != null) {
                this.fragmentTransaction.replace(this.fragmentContainer.getId(), roomFragment).commitAllowingStateLoss();
            }
            pageAttached = true;
            container.addView(roomLayout);
        }

        // The first call only shows currentLive's creator avatar, whichever page asked, and then
        // returns.
        if (isFirstAvatar) {
            isFirstAvatar = false;
            if (currentLive != null && currentLive.creator != null
                    && !TextUtils.isEmpty(currentLive.creator.portrait)) {
                ImageLoader2.loadImage(avatarView, ImageUrlUtils.getImageUrl(currentLive.creator.portrait),
                        ImageRequest.CacheChoice.DEFAULT);
            }
            return;
        }
        if (!CollectionUtils.isEmpty(liveList)) {

            // Uses the same position-to-index mapping as onPageSelected; with no list,
            // neighbouring pages keep whatever their layout shows.
            LiveModel pageItem =
                    liveList.get((position - baseIndex + listOffset) % liveList.size());

            if (pageItem != null && pageItem.creator != null) {
                String portrait = pageItem.creator.portrait;
                if (TextUtils.isEmpty(portrait)) {
                    // A creator without a portrait gets the built-in placeholder.
                    avatarView.setImageResource(R.drawable.gy);
                } else {
                    ImageLoader2
                            .loadImage(avatarView, ImageUrlUtils.getImageUrl(portrait), ImageRequest.CacheChoice.DEFAULT);
                }
            }
        }
    }

    private boolean isFirstAvatar = true;

    /**
     * Parcels the current live under the same "live_info" key the launch bundle uses.
     */
    @Override
    protected void onSaveInstanceState(Bundle state) {
        state.putParcelable("live_info", new LiveParcelableParam(currentLive));
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Spine playback pauses here as well as in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (spineDelegate != null) {
            spineDelegate.pause();
        }
    }

    /**
     * 3030 and 3031 are the ids phoneEventListener handles. EventBus registration is what delivers
     * the onEventMainThread handlers below on the main thread.
     */
    private void registerListeners() {
        EventCenter.getInstance().register(3030, phoneEventListener);
        EventCenter.getInstance().register(3031, phoneEventListener);
        EventBus.getDefault().register(this);
    }

    /**
     * Mirrors registerListeners and is called from onDestroy.
     */
    private void unregisterListeners() {
        EventCenter.getInstance().unregister(3030, phoneEventListener);
        EventCenter.getInstance().unregister(3031, phoneEventListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reattaches the spine listener and bundle before the saved state is applied; any failure is
     * logged and ignored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle internalState) {
        try {
            roomFragment.setSpineReadyListener(giftSpineCallback);
            roomFragment.applyBundle(launchBundle);

            super.onRestoreInstanceState(internalState);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Applies a live that switchToLive accepted. It stores the live and resets the surface scale,
     * stops list timers and swiping for closed or HQ lives, and when isLiveReady is set, loads the
     * room and ensures playback.
     */
    private void onLiveChanged(LiveModel live) {
        surfaceControl.setScaleX(1.0f);
        surfaceControl.setScaleY(1.0f);
        currentLive = live;
        currentLiveId = live.id;
        loadGiftPackage(live);
        boolean finished = live.pub_stat == 0;

        // Nulling the timer also stops later startListTimers and onDestroy cancels.
        if (finished) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            disableScroll();

        }
        if (live.isHqRoom()) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            disableScroll();
        }

        if (isLiveReady && roomFragment != null) {

            if (!CollectionUtils.isEmpty(liveList)) {

                if (currentLive != null) {
                    if(!TextUtils.isEmpty(currentLive.logFrom)) {
                        logFrom = currentLive.logFrom;
                    }else if(!TextUtils.isEmpty(currentLive.from)) {
                        logFrom = currentLive.from;
                    }
                }

                // The logged position is 1-based: targetIndex 7 with five lives logs "3". Before
                // any page selection targetIndex is -1, and Java's remainder gives -1, so "0" is
                // logged.
                if (!loggedEntry && live.creator != null) {
                    IKLogManager.ins().sendUserIntoRoomLog(live.id, live.creator.id,
                            logFrom, String.valueOf(targetIndex % liveList.size() + 1),
                            live.online_users, live.distance, live.live_type, "cut", live.token, live.distance,
                            turnPos, prePos, "0");
                }
                loggedEntry = false;

            }
            roomFragment.loadRoom(live, keepPlaying);
            roomLayout.setVisibility(View.VISIBLE);
            ensurePlaying();
        }
    }

    /**
     * Waits 200 ms, then asks for the current live's status on the main thread. The result goes to
     * liveStatCallback, which stops, retries or marks the live closed.
     */
    private void requestLiveStat() {
        subscriptions.add(Observable.just("")
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<HttpResponse2<LiveStatModel>>>() {
                    @Override
                    public Observable<HttpResponse2<LiveStatModel>> call(String s) {
                        return LiveNetManager
                                .getLiveStat(liveStatCallback, getLiveId(), getStreamAddr(), "", getMultiValue());
                    }
                })
                .subscribe());
    }

    /**
     * A new intent is handled only through its data URI; a new bundle is not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        parseIntent(intent);
    }

    //web跳过来的
    private void parseIntent(Intent intent) {
        // Only an intent with a data URI is handled; an unreadable or empty live id finishes the
        // activity.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    currentLiveId = getLiveIdFromUri(uri);
                } catch (Exception error) {
                    this.finish();
                    return;
                }
                if (TextUtils.isEmpty(currentLiveId)) {
                    this.finish();
                } else {
                    fromPage = "web";
                    logFrom = "web";
                    fetchLiveInfo(currentLiveId, null);
                }
            }
        }
    }

    /**
     * A null live means only the id is known, so its details are fetched first. An empty id does
     * nothing.
     */
    private void startLiveById(String uid, LiveModel live) {
        if (!com.quavatro.cyvozo.base.utils.text.StringUtils.isEmpty(uid)) {
            if (live == null) {
                fetchLiveInfo(uid, live);
            } else {
                switchToLive(live);
            }
        }
    }

    /**
     * If a closed live was remembered, a copy of liveList without it rebuilds the list. A live
     * with status 0 then shows the closed screen and stops here; any other live is applied through
     * onLiveChanged.
     */
    private void switchToLive(LiveModel live) {
        currentLive = live;
        if (this.pendingLive != null && !CollectionUtils.isEmpty(liveList)) {
            ArrayList<LiveModel> tempList = new ArrayList<>();
            tempList.addAll(liveList);
            // remove returns false when the closed live is not in the list, which keeps
            // pendingLive for a later switch.
            if (tempList.remove(this.pendingLive)) {
                this.pendingLive = null;
                appendLives(tempList, false);
            }
        }
        // This path stops polling and skips onLiveChanged, so no playback starts for this live.
        if (currentLive.status == 0 && roomFragment != null) {
            this.pendingLive = currentLive;
            if (roomLayout != null) {
                roomLayout.setVisibility(View.VISIBLE);
            }
            mainHandler.removeCallbacks(liveStatPoller);
            {
                if (roomFragment != null) {
                    roomFragment.onLiveClosed(currentLive);
                    return;
                }
            }
        }

        if (spineDelegate != null) {
            spineDelegate.setLiveModel(currentLive);
        }

        updateBackground(currentLive);
        this.onLiveChanged(currentLive);
    }

    /**
     * Uses only the first returned live, and only when dm_error is 0. live_type and channel_id
     * come from the caller's live when one is given, and extend_type too when the response lacks
     * it and the caller's live is an HQ room.
     */
    private void fetchLiveInfo(String uid, LiveModel live) {
        if (!com.quavatro.cyvozo.base.utils.text.StringUtils.isEmpty(uid)) {
            LiveNetManager.getLiveInfos(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    handleLiveInfo((HttpResponse2) response);
                }

                @Override
                public void onFail(int code, String msg) {
                    // A failed fetch finishes the activity only when no live is showing.
                    if (currentLive == null) {
                        RoomActivity.this.finish();
                    }
                }

                public void handleLiveInfo(HttpResponse2<LiveInfosModel> response) {
                    if (response == null || response.getData() == null) {
                        return;
                    }
                    LiveInfosModel info = response.getData();
                    if (info != null && info.dm_error == 0 && !CollectionUtils.isEmpty(info.lives)) {
                        LiveModel liveNew = info.lives.get(0);
                        if (liveNew != null) {
                            if(live != null) {
                                liveNew.live_type = live.live_type;
                                liveNew.channel_id = live.channel_id;
                            }
                            if (live != null && StringUtils.isEmpty(liveNew.extend_type) && live.isHqRoom()) {
                                liveNew.extend_type = live.extend_type;
                            }
                            switchToLive(liveNew);
                        }
                    }
                }

            }, uid).subscribe(new DefaultSubscriber("RoomActivity startLive()"));
        }
    }

    /**
     * Reads the "live" query parameter; a URI without it yields null, which parseIntent treats as
     * empty.
     */
    private String getLiveIdFromUri(Uri uri) throws Exception {
        uri.getHost();
        return uri.getQueryParameter("live");
    }

    /**
     * 直播间允许播放的条件
     */
    private boolean canPlay() {
        return true;
    }

    /**
     * Public messages stop while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PublicMessageManager.getInstance().enabled = false;
        if (canPlay()) {
            pausePlayer();
        }
        if (spineDelegate != null) {
            spineDelegate.pause();
        }

    }

    /**
     * Only detaches the display of a playing player; the player is neither stopped nor released.
     */
    private void pausePlayer() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.setDisplay((SurfaceHolder) null);
        }

    }

    /**
     * ensurePlaying first rebuilds and starts the stream if the fragment reports it is not
     * playing; the surface is attached only outside a phone call.
     */
    private void resumePlayer() {
        ensurePlaying();
        if (videoPlayer != null && surface != null && !RoomManager.ins().isPhoning) {
            videoPlayer.setDisplay(surface);
        }
    }

    /**
     * Resuming playback waits for the first enter animation. Quick-open launches unmute the reused
     * player on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (animationDone) {
            onResumePlay();
        }
        if (quickOpen && videoPlayer != null) {
            videoPlayer.setAudioMute(false);
        }

    }

    private void onResumePlay() {
        {
            PublicMessageManager.getInstance().enabled = true;
            if (canPlay()) {
                resumePlayer();
                if (LiveModelPredicates.isLinkEnabled(currentLive) && roomFragment != null && roomFragment.linkController != null) {
                    roomFragment.linkController.resumeLink();
                }
            }
        }

        if (spineDelegate != null) {
            spineDelegate.resume();
        }

    }

    /**
     * Only multi-link lives send their stream address with the status query; all others send an
     * empty string.
     */
    private String getStreamAddr() {
        if (currentLive == null) {
            return "";
        }
        return LiveModelPredicates.isMultiLinkEnabled(currentLive) ? currentLive.stream_addr : "";
    }

    private String getLiveId() {
        return currentLiveId;
    }

    /**
     * Falls back to 1 when there is no live.
     */
    private int getMultiValue() {
        if (currentLive == null) {
            return 1;
        }
        return currentLive.multi;
    }

    /**
     * Tears down in this order: pending requests, message flags and room data, listeners, the
     * player, queued handler callbacks, the list timer, the link and multi-live controllers, then
     * spine and gift effects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        PublicMessageManager.getInstance().enabled = false;
        RoomManager.ins().clearRunData();

        SingletonConfig.getInstance().value = "";

        unregisterListeners();
        releasePlayer();
        mainHandler.removeCallbacksAndMessages(null);
        RoomMessageDispatcher.getInstance().stopScheduling();
        EventRegistry.clear(this);

        // The statics outlive the activity, so they are emptied for the next room.
        fromPage = "";
        logFrom = "";

        if (timerTask != null) {
            timerTask.cancel();
        }
        if (liveSubscription != null && !liveSubscription.isUnsubscribed()) {
            liveSubscription.unsubscribe();
            liveSubscription = null;
        }
        if (LiveModelPredicates.isMultiLinkEnabled(currentLive)) {
            if (roomFragment != null && roomFragment.linkController != null) {
                roomFragment.linkController.stop();
            }
        }
        if (roomFragment != null && roomFragment.linkManager != null) {
            roomFragment.linkManager.reset();
        }
        if (roomFragment != null && roomFragment.multiLiveController != null) {
            roomFragment.multiLiveController.release();
        }
        if (spineDelegate != null) {
            spineDelegate.destroy();
        }
        if (videoManager != null) {
            videoManager.unInitGiftEffect();
            videoManager.finalReleaseGiftEffect();
        }
        UserManager.getInstance().removeUserStateListener(this);
    }

    /**
     * Synchronized on the activity. It returns early when the fragment reports the stream playing;
     * otherwise it creates the player if needed and plays currentLive's stream_addr.
     */
    private synchronized void ensurePlaying() {
        if (this.roomFragment != null && this.roomFragment.isStreamPlaying()) {
            return;
        }
        this.createPlayer();
        this.roomFragment.playStream(this.currentLive.stream_addr, this.videoPlayer);
    }

    /**
     * Muting also hides the video texture, and unmuting shows it again.
     */
    public void setAudioMuted(final boolean muted) {
        if (textureView != null) {
            textureView.setVisibility(muted ? View.GONE : View.VISIBLE);

        }
        if (videoPlayer != null) {
            videoPlayer.setAudioMute(muted);
        }
    }

    /**
     * alpha is 0 or 1. Showing is refused until a frame of the current stream has appeared; hiding
     * always applies.
     */
    public void setTextureAlpha(final int alpha) {
        Logger.debug("handleTextureVisible mTextureView alpha: " + alpha + " hasStreamContinue:" + hasStreamContinue);
        if (alpha == 1 && !hasStreamContinue) {
            return;
        }
        textureView.setAlpha(alpha);
    }

    /**
     * Does nothing while a player exists. The display is set to null and then to surface, which
     * may itself still be null until the texture becomes available.
     */
    private void createPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(ResourceUtils.getAppContext(), 0, 1L);
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.setDisplay(surface);
            videoPlayer.setEventListener(new VideoEventListener(this));
        }
    }

    /**
     * Detaches, stops and releases the player before dropping the reference, and releases the
     * spine view too.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
        if (spineDelegate != null) {
            spineDelegate.release();
        }
    }

    /**
     * Setting isInRoom to false here stops phoneEventListener from marking calls once the room is
     * left.
     */
    @Override
    public void finish() {
        super.finish();
        UserManager.getInstance().removeUserStateListener(this);
        RoomManager.ins().isInRoom = false;
        overridePendingTransition(R.anim.t, R.anim.a9);
    }

    @Override
    public void initContent() {
        overridePendingTransition(R.anim.a8, R.anim.t);
    }

    public LiveModel getCurrentLive() {
        return currentLive;
    }

    /**
     * Landscape shows the full-screen nearby view and the creator id with swiping off. Portrait
     * restores the room UI, and restores swiping when a list exists.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        boolean portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;

        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        if (!portrait) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (roomFragment != null) {
                if (spineDelegate != null) {
                    spineDelegate.setAutoPlay(true);
                }
                try {
                    if (currentLive != null) {
                        this.showCreatorShowId(currentLive);
                    }
                    disableScroll();
                    fragmentContainer.setVisibility(View.INVISIBLE);
                    commercialView.setVisibility(View.INVISIBLE);
                    nearbyContainer.setVisibility(View.VISIBLE);
                    roomFragment.setLandscape(true);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                isPortrait = false;
                adjustVideoLayout();
            }

        } else {
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, cleared directly on the
            // attributes.
            attrs.flags &= ~1024;
            this.getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            try {
                if (!CollectionUtils.isEmpty(liveList)) {
                    enableScroll();
                }
                if (spineDelegate != null) {
                    spineDelegate.setAutoPlay(false);
                }
                nearbyContainer.setVisibility(View.INVISIBLE);
                fragmentContainer.setVisibility(View.VISIBLE);
                commercialView.setVisibility(View.VISIBLE);
                if (roomFragment != null) {
                    roomFragment.setLandscape(false);
                }

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            isPortrait = true;
            adjustVideoLayout();
        }
    }

    /**
     * Only lives with rotate == 1 react. A landscape request while locked to portrait turns the
     * screen landscape; any event while locked to landscape turns it back to portrait.
     */
    public void onEventMainThread(ScreenRotateEvent event) {
        if (event != null) {
            if (currentLive != null && currentLive.rotate == 1) {
                if (event.isLandscape() && this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setOrientation(true);
                } else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setOrientation(false);
                }
            }
        }
    }

    /**
     * Sizes surfaceControl from the screen width and the content view's height, or the screen
     * height when the content view has not been laid out yet.
     */
    public void adjustVideoLayout() {
        if (surfaceControl != null && videoPlayer != null) {
            // The video size is set only by FIRST_FRAME_SHOWN in VideoEventListener; until then nothing is
            // resized.
            if (videoWidth != 0 && videoHeight != 0) {
                if (surfaceControl.getLayoutParams() != null && roomFragment != null) {
                    int screenWidth = ResourceUtils.getScreenSize().getWidth();
                    int screenHeight =
                            (findViewById(android.R.id.content).getHeight() == 0) ? ResourceUtils.getScreenSize()
                                    .getHeight() : findViewById(android.R.id.content).getHeight();
                    // Unrotated lives fill the screen, with the scale type chosen from multi-live,
                    // link slot or plain mode.
                    if (!isRotated) {
                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) surfaceControl.getLayoutParams();
                        params.width = screenWidth;
                        params.height = screenHeight;
                        params.gravity = Gravity.NO_GRAVITY;

                        boolean isMultiLive = roomFragment != null && roomFragment.liveModel != null &&
                                (roomFragment.liveModel.isMultiLive() || (roomFragment.linkManager != null && roomFragment.linkManager.isLinking()));
                        // 多人直播为 1，连麦中为 2，否则为 0
                        int scaleType;
                        if (isMultiLive) {
                            scaleType = 1;
                        } else if (LinkStateManager.getInstance().getSlotIndex() > 0) {
                            scaleType = 2;
                        } else {
                            scaleType = 0;
                        }
                        surfaceControl.setVideoSizeAndMode(scaleType, screenWidth, screenHeight, videoWidth, videoHeight);
                    } else {
                        // Rotated lives fill the screen in landscape and sit in a centered 16:9
                        // band in portrait.
                        if (!isPortrait) {
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) surfaceControl.getLayoutParams();
                            layoutParams.width = screenWidth;
                            layoutParams.height = screenHeight;

                            surfaceControl.setVideoSize(screenWidth, screenHeight, videoWidth, videoHeight);
                        } else {
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) surfaceControl.getLayoutParams();
                            layoutParams.width = screenWidth;
                            // The integer division happens first: a width of 1080 gives 1080 / 16
                            // = 67, and 67 × 9 = 603.
                            layoutParams.height = screenWidth / 16 * 9;
                            layoutParams.gravity = Gravity.CENTER;

                            surfaceControl.setVideoSize(screenWidth, screenWidth / 16 * 9, videoWidth, videoHeight);
                        }
                    }

                }
            }
        }
    }

    /**
     * Asks the server for a new address for the current live and hands the result to
     * SwitchUrlAction. This happens only when the fragment is not linking and the link slot index
     * is 0 or below.
     */
    private void playStreamFor(VideoPlayer play) {
        boolean isMultiOrLink = roomFragment != null && !roomFragment.linkManager.isLinking()
                && LinkStateManager.getInstance().getSlotIndex() <= 0;

        if (this.getCurrentLive() != null && isMultiOrLink) {
            RoomNetManager.alterLiveAddr(this.getCurrentLive().stream_addr, this.getCurrentLive().id, 2, null)
                    .doOnNext(new SwitchUrlAction(play))
                    .subscribe(new DefaultSubscriber("RoomActivity VideoEvent.PLYAER_SWITCH_URL_EVENT"));
        }
    }

    /**
     * An enabled StreamEvent requests a fresh URL for the running player.
     */
    public void onEventMainThread(StreamEvent event) {
        if (event != null && event.enabled) {
            playStreamFor(this.videoPlayer);
        }
    }

    /**
     * An inactive state only sets the flag. The player restarts when an active state follows and a
     * surface exists.
     */
    public void onEventMainThread(PlayStateEvent event) {

        if (!event.isActive()) {
            isPausedByPhone = true;
        } else if (isPausedByPhone) {
            if (videoPlayer != null && surface != null) {
                isPausedByPhone = false;
                videoPlayer.start();
            }
        }

    }

    /**
     * show_uid is used when it is present and differs from the numeric id; otherwise the numeric
     * id is shown through the R.string.fh format.
     */
    protected void showCreatorShowId(final LiveModel live) {
        if (live != null && live.creator != null) {
            UserModel creator = live.creator;
            String creatorIdDisplay = "";
            if (!TextUtils.isEmpty(creator.show_uid) && !creator.show_uid.equals("" + creator.id)) {
                creatorIdDisplay = creator.show_uid;
            } else {
                creatorIdDisplay = String.valueOf(creator.id);
            }
            if (!TextUtils.isEmpty(creatorIdDisplay)) {
                Spanned text = Html.fromHtml(String.format(this.getString(R.string.fh), creatorIdDisplay));
                this.creatorIdText.setText(text);
                this.creatorIdText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Only requests the orientation; the UI itself changes in onConfigurationChanged.
     */
    private void setOrientation(boolean landscape) {
        if (landscape) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Back goes to the fragment's handleBackPressed and is always reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomFragment != null) {

                roomFragment.handleBackPressed();
            } else {
                this.finish();
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    /**
     * Defers the start to the view's message queue, so a switch issued from transformPage or an
     * event handler runs after that callback returns.
     */
    private void startLiveAsync(final String liveId, final LiveModel live) {
        this.fragmentContainer.post(new Runnable() {
            @Override
            public void run() {
                startLiveById(liveId, live);
            }
        });
    }

    /**
     * Tears down the current stream and room state, then starts the given live asynchronously;
     * isSwipe goes to setChatterVisible. Setting isLiveReady lets onLiveChanged load the room, and
     * clearing scrollBlocked lets swiping come back.
     */
    private void switchLive(LiveModel live, boolean isSwipe) {
        setTextureAlpha(0);
        PublicMessageManager.getInstance().enabled = false;
        hasStreamContinue = false;
        RoomManager.ins().clearRunData();
        hasPendingSwitch = false;
        enterTimestamp = System.currentTimeMillis();

        // The player is released here; ensurePlaying in onLiveChanged creates a new one.
        releasePlayer();
        mainHandler.removeCallbacks(liveStatPoller);
        {
            if (roomFragment != null) {
                roomFragment.resetRoomState();
                roomFragment.setChatterVisible(isSwipe);
                roomFragment.releaseSpine();
            }
        }
        updateBackground(live);

        PublicMessageManager.getInstance().enabled = true;
        isLiveReady = true;
        scrollBlocked = false;
        if (live != null) {
            startLiveAsync(live.id, live);
        }
        if (spineDelegate != null) {
            spineDelegate.stop();
        }
    }

    /**
     * refresh is passed on as the append flag: true merges the batch into liveList and false
     * replaces it. An empty batch on a refresh marks the list ended.
     */
    private void loadRecommendLives(final boolean refresh, final int end) {
        LiveSlipNetManager.getRecommendLives(refresh, end).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ArrayList<LiveModel>>() {
                    @Override
                    public void call(ArrayList<LiveModel> allLives) {
                        onLiveList(allLives);
                    }

                    public void onLiveList(ArrayList<LiveModel> allLives) {
                        if (CollectionUtils.isEmpty(allLives)) {
                            if (refresh) {
                                isListEnded = true;
                            }
                            return;
                        }
                        liveCount += allLives.size();
                        appendLives(allLives, refresh);
                    }
                }).subscribe(new DefaultSubscriber("RoomActivity doHallRecRequest()"));
    }

    private void loadFollowLives() {
        if (!shouldRefresh()) {
            return;
        }
        // Follow results replace liveList outright.
        LiveSlipNetManager.getFollowLives((HttpCallback) null).doOnNext(new Action1<ArrayList<LiveModel>>() {
            @Override
            public void call(ArrayList<LiveModel> lives) {
                onFollowList(lives);
            }

            public void onFollowList(ArrayList<LiveModel> lives) {
                appendLives(lives, false);
            }
        }).subscribe(new DefaultSubscriber("RoomActivity doFollowRequest()"));
    }

    /**
     * Allows one fetch per fetchIntervalMs. A call 3 minutes after the last allowed one returns
     * false; a call 6 minutes after returns true and starts a new window.
     */
    private boolean shouldRefresh() {
        boolean update = System.currentTimeMillis() - lastFetchTime < fetchIntervalMs;
        if (update) {
            return false;
        }
        lastFetchTime = System.currentTimeMillis();
        return true;
    }

    private void loadRecentLives() {
        if (!shouldRefresh()) {
            return;
        }
        NearFlowSubscriber nearFlowSubscriber = new NearFlowSubscriber();
        nearFlowSubscriber.reset();
        LiveSlipNetManager.requestNearFlow(nearFlowSubscriber).subscribe(new DefaultSubscriber("RoomActivity doRecentRequest()"));
    }

    /**
     * xw posts a ScreenRotateEvent with 0; xv forwards to the fragment's back-button handler.
     */
    static final void handleClick(RoomActivity room, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.xw) {
            EventBus.getDefault().post(new ScreenRotateEvent(0));
        } else if (id == R.id.xv && room.roomFragment != null) {
            room.roomFragment.onBackButtonClick();
        }
    }

    /**
     * Builds the join point from onClickJoinPoint and passes a closure holding this, v and the
     * join point to RoomVisitorAspect.aroundClick; handleClick takes the same three values.
     */
    @Override
    public void onClick(View v) {
        JoinPoint e = Factory.makeJP(onClickJoinPoint, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(new RoomActivityClosure(new Object[]{this, v, e}).linkClosureAndJoinPoint(69648));
    }
    /**
     * Filled by initPointcuts in the static block, before any onClick can run.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    private static void initPointcuts() {
        Factory factory = new Factory("RoomActivity.java", RoomActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.activity.RoomActivity", "android.view.View", "v", "", "void"), 2034);
    }

    static {
        // Runs once per class load. It also gives the statics empty values, so the equals calls on
        // fromPage in startListTimers have a non-null receiver.
        initPointcuts();
        fromPage = "";
        logFrom = "";
        specKeyword = "";
    }

    /**
     * With append true, existing entries are kept and unseen ones are added; with false the list
     * is replaced. Each null, non-normal or HQ live is removed from tempList itself, and
     * duplicates by equals and hashCode are skipped.
     */
    private void appendLives(ArrayList<LiveModel> tempList, boolean append) {
        if (!CollectionUtils.isEmpty(tempList) && currentLive != null && pager != null) {
            HashSet<LiveModel> lupLives = new HashSet<>();
            if (liveList == null) {
                liveList = new ArrayList<>();
            }
            if (append) {
                lupLives.addAll(liveList);
            } else {
                liveList.clear();
            }

            for (Iterator<LiveModel> iterator = tempList.iterator(); ; ) {
                if (!iterator.hasNext()) {
                    break;
                }
                LiveModel liveModel = iterator.next();
                if (liveModel == null || !LiveModelPredicates.isNormalLive(liveModel)) {
                    iterator.remove();
                    continue;
                }
                if (liveModel.isHqRoom()) {
                    iterator.remove();
                    continue;
                }
                boolean isNewLive = lupLives.add(liveModel);
                if (isNewLive) {
                    liveList.add(liveModel);
                }
            }

            lupLives.clear();

            // A single live cannot be swiped, so a list of one is emptied and swiping is turned
            // off.
            if (liveList.size() <= 1) {
                liveList.clear();

                disableScroll();
            } else {
                int currentViewPagerIndex = pager.getCurrentItem();

                // Recomputes the mapping so the current page still shows currentLive, then
                // refreshes the avatars of both neighbouring pages.
                listOffset = liveList.indexOf(currentLive);
                baseIndex = currentViewPagerIndex % liveList.size();

                enableScroll();

                loadPageItem(currentViewPagerIndex - 1);
                loadPageItem(currentViewPagerIndex + 1);
            }
        }
    }

    public void onEventMainThread(PlayerOpenInfoModel info) {
        this.playerOpenInfo = info;
    }

    /**
     * Holds the player weakly so a slow address response does not keep it reachable. A successful
     * result's address is sent to the player, and errors are logged.
     */
    private static class SwitchUrlAction implements Action1 {
        private WeakReference<VideoPlayer> playerRef;

        @Override
        public void call(Object o) {
            handleLiveAddr((RoomNetManager.LiveAddrResult) o);
        }

        SwitchUrlAction(VideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        public void handleLiveAddr(RoomNetManager.LiveAddrResult result) {
            if (playerRef == null || playerRef.get() == null) {
                return;
            }
            VideoPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            if (result != null && result.isSuccess()) {
                String url = result.getLiveAddr();
                try {
                    player.setSwitchUrlMessage(url);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Ignored when there is no list. A mode-one toggle also records whether swiping is blocked,
     * and that block outlasts later enable requests until switchLive.
     */
    public void onEventMainThread(RoomToggle state) {
        if (state != null && pager != null && !CollectionUtils.isEmpty(liveList)) {
            if (state.isModeOne()) {
                scrollBlocked = !state.getFlag();
            }
            if (state.getFlag()) {
                enableScroll();
            } else {
                disableScroll();
            }
        }
    }

    /**
     * Refused while scrolling is blocked or the live is an HQ room.
     */
    private void enableScroll() {
        if (scrollBlocked) {
            return;
        }
        if (currentLive != null && currentLive.isHqRoom()) {
            return;
        }
        if (pager != null) {
            pager.setCanScroll(true);
        }
    }

    private void disableScroll() {
        if (pager != null) {
            pager.setCanScroll(false);
        }
    }

    /**
     * Page Changer Listener
     */
    private class RoomPagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Records the unreduced list index of the selected page; transformPage applies it when the
         * page settles.
         */
        @Override
        public void onPageSelected(int position) {
            if (CollectionUtils.isEmpty(liveList)) {
                return;
            }
            pagerPosition = position;
            targetIndex = listOffset + position - baseIndex;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Tells the fragment when the user starts dragging.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (dragState == 0) {
                    if (roomFragment != null) {
                        roomFragment.onPagerDragStart();
                    }
                }
            }
        }

    }

    /**
     * Rotated lives viewed in portrait get a black room background, plus the fragment's rotate
     * background once frames are showing. Other lives get a transparent background and no rotate
     * background.
     */
    private void updateBackground(LiveModel live) {
        if (live == null) {
            return;

        }
        isRotated = live.rotate == 1;

        if (isRotated && textureView != null && isPortrait) {
            if (roomLayout != null) {
                roomLayout.setBackgroundColor(Color.BLACK);
            }
            if (roomFragment != null) {
                if (hasStreamContinue) {
                    roomFragment.setRotateBackground(true);
                }
            }
        } else {
            if (roomLayout != null) {
                roomLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (roomFragment != null) {
                roomFragment.setRotateBackground(false);
            }
        }
    }

    /** The gift package button asks for the host's package; the 1005 switch's package stands in when that fails. */
    private void loadGiftPackage(LiveModel live) {
        // The package needs the creator id, so a live without a creator leaves the view unchanged.
        if (giftPackageView != null && live.creator != null) {
            giftPackageView.setPackage(BusinessConfigController.getInstance().getGiftPackage(), live.id, live.creator.id);
        }
    }

    /**
     * Fills the gift package view from a posted model.
     */
    public void onEventMainThread(RoomGiftPackageModel model) {
        if (giftPackageView != null) {
            giftPackageView.setData(model);
        }
    }

    /**
     * A live found closed, kept so that switchToLive can drop it from liveList on the next switch.
     */
    private LiveModel pendingLive;
    private Subscription liveSubscription;

    /**
     * Pages are plain frames whose id is their position; their content comes from loadPageItem and
     * the room layout that moves between them.
     */
    private class RoomPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        RoomPagerAdapter() {
            this.inflater = LayoutInflater.from(RoomActivity.this);
        }

        @Override
        public int getCount() {
            // 1048575 = 2 × 524287 + 1, so the start page set in onCreate sits exactly in the
            // middle.
            return 1048575;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Finds the page by the id set in instantiateItem.
            collection.removeView(pager.findViewById(position));

        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            FrameLayout layout = (FrameLayout) this.inflater.inflate(R.layout.f6, null);

            // The id lets loadPageItem, destroyItem and transformPage find or compare pages by
            // position.
            layout.setId(position);

            collection.addView(layout);

            loadPageItem(position);
            // Creating a page near the end of the list posts a request for the next batch, with
            // liveCount as its end argument.
            if (shouldLoadMore(position) && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadRecommendLives(true, liveCount);
                    }
                });
            }
            return layout;
        }

    }

    /**
     * Holds the activity weakly so the player's listener does not keep a finished activity
     * reachable. Every event that passes the null checks is also forwarded to the fragment.
     */
    private static class VideoEventListener implements VideoEvent.EventListener {
        private WeakReference<RoomActivity> activityRef;

        VideoEventListener(RoomActivity activity) {
            activityRef = new WeakReference<RoomActivity>(activity);
        }

        @Override
        public void onVideoEvent(int event) {
            if (activityRef == null) {
                return;
            }
            RoomActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (activity.roomFragment == null || activity.videoPlayer == null) {
                return;
            }

            switch (event) {
                case VideoEvent.STREAM_STOPPED: {
                    if (activity.videoPlayer != null) {
                        // A stopped stream is restarted on the same player.
                        activity.videoPlayer.reset();
                        activity.videoPlayer.start();
                    }
                    break;
                }
                case VideoEvent.PLYAER_SWITCH_URL_EVENT: {
                    activity.playStreamFor(activity.videoPlayer);
                    break;
                }
                case VideoEvent.FIRST_FRAME_SHOWN: {
                    // The first frame gives the video size, marks the stream as showing, resizes
                    // the surface and reveals the texture.
                    activity.videoWidth = activity.videoPlayer.ijkMediaPlayer.getVideoWidth();
                    activity.videoHeight = activity.videoPlayer.ijkMediaPlayer.getVideoHeight();

                    activity.hasStreamContinue = true;
                    activity.adjustVideoLayout();
                    activity.setTextureAlpha(1);
                    break;
                }
                default:
                    break;
            }
            activity.roomFragment.onStreamStatus(event, activity.isPortrait);
        }
    }

    /**
     * Inserts the held live right after the current one and animates the pager to it. It is
     * ignored if either live is closed, a game or an audio room, or if the held live equals
     * roomId.
     */
    public void onEventMainThread(LiveModelHolder event) {
        if (event != null && pagerAdapter != null && this.pager != null) {
            if (event.model == null) {
                return;
            }
            int currentPosition = this.pager.getCurrentItem();
            if(pagerAdapter.getCount() - 1 >= currentPosition + 1) {
                LiveModel currentLiveModel = RoomManager.ins().currentLive;

               if (currentLiveModel != null) {
                    LiveModel smallLiveModel = event.model;
                    if (currentLiveModel.pub_stat == 0 || "game".equals(currentLiveModel.live_type)
                            || smallLiveModel.pub_stat == 0 || "game".equals(smallLiveModel.live_type)
                            || (RoomManager.ins().roomId != null && RoomManager.ins()
                            .roomId.equals(smallLiveModel.id))
                            || LiveModelPredicates.isAudioRoom(smallLiveModel) || LiveModelPredicates.isAudioRoom(currentLiveModel)) {
                        return;
                    }

                    if (liveList == null) {
                        liveList = new ArrayList<>();
                    }

                    liveList.remove(smallLiveModel);

                    if (!liveList.contains(currentLiveModel)) {
                        liveList.add(currentLiveModel);
                    }

                    int index = liveList.indexOf(currentLiveModel);

                    liveList.add(index + 1, smallLiveModel);

                    if(!CollectionUtils.isEmpty(liveList)) {
                        // Example: lives [A, B, C] with B current and S inserted become [A, B, S,
                        // C]. At position 524287, baseIndex = 524287 % 4 = 3 and listOffset is 1,
                        // so the next page maps to (524288 - 3 + 1) % 4 = 2, which is S.
                        baseIndex = currentPosition % liveList.size();
                        listOffset = index;
             
                        loadPageItem(currentPosition + 1);

                        this.pager.setCurrentItem(currentPosition + 1, true, 800);


                        if (liveList.size() != 1) {
                            enableScroll();
                        } else {
                            disableScroll();
                        }
                    }

                }
            }
        }
    }

    public void enterFullscreen() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void exitFullscreen() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Turns the current live into a normal live and reloads it, not as a swipe.
     */
    public void onEventMainThread(NormalLiveEvent event) {
        if (currentLive != null) {
            currentLive.live_type = "normal_live";
            switchLive(currentLive, false);
        }
    }

    /**
     * Switches to the event's live as a swipe.
     */
    public void onEventMainThread(LiveChangeEvent event) {
        if (event != null) {
            switchLive(event.live, true);
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        /**
         * Builds the Surface and creates a player if none exists. The texture is revealed at once
         * if frames were already showing, and playback is ensured only after the enter animation.
         * A muted start passes 2 to setAudioFade.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
            if (surface == null || !canPlay()) {
                return;
            }
            RoomActivity.this.surface = new Surface(surface);
            RoomActivity.this.createPlayer();
            if (RoomActivity.this.videoPlayer != null) {
                RoomActivity.this.videoPlayer.setDisplay(RoomActivity.this.surface);
            }
            if (hasStreamContinue) {
                setTextureAlpha(1);
            }
            if (RoomActivity.this.animationDone) {
                ensurePlaying();
            }
            if (RoomActivity.this.startMute && RoomActivity.this.videoPlayer != null) {
                RoomActivity.this.videoPlayer.setAudioFade(2);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int i, int i1) {

        }

        /**
         * Detaches and releases the Surface; returning true lets the TextureView release the
         * SurfaceTexture.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (videoPlayer != null) {
                videoPlayer.setDisplay((Surface) null);
            }
            if (RoomActivity.this.surface != null) {
                RoomActivity.this.surface.release();
            }
            RoomActivity.this.surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Callback for the nearby flow request; onFail and reset do nothing.
     */
    private class NearFlowSubscriber implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse response) {
            handleNearFlow((HttpResponse2) response);
        }

        @Override
        public void onFail(int code, String msg) {

        }

        public void reset() {

        }

        /**
         * Keeps the flow items that convert to normal LiveModels, filters them by the gender
         * stored under select_nearby_gener unless that value is 3, and replaces liveList with the
         * result.
         */
        public void handleNearFlow(HttpResponse2<NearFlowResponseModel> response) {
            if (response == null || response.getData() == null) {
                return;
            }
            NearFlowResponseModel resultModel = response.getData();

            if (resultModel.dm_error != 0 || resultModel.flow == null || CollectionUtils.isEmpty(resultModel.flow)) {
                return;
            }

            ArrayList<LiveModel> normalList = new ArrayList<>();
            // 3 表示不限性别
            final int currentSelectTab = PreferenceStore.getInstance().getInt("select_nearby_gener", 3);

            for (NearFlowModel nearFlowModel : resultModel.flow) {
                if (nearFlowModel != null) {
                    Object object = nearFlowModel.toObject();
                    if (object != null && object instanceof LiveModel) {
                        LiveModel model = (LiveModel) object;
                        if (LiveModelPredicates.isNormalLive(model)) {
                            if (currentSelectTab != 3) {
                                if (model != null && model.creator != null && model.creator.gender == currentSelectTab) {
                                    normalList.add(model);
                                }
                            } else {
                                normalList.add(model);
                            }
                        }
                    }
                }
            }
            appendLives(normalList, false);
        }


    }
}
