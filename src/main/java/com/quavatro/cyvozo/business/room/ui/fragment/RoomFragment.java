/*
 * Builds the live room's overlay on top of RoomBaseFragment. Once views exist it adds the chat
 * list, pendant, spine gift layer and gift wall, and a normal enter starts a PK manager plus
 * either a multi-guest presenter or a link session for the live. The fragment drives the player it
 * is given: it switches the player to a PK stream and back, mutes and unmutes it for multi-guest
 * callbacks, and reacts to stream events. startLink and stopLink own pkManager, linkController and
 * multiLiveController, and stopLink runs before each start, on close, on reset and on destroy.
 * Taps are wrapped in a join point and sent through RoomVisitorAspect.aroundClick.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.spine.SpineGiftContainer;
import com.cyvozo.gift.spine.SpinePlayerView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.room.pendant.RoomPendantProxy;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.link.LinkPresenterImpl;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.link.listener.LinkStateListener;
import com.quavatro.cyvozo.business.room.link.ui.LinkMainControlView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesPresenter;
import com.quavatro.cyvozo.business.room.multilives.RoomViewCallback;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkControlLayout;
import com.quavatro.cyvozo.business.room.roompk.PkEventListener;
import com.quavatro.cyvozo.business.room.roompk.RoomUserPkManager;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.business.room.ui.view.RoomGiftWallView;
import com.quavatro.cyvozo.business.room.ui.view.RoomOperView;
import com.quavatro.cyvozo.business.room.widget.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.business.room.entity.RoomTipsModel;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomTipsDialog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The live room's overlay that RoomActivity pages between lives: users, chat, gifts, link and
 * multi-guest controls over the activity's video surface. The activity hands it the player and the
 * surface layout before it is attached, so those calls only keep state until the views exist.
 */
public class RoomFragment extends RoomBaseFragment implements RoomSurfaceControlLayout.LayoutCompleteListener, LinkStateListener, RoomViewCallback, PkEventListener {

    /**
     * Told about the spine gift view once it exists; setSpineReadyListener calls it right away if
     * the view was already made.
     */
    public interface SpineReadyListener {
        void onSpineReady(SpinePlayerView spine);
    }

    /**
     * Non-null only for a link-enabled live that is not multi-guest, and null again after
     * stopLink; while it is set, onStreamStatus ignores landscape events.
     */
    public LinkPresenterImpl linkController;
    /**
     * Holder for a multi-guest live; its presenter field may be null and is checked at every use.
     */
    public MultiLivesPresenter multiLiveController;
    public RoomUserPkManager pkManager;
    /**
     * Shared singleton that receives the linking flag and the layout geometry.
     */
    public LinkStateManager linkManager = LinkStateManager.getInstance();

    private SpineReadyListener spineReadyListener;
    private SpineGiftContainer spineView;
    private RoomGiftWallView giftWallView;
    private RoomSurfaceControlLayout surfaceControl;
    private VideoPlayer videoPlayer;
    private RoomChatterView chatterView;
    private RoomPendantProxy pendant;
    private LinkMainControlView linkView;
    private MultiLinkControlLayout multiLinkView;
    private RoomPkWindowControlLayout pkWindowView;
    private FrameLayout pkLayout;
    /**
     * Set when onPkRatioUpdate plays a PK stream, so onPkEnd switches back to the live's stream
     * only after that has happened.
     */
    private boolean pkStreamPlaying;
    /**
     * Gives the chat list a quarter of the screen height instead of a third; it is read only when
     * the chat view is first created.
     */
    private boolean narrowLayout;
    private boolean landscape;
    /**
     * Set by showLiveClosed and cleared on enter, re-enter and reset; while it is set, a stopped
     * or empty stream shows the closed state again.
     */
    private boolean liveClosed;

