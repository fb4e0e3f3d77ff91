/*
 * Shows a live room's header strip: the host's anchor view, a short online-viewer count and a
 * horizontal list of viewers loaded twenty at a time. Counts come from an event-center listener,
 * which throttles them to one update every two seconds, and from list responses. Both kinds of
 * count are reduced by one before they are formatted. Full refreshes go through
 * requestUsersIfVisible, which allows at most one every five seconds and replaces the list from
 * offset zero, while scrolling to the end appends further pages. Clicks go to the visitor aspect,
 * and handleClick dispatches them by view id. initView must run first, and setRoomUsersModel and
 * setLiveModel must be called before events or responses arrive, because those paths use the
 * models without null checks.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.entity.GuardStarEntity;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomSession;
import com.quavatro.cyvozo.business.room.ui.adapter.RoomUserAdapter;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.FollowStatusEvent;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveOnlineUser;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RoomUsersView extends CustomBaseViewLinear implements View.OnClickListener {

    /**
     * Static signature of onClick, built by initJoinPoints; onClick wraps it into the join point
     * it hands to the visitor aspect.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Runs once when the class loads, so onClickJoinPoint is ready before any click.
        initJoinPoints();
    }

    /**
     * Null until setRoomUsersModel is called; updateCreator, the online listener and both list
     * callbacks dereference it without a check, so it must be set first.
     */
    protected RoomUsersModel usersModel;
    private RecyclerView usersRecyclerView;
    private RoomUserAdapter userAdapter;
    private LinearLayoutManager layoutManager;
    private AnchorView anchorView;
    private TextView onlineUsersText;

    /**
     * Location names allowed for the same-city display, filled by setSameCityWhiteNames and handed
     * to the adapter in setLiveModel; refills clear and re-add into this same set object.
     */
    private Set<String> sameCityWhiteNames = new HashSet<>();

    private SimpleDraweeView creatorAvatar;
    private ImageView vipBadge;
    private FrameLayout guardEntry;
    private LiveModel liveModel;
    private String from;
    private String roomId;
    private ImageView addUserButton;
    private ImageView delUserButton;
    /**
     * Host id, 0 until updateCreator receives a user; it is used to match follow events and to
     * build guard requests and the guard URL.
     */
    private int creatorId = 0;
    /**
     * Flag passed with the user list to the adapter in setRoomUsersModel.
     */
    protected boolean userInfoEnabled = false;
    private PrivilegeModel privilegeModel;

    public RoomUsersView(Context context) {
        super(context);
    }

    public RoomUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fi;
    }

    /**
     * Created during construction; its only message, what 1, scrolls the list back to the first
     * viewer (see UsersHandler).
     */
    private Handler handler = new UsersHandler(this);
    /**
     * When false, taps on the anchor view are ignored, and the adapter is told not to react to
     * clicks either.
     */
    private boolean canShowUserInfo = true;

    /**
     * Needs initView to have created userAdapter.
     */
    public void setCanShowUserInfo(boolean canShowUserInfo) {
        this.canShowUserInfo = canShowUserInfo;
        userAdapter.setClickable(canShowUserInfo);
    }

    @Override
    public void initView() {
        // The anchor view gets a reference back to this view and uses this view as its click
        // listener, so taps on it reach the host-card branch of handleClick.
        anchorView = (AnchorView) findViewById(R.id.zv);
        anchorView.setRoomUsersViewWeakReference(this);
        anchorView.setOnClickListener(this);

        onlineUsersText = (TextView) findViewById(R.id.ma);
        addUserButton = (ImageView) findViewById(R.id.zw);
        delUserButton = (ImageView) findViewById(R.id.zx);

        addUserButton.setOnClickListener(this);
        delUserButton.setOnClickListener(this);
        onlineUsersText.setOnClickListener(this);

        usersRecyclerView = (RecyclerView) findViewById(R.id.zz);
        // Horizontal, non-reversed list; the measurement cache lets the layout manager reuse item
        // measurements.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setMeasurementCacheEnabled(true);
        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Changed rows animate over 200 ms instead of being swapped without animation.
        usersRecyclerView.getItemAnimator().setChangeDuration(200);
        ((DefaultItemAnimator) usersRecyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        usersRecyclerView.setNestedScrollingEnabled(false);
        usersRecyclerView.setLayoutManager(layoutManager);
        usersRecyclerView.setHasFixedSize(true);
        // The context must be an Activity or this cast throws; the adapter starts without data
        // until setRoomUsersModel supplies the list.
        userAdapter = new RoomUserAdapter((Activity) getContext(), null);
        usersRecyclerView.setAdapter(userAdapter);

        creatorAvatar = (SimpleDraweeView) this.findViewById(R.id.la);
        vipBadge = (ImageView) findViewById(R.id.lb);
        guardEntry = (FrameLayout) findViewById(R.id.zy);
        // The guard entry is hidden when the business config has caching off; setLiveModel may
        // also hide it for a publishing room, and nothing here shows it again.
        if (!BusinessConfigController.getInstance().cacheEnabled) {
            guardEntry.setVisibility(View.GONE);
        }
        guardEntry.setOnClickListener(this);
        usersRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断当前状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At rest, a 20000 ms timer for message 1 is restarted, so after 20 s without
                    // scrolling the list jumps back to position 0; removing the old message first
                    // keeps only one pending.
                    if (handler != null) {
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        handler.sendEmptyMessageDelayed(1, 20000);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging cancels the timer, so the list never jumps while the user holds it;
                    // the false argument leaves the position unchanged.
                    setRecycleViewScrollToTop(false);
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    setRecycleViewScrollToTop(false);
                }

                // The bottom counts as reached when the list is at rest with its last item on
                // screen. A page is loaded only if the online count is above the rows held: 57
                // online with 40 rows loads a page with skip 40, while 40 online with 40 rows does
                // not.
                boolean isBottom = newState == RecyclerView.SCROLL_STATE_IDLE &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                //滑到列表末尾且还有未加载的用户时，加载更多
                if (isBottom && usersModel != null && userAdapter != null && usersModel.onlineNum > userAdapter.getItemCount()) {
                    loadMoreUsers();
                }
            }
        });
    }

    public String getmRoomId() {
        return roomId;
    }

    /**
     * An empty roomId stops every list request; the id is also given to the adapter and to the
     * anchor view.
     */
    public void setData(String roomId) {
        this.roomId = roomId;
        userAdapter.setKeyword(roomId);
        anchorView.setRoomId(roomId);
    }

    private RoomUserInfoBaseDialog.UserActionListener privateChatListener;

    /**
     * The listener goes both to the adapter for viewer cards and to the host card built in
     * showUserInfoDialog.
     */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserActionListener listener) {
        userAdapter.setDialogListener(listener);
        this.privateChatListener = listener;
    }

    /**
     * Holder for the host, the online count and the viewer rows. updateCreator replaces user, the
     * online listener writes onlineNum, and the list callbacks clear, refill or append users.
     */
    public static class RoomUsersModel {
        /**
         * 直播间主播信息
         */
        public UserModel user;
        /**
         * 直播间在线人数
         */
        public int onlineNum = 0;
        /**
         * 直播间观众列表
         */
        ArrayList<UserModel> users = new ArrayList<>();
    }

    private boolean isFollowed = false;

    /**
     * Public entry point, which allows one extra profile fetch when the passed user has no level.
     */
    public void setCreator(UserModel user) {
        updateCreator(user, true);
    }

    /**
     * A level of 0 or less marks a partial user, so the full profile is fetched. Its callback
     * calls back here with isNeedUpdate false, so at most one fetch follows each setCreator. Each
     * call also resets isFollowed and asks for the follow relation, whose callback may set it
     * again.
     */
    private void updateCreator(UserModel user, boolean isNeedUpdate) {
        if (user != null) {
            this.usersModel.user = user;
            creatorId = user.id;

            anchorView.setCreator(user);
            // The adapter is told whether the signed-in user owns this room, checked against the
            // user just stored.
            this.userAdapter.setMyRoom(isSelfCreator());
            if (user.level <= 0 && isNeedUpdate) {
                UserInfoCtrl.getUserInfo(userInfoCallback, user.id).subscribe();
            }
            isFollowed = false;
            UserInfoCtrl.getImpl().getUserRelation(new RelationCallback(this), user.id);
        }
    }

    /**
     * Maps the relation string to the follow state; the view is read through a soft reference, and
     * the result is dropped once the view is gone or the response carries an error.
     */
    private class RelationCallback implements UserFollowManager.UserRelationCallback {

        private SoftReference<RoomUsersView> viewRef;

        RelationCallback(RoomUsersView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            if (userRelationModel != null && userRelationModel.dm_error == 0 && viewRef != null && viewRef.get() != null) {
                RoomUsersView usersView = viewRef.get();
                // "null" and "befollow" mean the viewer does not follow the host, so the follow
                // button is shown; "self" means the viewer is the host and changes nothing; any
                // other value counts as following.
                if ("null".equals(userRelationModel.relation) || "befollow".equals(userRelationModel.relation)) {
                    usersView.showFollowButton();
                } else {
                    if (!"self".equals(userRelationModel.relation)) {
                        isFollowed = true;
                        RoomManager.ins().hasFollowedHost = true;
                        if (usersModel != null && usersModel.user != null) {
                            // For a followed host the guard relation is requested with
                            // showGuardRelation false, unlike refreshGuardRelation, which passes
                            // true.
                            requestGuardRelation(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onRelationError(int i, String s) {
        }
    }

    /**
     * Kept for the host card; showUserInfoDialog attaches it to the host user before binding.
     */
    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
    }

    /**
     * A pub_stat of 0 is treated as publishing; a null liveModel counts as not publishing.
     */
    private boolean isPublishing() {
        return liveModel != null && liveModel.pub_stat == 0;
    }

    /**
     * Only badges at position 4 affect the anchor's VIP view. Each match makes the view visible
     * with that badge's bitmap, so with several matches the last one wins. A null or empty list
     * leaves the view as it was.
     */
    public void setCreatorVipIcon(PrivilegeModel privilegeModel) {
        if (privilegeModel != null) {
            final List<PrivilegeModel.BadgesBean> badgesList = privilegeModel.getBadges();
            if (badgesList == null || badgesList.isEmpty()) return;
            for (int i = 0; i < badgesList.size(); i++) {
                PrivilegeModel.BadgesBean badgesBean = badgesList.get(i);
                if (badgesBean.getPos() == 4) {
                    anchorView.getVipView().setVisibility(View.VISIBLE);
                    Bitmap bitmap = EnterRoomResLoader.getInstance().getBitmap(badgesBean.getIcon());
                    anchorView.getVipView().setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Does nothing when the formatted text already matches the label. The capped string gets 9 sp
     * and everything else 11 sp; an empty string, from a count of 0 or less, hides the label but
     * keeps its space.
     */
    protected void setOnlineUsersNum(int val) {
        if (onlineUsersText != null) {
            String onlineNum = this.formatNum(val);
            if (!onlineNum.equals(onlineUsersText.getText().toString())) {
                if (onlineNum.equals(ResourceUtils.getString(R.string.dv, String.valueOf(9999)))) {
                    onlineUsersText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                } else {
                    onlineUsersText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }
                onlineUsersText.setText(onlineNum);
                onlineUsersText.setVisibility(TextUtils.isEmpty(onlineNum) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Time of the last applied event count; resetNumDisplay sets it to 0 so the next count shows
     * at once.
     */
    private long lastNumUpdateTime = 0L;
    private final int updateIntervalMs = 2 * 1000;

    /**
     * Applies at most one count per 2000 ms, except that an empty label takes any nonzero count at
     * once. With an update applied at t=10000, a count at t=11500 is dropped and one at t=12000 is
     * shown; dropped counts are not replayed.
     */
    private void setNumWithLimit(int newNum) {
        long now = System.currentTimeMillis();
        if ((onlineUsersText != null && TextUtils.isEmpty(onlineUsersText.getText()) && newNum != 0)
                || (now - lastNumUpdateTime >= updateIntervalMs)) {
            lastNumUpdateTime = now;
            setOnlineUsersNum(newNum);
        }
    }

    /**
     * Below 10000 the plain number is returned. Larger counts use the R.string.dv format with
     * ten-thousands as its argument: 12345 gives "1.2" (one decimal, default-locale separator),
     * 250000 gives round(25.0) = 25, and 100000000 or more is capped at 9999. Zero and negatives
     * give an empty string.
     */
    private String formatNum(int num) {
        if (num <= 0) {
            return "";
        } else if (num < 10000) {
            return String.valueOf(num);
        } else if (num < 100000) {
            double n = num / 10000d;
            return ResourceUtils.getString(R.string.dv, String.format("%.1f", n));
        } else if (num < 10000 * 10000) {
            return ResourceUtils.getString(R.string.dv, String.valueOf(Math.round(num * 1.0f / 10000f)));
        }
        return ResourceUtils.getString(R.string.dv, String.valueOf(9999));
    }

    /**
     * Clears the label and the throttle, so the next count, from an event or a response, is
     * applied immediately.
     */
    public void resetNumDisplay() {
        lastNumUpdateTime = 0;
        if (onlineUsersText != null) {
            onlineUsersText.setText("");
            onlineUsersText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only an open switch with non-empty content replaces the names; otherwise the previous set is
     * kept. A content of "a,,b" yields {a, b} because empty pieces are skipped.
     */
    public void setSameCityWhiteNames(SwitchInfoModel switchModel) {
        if (switchModel != null && switchModel.isOpen() && !TextUtils.isEmpty(switchModel.content)) {
            String[] names = switchModel.content.split(",");
            if (names != null) {
                sameCityWhiteNames.clear();
                for (String name : names) {
                    if (!TextUtils.isEmpty(name)) {
                        sameCityWhiteNames.add(name);
                    }
                }
            }
        }
    }

    /**
     * 当前用户是房主
     */
    protected boolean isSelfCreator() {
        // False while no host is known.
        return this.usersModel != null && this.usersModel.user != null && this.usersModel.user.id == UserManager.getInstance().getUid();
    }

    /**
     * Returns 0 when there is no layout manager; otherwise returns the manager's position, which
     * is -1 when nothing is laid out.
     */
    private int getFirstVisibleUserPosition() {
        if (layoutManager == null) {
            return 0;
        } else {
            return layoutManager.findFirstVisibleItemPosition();
        }
    }

    /**
     * Allows only one load-more request in flight; both outcomes of loadMoreCallback clear it, and
     * full refreshes are skipped while it is set.
     */
    private boolean isLoadingMore = false;

    private void loadMoreUsers() {
        if (isLoadingMore) return;
        isLoadingMore = true;
        // The next page starts after the rows already held; for example, 20 rows gives skip 20.
        int skip = userAdapter.getItemCount();
        requestLiveUsers(loadMoreCallback, skip);
    }

    /**
     * -1 means there has been no refresh since start or since clearUsers, so the next
     * requestUsersIfVisible fetches at once.
     */
    private long lastRefreshTime = -1L;
    /**
     * Deferred refresh posted by requestUsersIfVisible; unlike requestUsers, it leaves
     * lastRefreshTime unchanged.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(roomId)) {
                requestLiveUsers(liveUsersCallback, 0);
            }
        }
    };

    /**
     * No refresh happens while a page is loading or while the view is not VISIBLE. The first call
     * fetches at once, and a call within 5 s of the last fetch replaces any pending deferred fetch
     * with one 5 s later. With a fetch at t=0 and calls at t=2 s and t=4 s, one fetch follows at
     * t=9 s.
     */
    public void requestUsersIfVisible() {

        if (isLoadingMore) return;

        if (!isShownToUser()) {
            return;
        }

        if (-1L == lastRefreshTime) {
            requestUsers();
            return;
        }

        long deltaTime = Math.abs(System.currentTimeMillis() - lastRefreshTime);

        if (deltaTime < 5 * 1000) {
            this.removeCallbacks(refreshRunnable);
            this.postDelayed(refreshRunnable, 5 * 1000);
        } else {
            removeCallbacks(refreshRunnable);
            requestUsers();
        }
    }

    /**
     * The time is stamped before sending, so calls that arrive during the request are throttled
     * against it.
     */
    private void requestUsers() {
        if (!TextUtils.isEmpty(roomId)) {
            lastRefreshTime = System.currentTimeMillis();
            requestLiveUsers(liveUsersCallback, 0);
        }
    }


    private int recordUserNum = 0;

    /**
     * Cleared after the first request made while publishing, so on the publishing branch only that
     * request takes the cached path.
     */
    private boolean needsInitialLoad = true;

    private void requestLiveUsers(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, int skip) {
        // 直播中的首次请求，或在线人数少于一页时，使用带缓存的请求
        if (isPublishing() & needsInitialLoad) {
            // Both paths ask for 20 rows starting at skip. The publishing check needs liveModel,
            // so before setLiveModel every request takes the else branch, which reads
            // usersModel.onlineNum.
            LiveNetManager.getLiveUsersWithCache(callback, roomId, skip, 20, true).subscribe();
            needsInitialLoad = false;
        } else {
            if (usersModel.onlineNum < 20) {
                LiveNetManager.getLiveUsersWithCache(callback, roomId, skip, 20, true).subscribe();
            } else {
                LiveNetManager.getLiveUsers(callback, roomId, skip, 20).subscribe();
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also drops the pending scroll-to-top message, so it cannot fire after detach.
        super.onDetachedFromWindow();
        unregisterListeners();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The isRegistered check stops repeated calls from registering twice with EventBus.
     */
    public void registerListeners() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 3025: 在线人数变化
        EventCenter.getInstance().register(3025, onlineStatusListener);
    }

    public void unregisterListeners() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventCenter.getInstance().unregister(3025, onlineStatusListener);
    }

    /**
     * privateData holds the online count and is reduced by one when positive (8 becomes 7, while 0
     * stays 0). The label gets the value through the throttle, but the model and the current live
     * store it directly. The list refreshes only while it sits at its start (position 0, or -1
     * with nothing laid out) or when 5 or fewer viewers remain.
     */
    private MessageListener onlineStatusListener = new MessageListener() {
        @Override
        public void onMessage(int eventType, int privateData, int publicData, Object data) {
            if (privateData > 0) {
                --privateData;
            }
            setNumWithLimit(privateData);

            usersModel.onlineNum = privateData;
            if (RoomManager.ins().currentLive != null) {
                RoomManager.ins().currentLive.online_users = privateData;
            }

            int position = getFirstVisibleUserPosition();
            if (position == -1 || position == 0 || privateData <= 5) {
                requestUsersIfVisible();
            }
        }
    };

    /**
     * Receives the full host profile fetched by updateCreator and applies it with isNeedUpdate
     * false, so a level still at 0 triggers no further fetch. Failures are ignored.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onFail(int code, String msg) {
        }

        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            if (response != null && response.getData() != null) {
                UserResultModel resultModel = response.getData();
                updateCreator(resultModel.user, false);
            }
        }
    };
    /**
     * Result of a full refresh from skip 0; errors, missing data and failures leave the list
     * unchanged.
     */
    private HttpCallback<HttpResponse2<LiveUsersResultModel>> liveUsersCallback = new HttpCallback<HttpResponse2<LiveUsersResultModel>>() {
        @Override
        public void onFail(int code, String msg) {

        }

        @Override
        public void onSuccess(HttpResponse2<LiveUsersResultModel> response) {
            LiveUsersResultModel resultModel = response.getData();
            if (resultModel == null || resultModel.dm_error != 0 || resultModel.users == null) {
                return;
            }

            // The total is applied only when the text is empty or reads exactly "0". Like the event
            // count, it is reduced by one first.
            if (TextUtils.isEmpty(onlineUsersText.getText()) || onlineUsersText.getText().toString().trim().equals("0")) {
                // For example, a total of 1 becomes 0, which formats to an empty string and keeps
                // the label hidden.
                if (resultModel.total >= 1) {
                    resultModel.total -= 1;
                }
                setOnlineUsersNum(resultModel.total);
            }

            // Both positions stay -1 without a layout manager, which forces the full replace
            // below.
            int firstVisiblePosition = -1;
            if (layoutManager != null) firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            int lastVisiblePosition = -1;
            if (layoutManager != null) lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


            boolean needUpdate = false;

            // When rows are on screen and both lists cover the visible range, only that range is
            // compared by user id. If every visible id matches, the response is dropped, so with
            // rows 0-4 visible and unchanged, a change at row 10 is not applied.
            if (!usersModel.users.isEmpty() && firstVisiblePosition != -1 && lastVisiblePosition != -1 && lastVisiblePosition < resultModel.users.size() && lastVisiblePosition < usersModel.users.size()) {

                for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
                    if (usersModel.users.get(index) != null && resultModel.users.get(index) != null && usersModel.users.get(index).id != resultModel.users.get(index).id) {
                        needUpdate = true;
                        break;
                    }
                }

                if (!needUpdate) return;
            }

            // Otherwise the whole list becomes this page, and rows appended by earlier load-more
            // pages are dropped.
            usersModel.users.clear();
            usersRecyclerView.setVisibility(View.VISIBLE);
            usersModel.users.addAll(resultModel.users);
            userAdapter.notifyDataSetChanged();

            // An empty list for a viewer, or an empty page while people are online, asks again;
            // requestUsersIfVisible spaces these retries at least 5 s apart.
            if (userAdapter.getItemCount() == 0 && !isSelfCreator()) {
                requestUsersIfVisible();
            } else if (resultModel.users.size() == 0 && usersModel.onlineNum > 0) {
                requestUsersIfVisible();
            }
        }
    };
    /**
     * Both outcomes clear isLoadingMore first, so the next bottom scroll can request again even
     * after an error page.
     */
    private HttpCallback<HttpResponse2<LiveUsersResultModel>> loadMoreCallback = new HttpCallback<HttpResponse2<LiveUsersResultModel>>() {

        @Override
        public void onFail(int code, String msg) {
            isLoadingMore = false;
        }

        @Override
        public void onSuccess(HttpResponse2<LiveUsersResultModel> response) {
            isLoadingMore = false;

            LiveUsersResultModel resultModel = response.getData();
            if (resultModel == null || resultModel.dm_error != 0 || resultModel.users == null) {
                return;
            }

            // Rows are appended as returned, and ids already in the list are not filtered.
            usersModel.users.addAll(resultModel.users);
            usersRecyclerView.setVisibility(View.VISIBLE);
            userAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Adopts the model, shows its count without the throttle and hands its users list to the
     * adapter; call it after initView and before setCreator or any request.
     */
    public void setRoomUsersModel(RoomUsersModel model) {
        this.usersModel = model;
        setOnlineUsersNum(this.usersModel.onlineNum);
        userAdapter.updateUsers(this.usersModel.users, this.userInfoEnabled);
    }

    /**
     * Also forwarded to the anchor view.
     */
    public void setFrom(String from) {
        this.from = from;
        this.anchorView.setFrom(from);
    }

    /**
     * Clicks are not dispatched here: this view, the clicked view and a join point built from
     * onClickJoinPoint go to the aroundClick of the visitor aspect, and handleClick holds the
     * dispatch by id.
     */
    @Override
    public void onClick(View v) {
        RoomVisitorAspect visitorAspect = RoomVisitorAspect.getInstance();
        visitorAspect.aroundClick(new RoomUsersViewAroundClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The anchor opens the host card, the two buttons post ADD_USER and DEL_USER room sessions,
     * the guard entry opens the guard dialog and the online label sends a tracking record; other
     * ids are ignored.
     */
    static final void handleClick(RoomUsersView roomUsersView, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.zv) {
            roomUsersView.showUserInfoDialog();
            return;
        }
        if (id == R.id.zw) {
            EventBus.getDefault().post(new RoomSession("ADD_USER"));
            return;
        }
        if (id == R.id.zx) {
            EventBus.getDefault().post(new RoomSession("DEL_USER"));
            return;
        }
        if (id == R.id.zy) {
            roomUsersView.showGuardDialog();
            return;
        }
        if (id == R.id.ma) {
            roomUsersView.trackOnlineUser();
        }
    }

    /**
     * Builds the owner variant of the card when the signed-in user is the host and the viewer
     * variant otherwise, and binds both the same way with the privilege model attached to the host
     * user. Event 3036, carrying the dialog, is posted before it shows; any exception is printed
     * and the card is not shown.
     */
    private void showUserInfoDialog() {
        if (!canShowUserInfo || usersModel == null || usersModel.user == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        // The live type is an empty string before setLiveModel.
        String type = liveModel != null ? liveModel.live_type : "";
        try {
            CommonDialog dialog;
            if (isSelfCreator()) {
                dialog = new MyRoomUserInfoDialog((Activity) getContext());
                usersModel.user.privilege_info = privilegeModel;
                ((MyRoomUserInfoDialog) dialog).bindUser(usersModel.user, true, null, type);
                ((RoomUserInfoBaseDialog) dialog).showGuardEntry(0, usersModel.user);
                ((RoomUserInfoBaseDialog) dialog).setPrivilege(privilegeModel);
                ((RoomUserInfoBaseDialog) dialog).trackUserCard(usersModel.user, 1);
                ((MyRoomUserInfoDialog) dialog).setUserActionListener(this.privateChatListener);
            } else {
                dialog = new RoomUserInfoDialog((Activity) getContext());
                usersModel.user.privilege_info = privilegeModel;
                ((RoomUserInfoDialog) dialog).bindUser(usersModel.user, true, null, type);
                ((RoomUserInfoBaseDialog) dialog).showGuardEntry(0, usersModel.user);
                ((RoomUserInfoBaseDialog) dialog).setPrivilege(privilegeModel);
                ((RoomUserInfoBaseDialog) dialog).trackUserCard(usersModel.user, 1);
                ((RoomUserInfoDialog) dialog).setUserActionListener(this.privateChatListener);
            }
            EventCenter.getInstance().post(3036, 0, 0, dialog);
            dialog.show();
        } catch (Exception exp) {
            ThrowableExtension.printStackTrace(exp);
        }

    }

    /**
     * Base of the guard page URL; showGuardDialog does nothing while it is null or empty.
     */
    private String guardUrl;
    /**
     * Reused across taps; dismissGuardDialog clears it, so the next tap builds a new dialog.
     */
    private GuardWebDialog guardDialog;

    private void showGuardDialog() {
        if (guardUrl == null || guardUrl.isEmpty()) {
            return;
        }
        // Fast repeat taps on the guard entry are ignored.
        if (ClickUtils.isFastDoubleClick(guardEntry)) {
            return;
        }

        if (guardDialog == null) {
            guardDialog = new GuardWebDialog(getContext());
        }

        String liveId = liveModel != null ? liveModel.id : "";
        // Parameters are appended straight after guardUrl, so it must already end with its query
        // separator. Host 42 in live x adds publisher=42&live_id=x, and without a live model
        // live_id is empty.
        String url = guardUrl + "publisher=" + String.valueOf(creatorId) + "&live_id=" + liveId;
        guardDialog.onParamReceived(new WebKitParam(url));
        guardDialog.show();
    }

    /**
     * Sends nothing while the label is empty, meaning no positive count is shown, or before
     * setData; live_uid stays unset when the live creator is unknown.
     */
    private void trackOnlineUser() {
        if (TextUtils.isEmpty(onlineUsersText.getText().toString()) || TextUtils.isEmpty(roomId)) {
            return;
        }

        TrackLiveOnlineUser trackLiveOnlineUser = new TrackLiveOnlineUser();
        trackLiveOnlineUser.live_id = roomId;
        if (liveModel != null && liveModel.creator != null) {
            trackLiveOnlineUser.live_uid = String.valueOf(liveModel.creator.id);
        }
        Trackers.sendTrackData(trackLiveOnlineUser);
    }

    /**
     * Static with a weak reference, so queued messages hold no strong reference to the view;
     * messages that arrive after the view is collected are dropped.
     */
    static class UsersHandler extends Handler {
        private WeakReference<RoomUsersView> viewRef;

        UsersHandler(RoomUsersView view) {
            viewRef = new WeakReference<RoomUsersView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                switch (msg.what) {
                    case 1:
                        viewRef.get().setRecycleViewScrollToTop(true);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    public void showAddUserButton() {
        addUserButton.setVisibility(View.VISIBLE);
    }

    public void hideAddUserButton() {
        addUserButton.setVisibility(View.GONE);
    }

    public void hideDelUserButton() {
        delUserButton.setVisibility(View.GONE);
    }

    /**
     * Shown by RelationCallback when the viewer does not follow the host.
     */
    private void showFollowButton() {
        anchorView.setFollowShow(true);
    }

    /**
     * Also called when a follow event for the host arrives.
     */
    public void hideFollowButton() {
        anchorView.setFollowShow(false);
    }

    public void refreshAnchorView() {
        anchorView.hideFollowButton();
    }

    /**
     * Ignored before setLiveModel, because the live id comes from liveModel.
     */
    public void updateAnchorUser(GuardRelation guardRelation, boolean guardEntryEnable) {
        if (liveModel != null)
            anchorView.bindLiveInfo(true, guardRelation, creatorId, liveModel.id, guardEntryEnable);
    }

    /**
     * Empties the rows, hides the list until the next response and resets lastRefreshTime, so the
     * next visible refresh fetches at once.
     */
    public void clearUsers() {
        lastRefreshTime = -1L;
        usersRecyclerView.setVisibility(View.INVISIBLE);
        if (usersModel != null && usersModel.users != null) {
            usersModel.users.clear();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * liveModel.creator must be non-null, because its location is read without a check. The
     * adapter gets the current same-city names, and a publishing room hides the guard entry.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        userAdapter.setLiveModel(liveModel);
        userAdapter.setLocation(this.liveModel.creator.location);
        userAdapter.setVisibleLocations(sameCityWhiteNames);
        anchorView.setLiveModel(liveModel);
        if (isPublishing()) {
            guardEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Null afterwards, so the next guard tap creates a fresh dialog.
     */
    public void dismissGuardDialog() {
        if (guardDialog != null) {
            guardDialog.dismiss();
            guardDialog = null;
        }
    }

    /**
     * Only this view's own visibility counts; a hidden parent does not stop requests.
     */
    private boolean isShownToUser() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * greenrobot EventBus delivers this on the main thread because of its method name. Only events
     * for the current host apply: following hides the button, and both flags follow the event,
     * while unfollowing updates the flags but does not show the button again.
     */
    public void onEventMainThread(FollowStatusEvent event) {
        if (event != null) {
            UserModel userModel = event.getUser();
            if (userModel != null) {
                if (userModel.id == creatorId) {
                    if (event.isFollowed()) {
                        hideFollowButton();
                    }
                    RoomManager.ins().hasFollowedHost = event.isFollowed();
                    isFollowed = event.isFollowed();
                }
            }
        }
    }

    /**
     * Receives GuardStarEntity events and ignores them.
     */
    public void onEventMainThread(GuardStarEntity guardEntity) {
    }

    /**
     * Requests the guard relation with showGuardRelation true.
     */
    public void refreshGuardRelation() {
        requestGuardRelation(true);
    }

    private void requestGuardRelation(boolean showGuardRelation) {
        // Uses the signed-in user's id and creatorId, so it must follow updateCreator; before
        // that, creatorId is 0.
        UserInfoCtrl.getImpl().getGuardRelation(new RoomUsersViewListener(this), UserManager.getInstance().getUid(), creatorId, showGuardRelation);
    }

    /**
     * Builds the static join point describing onClick(View) for the visitor aspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RoomUsersView.java", RoomUsersView.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.view.RoomUsersView", "android.view.View", "v", "", "void"), 902);
    }

    public int getRecordUserNum() {
        return this.recordUserNum;
    }

    /**
     * Reflects the last relation result or follow event for the host; each creator update resets
     * it to false.
     */
    public boolean isFollowedHost() {
        return isFollowed;
    }

    /**
     * Only true scrolls; the scroll listener passes false, which changes nothing.
     */
    public void setRecycleViewScrollToTop(boolean isToUp) {
        if (isToUp) {
            usersRecyclerView.scrollToPosition(0);
        }
    }
}
