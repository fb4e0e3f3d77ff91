/*
 * Base fragment for a live room screen that wires the chat, user list, gold count and notice
 * views. It watches window layout to tell when the soft keyboard closes, and then hides the chat.
 * It receives room events from EventBus and from EventCenter ids registered in registerListeners,
 * which unregisterListeners must mirror. Those events show force-out, session-expired, kick and
 * countdown dialogs, or poll room info. Dialogs, timers and the close event all leave through
 * closeRoom, while exitRoom logs the stay first. Clicks go through RoomVisitorAspect, which
 * receives a RoomBaseClickClosure whose run calls handleClickAspect.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.polling.LivePollingHelper;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMessageDispatcher;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.state.RoomLabels;
import com.quavatro.cyvozo.business.room.state.RoomTimedTag;
import com.quavatro.cyvozo.business.room.ui.callback.ResultCallback;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.room.ui.view.RoomGoldCountView;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.ui.view.RoomNoticeView;
import com.quavatro.cyvozo.business.room.ui.view.RoomUsersView;
import com.quavatro.cyvozo.business.user.account.event.BooleanHolder;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.RoomNoticeEvent;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public abstract class RoomBaseFragment extends LiveBaseRoomFragment
        implements PublicMessageManager.PublicMessageListener, KickPersonDialog.KickCallback {

    private static final String TAG2 = RoomBaseFragment.class.getSimpleName();

    protected RoomNoticeView noticeView;
    private View actionButton;
    private CountDownTimer countDownTimer;
    /**
     * hideAnimation is only tested for null in the layout listener; initAnimations assigns the two
     * slide animations.
     */
    protected Animation slideInAnimation = null, slideOutAnimation = null, hideAnimation = null;
    /**
     * isChatShown follows showChatView and hideChatView. While isPaused is true, the
     * RoomNoticeEvent handler drops notices.
     */
    public boolean isChatShown = false, isPaused = false;
    /**
     * Created on the first loadRoomInfo call that gets past the checks, then reused for later
     * starts.
     */
    private LivePollingHelper roomInfoLoader = null;
    /**
     * Hands only the live part of each polled result to applyLiveModel.
     */
    private ResultCallback<LiveResultModel> roomInfoCallback = new ResultCallback<LiveResultModel>() {

        @Override
        public void onResult(LiveResultModel result) {
            applyLiveModel(result.live);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for dialogs and the room manager; the cast fails if the host activity is not a
        // CyvoZoBaseActivity.
        activity = (CyvoZoBaseActivity) getActivity();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Added in initViews and removed in onDestroyView. It compares the root view height with the
     * bottom of the visible display frame.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Kept across layout passes, so the chat is hidden once, on the change from keyboard shown
        // to keyboard gone, not on every layout.
        private boolean keyboardShown = false;

        @Override
        public void onGlobalLayout() {

            final Rect r = new Rect();
            RoomBaseFragment.this.roomContainer.getWindowVisibleDisplayFrame(r);

            // a large gap below the visible frame means the soft keyboard is open
            int heightDiff = RoomBaseFragment.this.roomContainer.getRootView().getHeight() - r.bottom;

            // The threshold is in pixels. With a root height of 1920 and r.bottom of 1100, the gap
            // is 820, so the keyboard counts as shown. With r.bottom of 1860, the gap is 60 and
            // counts as closed.
            if (heightDiff > 200) {
                keyboardShown = true;
            } else {
                if (hideAnimation == null) {
                    // The slide offsets use the users view height measured at this moment, once
                    // layout has run.
                    initAnimations();
                }

                if (keyboardShown) {
                    hideChatView();
                    chatView.clearTargetUser();
                    keyboardShown = false;
                }
            }
        }
    };


    /**
     * Registered for EventCenter id 3014. The payload's string form becomes the dialog text, so a
     * null payload shows the text "null".
     */
    private MessageListener errorListener = new MessageListener() {
        @Override
        public void onMessage(int id, int arg1, int arg2, Object obj) {
            showCountdownDialog(String.valueOf(obj));
        }
    };

    /**
     * Throttle stamp for loadRoomInfo; -1 means no load has been tried yet.
     */
    private long lastLoadTime = -1;
    /**
     * Registered for id 2050; each event asks loadRoomInfo, which may throttle or skip it.
     */
    private MessageListener roomInfoListener = new MessageListener() {
        @Override
        public void onMessage(int id, int arg1, int arg2, Object obj) {
            loadRoomInfo();
        }
    };
    /**
     * Registered for id 3026; closes the room without the exit log that exitRoom sends.
     */
    private MessageListener closeListener = new MessageListener() {
        @Override
        public void onMessage(int id, int arg1, int arg2, Object obj) {
            closeRoom();
        }
    };

    /**
     * Registered for id 3015; payloads that are not a JSONObject are dropped.
     */
    private MessageListener jsonListener = new MessageListener() {
        @Override
        public void onMessage(int id, int arg1, int arg2, Object obj) {
            if (obj instanceof JSONObject) {
                onJsonEvent((JSONObject) obj);
            }
        }
    };

    /**
     * Registered for id 3016; defers to the subclass's onReload.
     */
    private MessageListener reloadListener = new MessageListener() {
        @Override
        public void onMessage(int id, int arg1, int arg2, Object obj) {
            onReload();
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads liveModel.live_type after super.enterRoom and setupRoom, so liveModel must be non-null
     * here. The entry is logged as public only when live_type equals "public". This fragment then
     * becomes the public-message listener and the dispatcher callback.
     */
    @Override
    protected void enterRoom(LiveModel info, String from) {
        super.enterRoom(info, from);
        // exitRoom measures the stay from this stamp; it stays 0 until a room is entered.
        this.enterTime = System.currentTimeMillis();

        setupRoom(info);

        sendEnterLog(from, TextUtils.equals(liveModel.live_type, "public"));
        PublicMessageManager.getInstance().setListener(this);
        RoomMessageDispatcher.getInstance().startScheduling();
        RoomMessageDispatcher.getInstance().setCallback(this);
        RoomManager.ins().roomActivity = activity;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Unlike hideVideo, this does not check roomContainer for null, so it must only run after the
     * views exist.
     */
    protected void showOnlyVideo() {
        final int count = roomContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = roomContainer.getChildAt(i);
            // The child with id R.id.n7 is the only one left visible; every other child becomes
            // GONE and takes no layout space.
            if (view.getId() != R.id.n7) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideVideo() {
        if (this.roomContainer != null) {
            final int count = this.roomContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = this.roomContainer.getChildAt(i);
                if (view.getId() != R.id.n7) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the R.id.n7 child's layout space, while GONE in
                    // showOnlyVideo removes it.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    protected void sendEnterLog(String from, boolean isPublicRoom) {
        // The room type comes from getRoomType, which is the live id or an empty string, and the
        // slot is 0 when there is no model.
        RoomMessageSender.enterRoom(getRoomType(), GeoLocation.getInstance().city, getSlot(), from, isPublicRoom);
    }

    /**
     * Hook for subclasses; by default it only applies the entered model.
     */
    protected void setupRoom(LiveModel info) {
        applyLiveModel(info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (liveModel != null) {
        }
        // The chat view must be bound before the users view and RoomManager take it as private
        // chat listener below.
        chatView = (RoomChatView) this.rootView.findViewById(R.id.n3);

        chatView.setRoomDialog(this);
        // Dereferences liveModel without the null check used further down, so liveModel must be
        // set before initViews runs.
        chatView.setRoomId(liveModel.id);

        if (isPlaybackMode()) {
            this.chatView.hideToggleViews();
        }

        this.usersView = (RoomUsersView) this.rootView.findViewById(R.id.mp);
        if (usersView != null) {
            usersView.setRoomUsersModel(usersViewData);
            if (liveModel != null) {
                usersView.setData(liveModel.id);
            }
            usersView.setPrivateChatListener(chatView);
        }

        RoomManager.ins().privateChatListener = chatView;
        if (liveModel != null) {
            RoomManager.ins().roomId = liveModel.id;
        }

        this.accountView = (RoomGoldCountView) this.rootView.findViewById(R.id.mq);
        accountView.logFrom = "live";
        getRoomType();

        // Starts keyboard detection; onDestroyView removes this same listener.
        roomContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        this.noticeView = (RoomNoticeView) this.rootView.findViewById(R.id.mt);
        this.actionButton = this.rootView.findViewById(R.id.n2);
        // Clicks on this button reach onClick, which routes them through the visitor aspect to
        // handleClickAspect.
        this.actionButton.setOnClickListener(this);
    }

    protected void showChatView() {
        // User info popups are blocked while chatting, and hideChatView allows them again.
        usersView.setCanShowUserInfo(false);
        chatView.setVisibility(View.VISIBLE);
        hideUserList();
        isChatShown = true;
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    protected void showUserList() {
        // In the multi layout with the new UI, the list is not animated, and the account and guard
        // views are left as they are.
        if (liveModel.isMultiWithNewUi()) {
            return;
        }

        // Uses slideInAnimation from initAnimations, so that method must have run first; the
        // layout listener calls it.
        usersView.startAnimation(slideInAnimation);
        accountView.slideIn();
        guardView.setVisibility(View.VISIBLE);
    }

    protected void hideUserList() {
        if (liveModel.isMultiWithNewUi()) {
            return;
        }

        usersView.startAnimation(slideOutAnimation);
        this.accountView.slideOut();
        guardView.setVisibility(View.GONE);
    }

    protected int getContainerId() {
        return R.id.kp;
    }

    protected void hideChatView() {
        usersView.setCanShowUserInfo(true);
        chatView.setVisibility(View.GONE);
        // Resets the chat hint before the user list slides back in.
        chatView.applyHintInfo();
        this.showUserList();
        isChatShown = false;
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    protected void initAnimations() {
        // Create slide animations for the usersView
        slideInAnimation = new TranslateAnimation(0, 0, -usersView.getHeight(), 0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);

        slideOutAnimation = new TranslateAnimation(0, 0, 0, -usersView.getHeight());
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setFillAfter(true);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Guarded, so calling this twice does not register this fragment with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventCenter.getInstance().register(3016, this.reloadListener);
        EventCenter.getInstance().register(3015, this.jsonListener);
        EventCenter.getInstance().register(3026, this.closeListener);

        EventCenter.getInstance().register(2050, this.roomInfoListener);
        EventCenter.getInstance().register(3014, this.errorListener);
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventCenter.getInstance().unregister(3016, this.reloadListener);
        // The users view's own listeners are released here, together with this fragment's.
        if (usersView != null) {
            usersView.unregisterListeners();
        }

        EventCenter.getInstance().unregister(3015, this.jsonListener);
        EventCenter.getInstance().unregister(3026, this.closeListener);
        EventCenter.getInstance().unregister(2050, this.roomInfoListener);
        EventCenter.getInstance().unregister(3014, errorListener);
    }


    /**
     * Gets every posted event, a RoomNoticeEvent included, so each type is checked and anything
     * unmatched is ignored.
     */
    public void onEventMainThread(Object message) {


        if (message != null) {

            if (message instanceof PublicMessage) {
                PublicMessage pmsg = (PublicMessage) message;
                // Only type 10 messages with non-empty content open the dialog. While in the room,
                // the recent-item cache is enabled when the dialog opens and disabled again on
                // confirm.
                if (message != null && !TextUtils.isEmpty(pmsg.content) && 10 == pmsg.type) {
                    DialogHelper.showOneButtonDialogWithListener(getActivity(), pmsg.content, new InkeDialogOneButton.OneButtonConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.cancel();
                            if (RoomManager.ins().isInRoom) {
                                RecentItemCache.getInstance().setEnabled(false);
                            }
                        }
                    });
                    if (RoomManager.ins().isInRoom) {
                        RecentItemCache.getInstance().setEnabled(true);
                    }
                }
            }

            if (message instanceof RoomLabels) {
                final RoomLabels label = (RoomLabels) message;
                // Titles are compared exactly; labels with any other title are ignored.
                if ("SECRET_FORCE_OUT".equals(label.title)) {
                    showForceOutDialog(label.subtitle);
                } else if ("SESSION_EXPIRE".equals(label.title)) {
                    showSessionExpiredDialog(label.subtitle);
                }
            }

            if (message instanceof RoomTimedTag) {
                RoomTimedTag tag = (RoomTimedTag) message;

                // Opens a kick dialog with a countdown from the tag's timestamp and key. With this
                // fragment as callback, onTimeout closes the room.
                final KickPersonDialog dialog = new KickPersonDialog(activity, false);
                if (tag != null) {
                    dialog.showCountdown(tag.timestamp, tag.key);
                }
                dialog.setCallback(this);
                dialog.show();


            }
        }

    }

    /**
     * EventBus picks this overload for RoomNoticeEvent, so notices are handled here even when no
     * view is ready.
     */
    public void onEventMainThread(RoomNoticeEvent event) {
        if (event == null || null == noticeView) {
            return;
        }

        if (isPaused) {
            return;
        }

        // Type 1 is always queued and renames the live. Type 2 needs a model with non-zero
        // pub_stat and is filtered by live type and creator id, which is 0 when there is no
        // creator. Any other type is ignored.
        switch (event.type) {
            case 1:
                noticeView.enqueue(event);
                updateLiveName(event.name);
                break;

            case 2:

                if (liveModel == null || liveModel.pub_stat == 0) {
                    return;
                }
                noticeView.enqueueIfAllowed(event, LiveModelPredicates.getLiveType(liveModel), liveModel.creator == null ? 0 : liveModel.creator.id);
                break;
        }
    }

    private void updateLiveName(String name) {

        if (liveModel != null && name != null) {
            liveModel.name = name;
            // Publishes the renamed model as RoomManager's current live.
            RoomManager.ins().currentLive = liveModel;
        }

    }

    private void showForceOutDialog(String content) {
        // A subclass that blocks exit gets onExitBlocked instead, and no dialog is shown.
        if (isExitBlocked()) {
            onExitBlocked();
            return;
        }

        final InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(getActivity());
        dialog.setContent(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(new InkeDialogOneButton.OneButtonConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                closeRoom();
            }
        });
        dialog.show();

        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }
        // Closes the room after 5000 ms whether or not the user confirmed. Errors from dismissing
        // are swallowed, so closeRoom still runs.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
                closeRoom();
            }
        }, 5000);
    }

    /**
     * Default lets the force-out dialog appear; subclasses may return true to handle force-out
     * themselves.
     */
    protected boolean isExitBlocked() {
        return false;
    }

    protected void onExitBlocked() {
    }


    private void showSessionExpiredDialog(String content) {
        final InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(getActivity());
        dialog.setContent(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBtnText(ResourceUtils.getString(R.string.fu));
        dialog.setOnConfirmListener(new InkeDialogOneButton.OneButtonConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                // Confirm runs these steps in order: close the room, log out, post
                // BooleanHolder(true), then open the login dialog tagged "SESSION_EXPIRE". An
                // exception is printed, and the remaining steps are skipped.
                try {
                    dialog.dismiss();
                    closeRoom();
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new BooleanHolder(true));
                    SessionService service = ServiceCenter.get(SessionService.class);
                    service.openLoginDialog(getActivity(), "SESSION_EXPIRE");
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        });
        dialog.show();

        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }

    }

    private void showCountdownDialog(String content) {
        final InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(getActivity());
        dialog.setContent(content);
        dialog.hideTitle();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.dp));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first press of Back counts; repeats from a held key are passed on
                // unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    closeRoom();
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any way the dialog goes away stops the timer, so no later tick writes to a
                // dismissed dialog.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        // Five seconds gives a 5000 ms timer ticking every 1000 ms. The button starts with 5
        // formatted into R.string.fn.
        final int maxSecond = 5;
        dialog.setBtnText(String.format(ResourceUtils.getString(R.string.fn), maxSecond));
        dialog.setOnConfirmListener(new InkeDialogOneButton.OneButtonConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                closeRoom();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        try {
            dialog.show();

            // An earlier timer is cancelled first, so only one countdown runs and closes the room.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            countDownTimer = new CountDownDialogTimer(maxSecond * 1000, 1000, dialog, this);
            countDownTimer.start();

            if (RoomManager.ins().isInRoom) {
                RecentItemCache.getInstance().setEnabled(true);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

    }

    /**
     * Checks run in this order: no network calls the hook and returns, a mobile network shows a
     * toast, then the 3000 ms throttle applies. If the last attempt was at t=10000, a call at
     * 12500 returns and one at 13100 continues. The stamp is written before the roominfoGetted
     * check, so a skipped call still restarts the window.
     */
    protected void loadRoomInfo() {

        final Network.NetworkMode mode = Network.getNetworkMode();

        if (mode == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            onNetworkUnavailable();
            return;
        }

        if (Network.isMobileNetwork(AppConfig.appContext)) {
            ToastHelper.show(ResourceUtils.getString(R.string.jq));
        }

        if (-1 != lastLoadTime && System.currentTimeMillis() - lastLoadTime <= 3000) {
            return;
        }

        lastLoadTime = System.currentTimeMillis();
        if (RoomManager.ins().roominfoGetted) {
            return;
        }
        if (roomInfoLoader == null) {
            roomInfoLoader = new LivePollingHelper(roomInfoCallback, handler);
        }

        roomInfoLoader.start(getRoomType());
    }

    /**
     * Hook for subclasses; by default nothing happens when there is no network.
     */
    protected void onNetworkUnavailable() {
    }

    /**
     * By default any JSON event re-enters the room whatever its content.
     */
    protected void onJsonEvent(JSONObject json) {
        onReEnter();
    }

    public abstract void onRoomInit();

    /**
     * Called for each EventCenter 3016 event.
     */
    public abstract void onReload();

    /**
     * Milliseconds since epoch at entry; exitRoom treats values of 0 or less as not entered.
     */
    protected long enterTime;

    @Override
    public void onDestroyView() {
        if (roomContainer != null) {
            // Removed before super.onDestroyView, so the listener cannot touch views that are
            // being torn down.
            roomContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so it cannot close the room after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        release();
    }

    private void release() {
        unregisterListeners();
    }

    @Override
    protected String getRoomType() {
        // The live id doubles as the room type for logging and polling; it is empty when there is
        // no model.
        return liveModel != null ? liveModel.id : "";
    }

    protected int getSlot() {
        return liveModel != null ? liveModel.slot : 0;
    }

    /**
     * A null info leaves roomPosition unchanged.
     */
    protected void setSlot(LiveModel info) {
        if (info != null) {
            roomPosition = info.slot;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onTimeout() {
        closeRoom();
    }

    /**
     * Static description of onClick's execution, built once in the static initializer and used by
     * every onClick call.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RoomBaseFragment.java", RoomBaseFragment.class);
        // Describes a public ("1") method onClick on RoomBaseFragment that takes a View named v
        // and returns void.
        onClickJoinPoint = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.fragment.RoomBaseFragment", "android.view.View", "v", "", "void"), 843);
    }

    /**
     * Hides the keyboard and the chat view, also when no soft keyboard was shown.
     */
    static final void handleClickAspect(RoomBaseFragment fragment, View v, JoinPoint joinPoint) {
        // Only the action button bound in initViews is handled; other clicks do nothing here.
        if (v.getId() == R.id.n2) {
            fragment.hideKeyboard(fragment.activity, fragment.roomContainer.getWindowToken());
            fragment.hideChatView();
        }
    }

    @Override
    public void onClick(View v) {
        // The real click work runs in handleClickAspect only when RoomVisitorAspect runs the
        // closure it gets.
        JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, (Object) this, (Object) this, (Object) v);
        RoomVisitorAspect.getInstance().aroundClick(new RoomBaseClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, holding the fragment and dialog explicitly; showCountdownDialog creates it and
     * cancels it on dismiss.
     */
    private static class CountDownDialogTimer extends CountDownTimer {

        private InkeDialogOneButton button;
        private RoomBaseFragment fragment;

        CountDownDialogTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton button, RoomBaseFragment fragment) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.fragment = fragment;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4987 ms left shows 4.
            int seconds = (int) (millisUntilFinished / 1000);
            String text = String.format(ResourceUtils.getString(R.string.fn), seconds);
            button.setBtnText(text);
        }

        @Override
        public void onFinish() {
            // Closes the room first, then dismisses the dialog only if it is still showing.
            fragment.closeRoom();
            if (button.isShowing()) {
                button.dismiss();
            }
        }
    }

    public boolean isPausedState() {
        return isPaused;
    }


    public void exitRoom() {

        // Returns without closing when there is no activity, a subclass forbids exit, or the model
        // or its creator is missing.
        if (getActivity() == null || !canExit() || liveModel == null || liveModel.creator == null) {
            return;
        }

        // Entered 125400 ms ago gives 125400 / 1000 = 125 seconds. Without an entry time, 0 is
        // sent instead.
        long duration = 1;
        if (this.enterTime > 0) {
            duration = System.currentTimeMillis() - this.enterTime;
            duration = duration / 1000;
        }

        if (enterTime > 0) {
            IKLogManager.ins().sendExitLiveRoom(liveModel.id, liveModel.creator.id, duration, RoomManager.ins().from, liveModel.token);
        } else {
            IKLogManager.ins().sendExitLiveRoom(liveModel.id, liveModel.creator.id, 0, RoomManager.ins().from, liveModel.token);
        }

        closeRoom();

    }

    /**
     * Skips the exit log and the canExit check; dialogs, timers and the 3026 event leave through
     * here.
     */
    protected void closeRoom() {
        super.exitRoom();
    }

    /**
     * Hook for subclasses; returning false makes exitRoom do nothing.
     */
    protected boolean canExit() {
        return true;
    }

    @Override
    public void onMessage(PublicMessage message) {
        if (message == null) {
            return;
        }
        handlePublicMessage(message);
    }


    /**
     * Polls users only while the socket is down, the user is in the room and usersView has a room
     * id. Polls are at least 10000 ms apart. If the last poll was at 20000, a tick at 28000 is
     * skipped and one at 30000 polls.
     */
    @Override
    public void onTick() {
        super.onTick();
        long currentTimeMillis = System.currentTimeMillis();
        if (!RoomManager.ins().isSioConnected) {
            if (RoomManager.ins().isInRoom && ((lastTickTime == -1 || currentTimeMillis - lastTickTime >= 10000)) && !TextUtils.isEmpty(usersView.getmRoomId())) {
                lastTickTime = System.currentTimeMillis();
                usersView.requestUsersIfVisible();
            }

        }
    }

    /**
     * -1 lets the first qualifying tick poll at once.
     */
    private long lastTickTime = -1;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