    public static RoomFragment newInstance() {
        return new RoomFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Nothing is added until the base class has a room container.
        if (roomContainer == null) {
            return;
        }
        // Each overlay view is created only once, so repeated initViews calls reuse it and only
        // the live id is set again.
        if (chatterView == null) {
            chatterView = new RoomChatterView(getActivity());
            // The height is a share of the screen; for example a 1920 px screen gives 480 px on a
            // narrow layout and 640 px otherwise.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels / (narrowLayout ? 4 : 3));
            params.addRule(RelativeLayout.ABOVE, R.id.n2);
            roomContainer.addView(chatterView, params);
        }
        if (liveModel != null) {
            chatterView.setLiveId(liveModel.id);
        }
        if (pendant == null) {
            pendant = new RoomPendantProxy(getActivity());
            roomContainer.addView(pendant, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The spine layer goes on the root view, not the room container, and any listener already
        // set is told at once.
        if (spineView == null && rootView instanceof ViewGroup) {
            spineView = new SpineGiftContainer(getActivity());
            ((ViewGroup) rootView).addView(spineView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (spineReadyListener != null) {
                spineReadyListener.onSpineReady(spineView);
            }
        }
        // the bottom bar's buttons come here, told apart by id: its extra button shares the live
        View operBar = rootView.findViewById(R.id.room_oper);
        // Only a RoomOperView gets this fragment as its button listener.
        if (operBar instanceof RoomOperView) {
            ((RoomOperView) operBar).setOnOperBtnClickListener(this);
        }
        // Added to the root after the spine layer, so the gift wall draws above it.
        if (giftWallView == null && rootView instanceof ViewGroup) {
            giftWallView = new RoomGiftWallView(getActivity());
            ((ViewGroup) rootView).addView(giftWallView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onNormalEnter() {
        // A normal enter clears the closed flag and rebuilds the PK and link controllers, while a
        // re-enter only clears the flag.
        liveClosed = false;
        startLink(liveModel);
    }

    @Override
    public void onReEnter() {
        liveClosed = false;
    }

    @Override
    protected void bindLiveInfo(LiveModel live) {
        if (spineView != null) {
            spineView.setLiveModel(live);
        }
        // the gold count shows what the host has received; a tap opens the host's contributors
        if (accountView != null && live != null && live.creator != null) {
            accountView.requestGoldCount(live.creator.id, live);
        }
        // the pendant shows the live's red packets; it is cleared before each bind
        if (pendant != null) {
            pendant.clear();
            pendant.reset();
            pendant.bind(live, RoomManager.isCreator()).init();
        }
    }

    @Override
    public void onRoomInit() {
        loadRoomInfo();
    }

    @Override
    public void onReload() {
        RoomManager.ins().roominfoGetted = false;
        loadRoomInfo();
    }

    public void setSpineReadyListener(SpineReadyListener listener) {
        this.spineReadyListener = listener;
        // A listener set late still receives a view that was created earlier.
        if (spineView != null && listener != null) {
            listener.onSpineReady(spineView);
        }
    }

    public void setSurfaceControl(RoomSurfaceControlLayout surfaceControl) {
        this.surfaceControl = surfaceControl;
    }

    /**
     * Takes the live to enter from the launch bundle; onActivityCreated enters it once attached.
     */
    public void applyBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The live comes from the parcelable stored under "live_info"; a bundle without it leaves
        // the current live unchanged.
        LiveParcelableParam param = bundle.getParcelable("live_info");
        if (param != null) {
            liveModel = param.toLiveModel();
        }
    }

    public void applyNarrowLayout(boolean narrow) {
        this.narrowLayout = narrow;
    }

    public void setVideoPlayer(VideoPlayer player) {
        this.videoPlayer = player;
    }

    /**
     * The player is stored even when it or the url is null; otherwise the url is set with the
     * false flag, marked as a live stream and started.
     */
    public void playStream(String url, VideoPlayer player) {
        this.videoPlayer = player;
        if (player == null || url == null) {
            return;
        }
        player.setStreamUrl(url, false);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        player.start();
    }

    public boolean isStreamPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public void onStreamStatus(int event, boolean portrait) {
        // While a link session runs, events from a landscape stream are ignored.
        if (linkController != null && !portrait) {
            return;
        }
        switch (event) {
            case VideoEvent.FIRST_FRAME_SHOWN:
            case VideoEvent.STREAM_CONTINUE:
                // The black background is turned on only for a portrait stream of a live whose
                // rotate is 1; every other case clears it.
                setRotateBackground(liveModel != null && liveModel.rotate == 1 && portrait);
                break;
            case VideoEvent.STREAM_STOPPED:
            case VideoEvent.STREAM_NO_DATA:
                // A stopped or empty stream shows the closed state only after the live is known to
                // be closed.
                if (liveClosed) {
                    showLiveClosed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enters another live in the same fragment. Without keepPlaying the old player is forgotten,
     * so the activity starts the new stream.
     */
    public void loadRoom(LiveModel live, boolean keepPlaying) {
        // Without keepPlaying, the player reference is dropped first, even when the live is null.
        if (!keepPlaying) {
            videoPlayer = null;
        }
        if (live == null) {
            return;
        }
        // Before the views exist, only the live is kept, and it is entered later.
        if (rootView == null) {
            liveModel = live;
            return;
        }
        onLiveSwitched(live);
        enterRoom(live, RoomManager.ins().from);
    }

    public void showLiveClosed() {
        liveClosed = true;
        stopLink();
        // The controllers stop either way, but the video-only view is shown only while the
        // fragment is added.
        if (isAdded()) {
            showOnlyVideo();
        }
    }

    public void onLiveClosed(LiveModel live) {
        liveModel = live;
        showLiveClosed();
    }

    public void resetRoomState() {
        // Leaving is skipped when no live was set, and the video is hidden only once a container
        // exists.
        stopLink();
        if (liveModel != null) {
            leaveRoom();
        }
        resetHeart();
        liveClosed = false;
        if (roomContainer != null) {
            hideVideo();
        }
    }

    public void setChatterVisible(boolean visible) {
        if (chatterView != null) {
            // Messages are reset before the visibility changes; INVISIBLE keeps the chat's space
            // in the layout.
            chatterView.resetMessages(true);
            chatterView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void releaseSpine() {
        if (spineView != null) {
            spineView.stop();
            spineView.clear();
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        // Landscape hides the overlay but keeps its layout space.
        if (rootView != null) {
            rootView.setVisibility(landscape ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setRotateBackground(boolean on) {
        if (rootView != null) {
            // 0 is a fully transparent colour, so turning it off removes the black.
            rootView.setBackgroundColor(on ? Color.BLACK : 0);
        }
    }

    /** A "pop" message's tips (PublicMessageManager.postTips) show over the room once their picture is in. */
    public void onEventMainThread(RoomTipsModel tips) {
        // Needs an attached activity and a known creator; the creator id is passed to the dialog
        // as a string.
        if (getActivity() != null && RoomManager.ins().creator != null) {
            new RoomTipsDialog(getActivity()).bindTips(String.valueOf(RoomManager.ins().creator.id), tips);
        }
    }

    public void onPagerDragStart() {
        if (activity != null && roomContainer != null) {
            hideKeyboard(activity, roomContainer.getWindowToken());
        }
    }

    public void onBackButtonClick() {
        exitRoom();
    }

    /**
     * Back first closes an open chat input, then leaves landscape, then leaves the room.
     */
    public void handleBackPressed() {
        if (isChatShown) {
            hideChatView();
        } else if (landscape && getActivity() != null) {
            // In landscape, back requests portrait orientation instead of leaving the room.
            getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exitRoom();
        }
    }

    @Override
    public void onLayoutComplete(int containerWidth, int containerHeight, int deltaX, int deltaY, int videoHeight) {
        // The link manager gets 0 as its first argument, the deltaX and deltaY offsets and the
        // container size; the multi-guest presenter gets the container width and the video height.
        linkManager.setLayout(0, deltaX, containerWidth, containerHeight, deltaY);
        if (multiLiveController != null && multiLiveController.presenter != null) {
            multiLiveController.presenter.setVideoSize(containerWidth, videoHeight);
        }
    }

    private void startLink(LiveModel live) {
        // Old controllers are released first, so only one set exists at a time.
        stopLink();
        if (live == null || getActivity() == null || roomContainer == null) {
            return;
        }
        // The PK views are created once, inserted at indexes 1 and 2 of the container, so they
        // draw above its first child but below views added later.
        if (pkLayout == null) {
            pkWindowView = new RoomPkWindowControlLayout(getActivity());
            roomContainer.addView(pkWindowView, 1);
            pkLayout = new FrameLayout(getActivity());
            roomContainer.addView(pkLayout, 2, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A new PK manager is built for each live and checks the PK status at once.
        pkManager = new RoomUserPkManager(getActivity(), live).setWindowLayout(pkWindowView).setPkLayout(pkLayout).setListener(this);
        pkManager.checkPkStatus();
        // Multi-guest takes precedence; a link session starts only for other lives that allow
        // linking, and a live with neither gets only the PK manager.
        if (live.isMultiLive()) {
            if (multiLinkView == null) {
                multiLinkView = new MultiLinkControlLayout(getActivity());
                // Inserting at index 1 also pushes the PK views one step up in drawing order.
                roomContainer.addView(multiLinkView, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            multiLiveController = new MultiLivesPresenter(getActivity(), live, multiLinkView);
            if (multiLiveController.presenter != null) {
                multiLiveController.presenter.bindListener(this).start();
            }
        } else if (LiveModelPredicates.isLinkEnabled(live)) {
            if (linkView == null) {
                linkView = new LinkMainControlView(getActivity());
                roomContainer.addView(linkView, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            linkController = new LinkPresenterImpl();
            // This fragment is passed as the link state listener, and the last argument is null.
            linkController.startLinkSession(live, getActivity(), linkView, this, null);
        }
    }

    private void stopLink() {
        // Each controller is released and then nulled, so a second call does nothing.
        if (pkManager != null) {
            pkManager.release();
            pkManager = null;
        }
        if (linkController != null) {
            linkController.stop();
            linkController = null;
        }
        if (multiLiveController != null) {
            multiLiveController.release();
            multiLiveController = null;
        }
    }

    /**
     * A PK plays its own stream (both hosts side by side); once it ends the room plays the live's stream again.
     */
    @Override
    public void onPkRatioUpdate(String streamAddr) {
        // An empty address or a missing player leaves the current stream playing.
        if (!android.text.TextUtils.isEmpty(streamAddr) && videoPlayer != null) {
            pkStreamPlaying = true;
            playStream(streamAddr, videoPlayer);
        }
    }

    @Override
    public void onPkScoreUpdate(int offsetX, int x, int offsetY, int y, int width) {
        if (pkLayout != null) {
            // The score frame moves by translation; for example offsetX 20 and x 100 put it 120 px
            // to the right of its laid-out position, and width is not used.
            pkLayout.setTranslationX(offsetX + x);
            pkLayout.setTranslationY(offsetY + y);
        }
    }

    /**
     * The PK's stream starts through onPkRatioUpdate.
     */
    @Override
    public void onPkStart() {
    }

    /**
     * The PK manager calls this once a PK has ended and its panels are cleared.
     */
    @Override
    public void onPkEnd() {
        // The live's stream is restored only if a PK stream was started and a live is known; a
        // null stream_addr makes playStream store the player and return.
        if (pkStreamPlaying && liveModel != null) {
            pkStreamPlaying = false;
            playStream(liveModel.stream_addr, videoPlayer);
        }
    }

    @Override
    public void onLinkStart() {
        linkManager.setLinking(true);
    }

    @Override
    public void onLinkClear() {
        if (chatterView != null) {
            chatterView.resetMessages(false);
        }
    }

    @Override
    public void onLinkStop() {
        linkManager.setLinking(false);
    }

    /**
     * The multi-guest presenter turns the room's sound on while guests are linked and off while
     * they are not.
     */
    @Override
    public void enableMic() {
        // Without a player, nothing changes.
        if (videoPlayer != null) {
            videoPlayer.setAudioMute(false);
        }
    }

    @Override
    public void disableMic() {
        if (videoPlayer != null) {
            videoPlayer.setAudioMute(true);
        }
    }

    /**
     * The panel is the multi-guest presenter's info view (the gift target list), when it is a view.
     */
    @Override
    public void showPanel() {
        setPanelVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel() {
        setPanelVisibility(View.GONE);
    }

    private void setPanelVisibility(int visibility) {
        // Only an info view that is a View has its visibility changed; any other info object is
        // left alone.
        if (multiLiveController != null && multiLiveController.presenter != null
                && multiLiveController.presenter.getInfoView() instanceof View) {
            ((View) multiLiveController.presenter.getInfoView()).setVisibility(visibility);
        }
    }

    @Override
    public void bindClickListener(View view) {
        // Taps on the given view come back through this fragment's onClick.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Controllers stop and the spine layer is released before the base class's destroy runs.
        stopLink();
        if (spineView != null) {
            spineView.release();
        }
        super.onDestroy();
    }

    /**
     * Static description of onClick's execution, made once in the static block below.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        Factory factory = new Factory("RoomFragment.java", RoomFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment", "android.view.View", "v", "", "void"), 0);
    }

    /**
     * A tap on the empty room area closes the chat input, like RoomBaseFragment's action button;
     * with no input open it likes the live.
     */
    static final void handleClickAspect(RoomFragment fragment, View v, JoinPoint joinPoint) {
        // The container check guards the window token; without a container, an f5 tap falls
        // through to the heart branch even when the input is open.
        if (v.getId() == R.id.f5 && fragment.isChatShown && fragment.roomContainer != null) {
            fragment.hideKeyboard(fragment.activity, fragment.roomContainer.getWindowToken());
            fragment.hideChatView();
        } else if (v.getId() == R.id.f5) {
            fragment.sendHeart();
        } else if (v.getId() == R.id.x7) {
            fragment.showChatView();
        } else if (v.getId() == R.id.xh) {
            // the share handlers report this entry; the sheet shows how many the last share brought in
            fragment.dispatchMessage("live");
            // Opens the share sheet for this live with the "live" source, the false flag and the
            // last share count.
            DMGT.showRoomShareDialog(fragment.getActivity(), fragment.liveModel, false, "live", "", fragment.shareCount);
        } else {
            // All other ids go to the base fragment's handler.
            RoomBaseFragment.handleClickAspect(fragment, v, joinPoint);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint jp = Factory.makeJP(onClickJoinPoint, this, this, v);
        // Each tap builds a join point and hands the aspect a closure over {this, v, jp} with the
        // flag value 69648.
        RoomVisitorAspect.getInstance().aroundClick(new RoomFragmentClickClosure(new Object[]{this, v, jp}).linkClosureAndJoinPoint(69648));
    }
}
