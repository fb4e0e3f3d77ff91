/*
 * Builds and drives a user profile screen. onPrepare reads the user model and view params, then
 * wires a header view, a grid inside a pull-zoom recycler, a title bar and a bottom follow/chat
 * bar, and asks the presenter for user info, which comes back through setData. A scroll listener
 * sums vertical deltas into scrollTotalY, which drives the header parallax, the title bar's
 * background alpha and, through a Handler that holds a weak reference, the hide and show
 * animations of the bottom content layout. Follow taps branch on the presenter's isBeLaHeied and
 * isHasLaHei flags, and EventBus UserIdHolder events update isHasLaHei. When the view param
 * carries no user, only the animations, handler, background and EventBus registration are set up,
 * and presenter stays null.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.user.account.presenter.UserHomePresenter;
import com.quavatro.cyvozo.business.user.account.ui.UserCancelDialog;
import com.quavatro.cyvozo.business.user.account.ui.adapter.OtherHomePageAdapter;
import com.quavatro.cyvozo.business.user.account.ui.portrait.RelationChangeListener;
import com.quavatro.cyvozo.business.user.blacklist.entity.UserIdHolder;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.ViewCallback;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.lang.ref.WeakReference;

public class UserHomeView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemClickListener, UserHomeCallback, ViewCallback {
    private static final String TAG = UserHomeView.class.getSimpleName();
    /**
     * Message codes posted to handler: MSG_HIDE_ANIMATION animates contentLayout out, and
     * MSG_SHOW_ANIMATION makes it visible and animates it back in.
     */
    protected static final int MSG_SHOW_ANIMATION = 1;
    protected static final int MSG_HIDE_ANIMATION = 2;
    private UserCancelDialog cancelDialog;

    private UserPullZoomRecyclerView pullZoomRecyclerView;
    private OtherHomePageAdapter homePageAdapter;
    private GridLayoutManager gridLayoutManager;

    private UserHomePresenter presenter;
    private UserHomeHandler handler;
    private OtherUserHomeHeadView headView;
    private UserHomePageView homePageView;
    private View followView;
    private UserHomeTitleView titleView;
    private ImageView followIcon;
    private TextView followText;
    private View chatView;
    private Animation hideAnimation;
    private Animation showAnimation;
    private LinearLayout contentLayout;
    private View bottomView;
    /**
     * headerShown records which message was last sent, so each change of scroll direction posts at
     * most one hide or show message.
     */
    private boolean headerShown = true;
    private boolean finishOnBack = false;
    /**
     * lastScrollTime is stamped when a drag begins. scrollIdle holds whether the previous scroll
     * state was idle.
     */
    private long lastScrollTime = 0L;
    private boolean scrollIdle = true;

    private boolean resumed;
    private int tabIndex = 0;
    /**
     * scrollTotalY is the running sum of scroll dy values and survives instance-state save and
     * restore. headHeight is the last header height forwarded to pageManager.
     */
    private int scrollTotalY;
    private int headHeight;

    public UserHomeView(Context context) {
        super(context);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle so scrollTotalY survives recreation.
        // onRestoreInstanceState unwraps the same two keys.
        Bundle bundle = new Bundle();
        bundle.putInt("mScrollTotalY", scrollTotalY);
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that was not produced by onSaveInstanceState goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            scrollTotalY = bundle.getInt("mScrollTotalY");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    @Override
    public void onResume2() {
        super.onResume2();
        // The first resume only sets the flag, because onPrepare has already loaded the data.
        // Every later resume reloads.
        if (!resumed) {
            resumed = true;
        } else if (presenter != null) {
            // Reload order is blacklist state, then user info, then the presenter's start, which
            // onPause undoes with stop.
            presenter.loadBlackList();
            loadData();
            presenter.start();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (homePageView != null) {
            homePageView.release();
        }
        // Drops pending show and hide messages and cancels both animations, so nothing animates
        // the layout after destroy.
        handler.removeMessages(MSG_HIDE_ANIMATION);
        handler.removeMessages(MSG_SHOW_ANIMATION);
        this.hideAnimation.cancel();
        this.showAnimation.cancel();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The animations and the handler are created before the user check, so onDestroy can use
        // them even when no user was given.
        hideAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ae);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the hide animation contentLayout is taken out of layout, not just
                // faded.
                contentLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.af);
        handler = new UserHomeHandler(
                new WeakReference<UserHomeView>(this));
        setBackgroundColor(getResources().getColor(R.color.eh));
        EventBus.getDefault().register(this);
        // shift makes the chat button finish the activity instead of opening a chat. soucreFrom
        // becomes the tag passed to headView and is filled in below when empty.
        finishOnBack = getViewParam().shift;
        this.tag = getViewParam().soucreFrom;
        final UserModel user = (UserModel) getViewParam().data;

        if (user != null) {
            // TO_WHERE selects the starting tab. Without it the tab is 0.
            if (getViewParam().extras != null && getViewParam().extras.containsKey("TO_WHERE")) {
                tabIndex = getViewParam().extras.getInt("TO_WHERE", 0);
            } else {
                tabIndex = 0;
            }

            if (StringUtils.isEmpty(tag)) {
                // Example: a user.id equal to the logged-in uid gives the tag uc; any other id
                // gives otheruc.
                tag = user.id == UserManager.getInstance().getUid() ? "uc" : "otheruc";
            }

            presenter = new UserHomePresenter(user, this);
            setContentView(R.layout.ec);
            bottomView = findViewById(R.id.vh);
            contentLayout = (LinearLayout) findViewById(R.id.vi);
            pullZoomRecyclerView = (UserPullZoomRecyclerView) findViewById(R.id.vf);
            pullZoomRecyclerView.getRecyclerView().addOnScrollListener(scrollListener);
            homePageView = new UserHomePageView(getContext());

            headView = (OtherUserHomeHeadView) findViewById(R.id.ve);
            headView.init(tag, tabIndex);
            headView.setUserHomePageView(homePageView);
            headView.setPreData(presenter.getUserModel());
            headView.setRecyclerview(pullZoomRecyclerView);
            headView.setOnRelationChangedListener(relationListener);
            headView.setOnUserHomeTabChangeListener(tabChangeListener);

            // The grid has two spans, but spanSizeLookup returns the span count for every
            // position, so each item fills a full row.
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
            pullZoomRecyclerView.setLayoutManager(gridLayoutManager);

            pullZoomRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Header positions get no offsets. Every other item gets a 6dp top margin, a
                    // 6dp outer edge and a 3dp inner edge, with odd positions treated as the left
                    // column and even positions as the right. Example: position 3 gets left 6dp
                    // and right 3dp; position 4 gets left 3dp and right 6dp.
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                    int parentMargin = DensityUtils.dp2px(getContext(), 6.0f);
                    int childMargin = DensityUtils.dp2px(getContext(), 3.0f);
                    int topMargin = DensityUtils.dp2px(getContext(), 6.0f);

                    // homePageAdapter is assigned a few lines below, before any layout pass asks
                    // for offsets.
                    if (homePageAdapter.isHeaderPosition(position)) {
                        outRect.set(0, 0, 0, 0);
                        return;
                    }

                    if (position == 1) {
                        outRect.set(parentMargin, topMargin, childMargin, 0);
                        return;
                    }

                    if (position == 2) {
                        outRect.set(childMargin, topMargin, parentMargin, 0);
                        return;
                    }

                    if (position % 2 == 0) {
                        outRect.set(childMargin, topMargin, parentMargin, 0);
                    } else {
                        outRect.set(parentMargin, topMargin, childMargin, 0);
                    }
                }
            });

            homePageAdapter = new OtherHomePageAdapter(getContext(), headView, homePageView, pullZoomRecyclerView);
            pullZoomRecyclerView.setAdapter(homePageAdapter);
            homePageAdapter.notifyDataSetChanged();

            presenter.loadBlackList();
            titleView = (UserHomeTitleView) findViewById(R.id.vg);
            titleView.setBtnsOnClickListener(this);

            titleView.bindUser(user);
            titleView.setMoreOnClick(headView.moreClickListener);

            followView = findViewById(R.id.vj);
            followView.setOnClickListener(this);
            followIcon = (ImageView) findViewById(R.id.vk);
            followText = (TextView) findViewById(R.id.vl);
            chatView = findViewById(R.id.vm);
            chatView.setOnClickListener(this);

            // Must run after the view lookups above, because it touches bottomView, contentLayout
            // and the recycler's layout params.
            hideProgress();
            headView.initData();
            homePageView.init();

            // Global layout fires on every layout pass. Comparing with headHeight forwards only
            // real changes, and only positive heights, to pageManager.
            headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int newHeadHeight = headView.getHeight();
                    if (newHeadHeight != headHeight) {
                        headHeight = newHeadHeight;
                        if (pageManager != null && headHeight > 0) {
                            pageManager.onHeadHeightChanged(headHeight);
                        }
                    }
                }
            });
            // First user-info request. The result arrives in setData.
            loadData();
        }
    }

    // On the own profile the bottom follow/chat bar is hidden
    private void hideProgress() {
        // Zeroing the bottom margin lets the list use the space the hidden bar occupied. The
        // handler's show path calls this again, so on one's own profile the bar stays hidden after
        // each show.
        if (presenter.isMySelf()) {
            bottomView.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pullZoomRecyclerView.getLayoutParams();
            params.bottomMargin = 0;
            pullZoomRecyclerView.setLayoutParams(params);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the EventBus subscription made in onPrepare. The rest runs only when a user
        // was given, since those fields are null otherwise.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.setHasLaHei(false);
            presenter.setBeLaHeied(false);
            pullZoomRecyclerView.getRecyclerView().removeOnScrollListener(scrollListener);
            presenter.clearRelationCache();
            headView.release();
            homePageView.onDetach();
        }
    }

    @Override
    public void markShown() {
        super.markShown();
        // User info is requested again each time the screen is marked shown.
        loadData();
    }

    private void loadData() {
        if (presenter != null) {
            // Guarded because presenter is null when the view param had no user.
            presenter.loadUserInfo();
        }
    }


    @Override
    public void setData(UserModel model) {
        if (model != null) {
            // Null results are ignored. The relation is refreshed first, then the title, header,
            // home page view and adapter are updated in turn.
            presenter.refreshRelation();
            titleView.setTitle(ViewHelper.buildEventParams(model.nick, model.id));
            headView.setUserData(model, presenter.isHasLaHei());
            homePageView.setData(model);
            headView.refreshViews();
            homePageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void setUserHomeTextByRelation(boolean isFollowing) {
        // The presenter calls this with the current relation to update the bottom bar's follow
        // text, icon and view.
        ViewHelper.setFollowViews(followText, followIcon, isFollowing, followView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in:
                if (getContext() != null && getContext() instanceof CyvoZoBaseActivity) {
                    ((CyvoZoBaseActivity) getContext()).finish();
                }
                break;
            // There are three follow paths. With isBeLaHeied, a tap while not following only
            // switches the views to following and sends no request, and a tap while following asks
            // for confirmation. With isHasLaHei, popOutBlackList runs before the follow request.
            // Otherwise it is a plain follow.
            case R.id.vj:
                if (presenter.isBeLaHeied()) {
                    if (!presenter.getUserModel().isFollowing) {
                        ViewHelper.setFollowViews(followText, followIcon, true, followView);
                    } else {
                        // Clicks in the dialog come back to this onClick, where the a0g case
                        // closes it.
                        cancelDialog = new UserCancelDialog(getContext());
                        cancelDialog.setOnClickListener(this);
                        cancelDialog.show();
                    }
                } else if (presenter.isHasLaHei()){
                    prepareFollow();
                    follow(presenter.getUserModel());
                } else {
                    follow(presenter.getUserModel());
                }
                break;
            case R.id.vm:
                // With finishOnBack the chat button only closes the activity. Otherwise it opens a
                // chat room and passes the current isHasLaHei.
                if (finishOnBack) {
                    ((Activity) getContext()).finish();
                } else if (presenter.getUserModel() != null) {
                    DMGT.openChatRoom(getContext(), presenter.getUserModel(), 1, presenter.isHasLaHei(), "", "", "otheruc", false);
                }
                break;
            case R.id.a0g:
                // In the isBeLaHeied state no unfollow request is sent; only the views flip to not
                // following.
                if (presenter.isBeLaHeied()) {
                    ViewHelper.setFollowViews(followText, followIcon, false, followView);
                } else { //取关别人
                    IKLogManager.ins().sendFollowAction(presenter.getUserModel().id, "otheruc", "2", " ", " ", " ", " ");
                    presenter.unfollowUser(presenter.getUserModel());
                }
                // The dialog is closed after either branch if it is still showing.
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.cancel();
                }
                break;
        }
    }

    protected void follow(UserModel user) {
        // Returns without action for a null user or a failed checkLogin. A user already followed
        // gets the confirmation dialog; otherwise a follow action with code 1 is logged and the
        // presenter sends the follow.
        if (user == null || !UserManager.getInstance().checkLogin(getContext())) {
            return;
        }
        if (user.isFollowing) {
            cancelDialog = new UserCancelDialog(getContext());
            cancelDialog.setOnClickListener(this);
            cancelDialog.show();
        } else {
            IKLogManager.ins().sendFollowAction(user.id, "otheruc", "1", " ", " ", " ", "");
            presenter.followUser(user);
        }
    }

    public void onRelationChanged(boolean isFollowing) {
        if (presenter.getUserModel() != null) {
            // Rewrites relation through mapFollowState so the model agrees with the header's
            // change, then updates the bottom bar.
            presenter.getUserModel().relation = ViewHelper.mapFollowState(presenter.getUserModel().relation, isFollowing);
            ViewHelper.setFollowViews(followText, followIcon, isFollowing, followView);
        }
    }

    /**
     * EventBus delivers this on the main thread. The userId field carries a result code: 3 and 1
     * clear isHasLaHei, 4 and 0 set it, and each shows a toast. Code 0 also unfollows a user who
     * is currently followed, logging code 2. Any other code is ignored.
     */
    public void onEventMainThread(final UserIdHolder idHolder) {
        if (idHolder != null) {
            if (idHolder.userId == 3) {
                ToastHelper.show("解除拉黑成功");
                presenter.setHasLaHei(false);
            } else if (idHolder.userId == 4) {
                ToastHelper.show("解除拉黑失败，请再次进入此页面重试");
                presenter.setHasLaHei(true);
            } else if (idHolder.userId == 0) {
                ToastHelper.show("拉黑成功");
                presenter.setHasLaHei(true);
                if (presenter.getUserModel() != null && presenter.getUserModel().isFollowing) {
                    IKLogManager.ins().sendFollowAction(presenter.getUserId(), "otheruc", "2", " ", " ", " ", " ");
                    presenter.unfollowUser(presenter.getUserModel());
                }
            } else if (idHolder.userId == 1) {
                presenter.setHasLaHei(false);
                ToastHelper.show("拉黑失败，请再次进入此页面重试");
            }
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep the view alive.
     * Messages that arrive for a collected view are dropped.
     */
    private static class UserHomeHandler extends Handler {
        private WeakReference<UserHomeView> viewRef;

        protected UserHomeHandler(WeakReference<UserHomeView> ref) {
            this.viewRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            UserHomeView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_HIDE_ANIMATION:
                        view.hideAnimation.start();
                        // Any running animation is cleared before the hide animation is attached.
                        // Its listener sets GONE when it ends.
                        view.contentLayout.clearAnimation();
                        view.contentLayout.setAnimation(view.hideAnimation);
                        break;
                    case MSG_SHOW_ANIMATION:
                        view.contentLayout.setVisibility(View.VISIBLE);
                        view.contentLayout.setAnimation(view.showAnimation);
                        view.showAnimation.start();
                        view.hideProgress();
                        break;
                }
            }
        }
    }

    private void prepareFollow() {
        presenter.popOutBlackList();
    }


    private RelationChangeListener relationListener = new RelationChangeListener() {
        @Override
        public void onRelationChanged(boolean isFollow) {
            UserHomeView.this.onRelationChanged(isFollow);
        }
    };


    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return gridLayoutManager.getSpanCount();
        }
    };

    /**
     * Stores the chosen tab. Only tab 0 refreshes the adapter.
     */
    private OtherUserHomeHeadView.OnTabChangeListener tabChangeListener = new OtherUserHomeHeadView.OnTabChangeListener() {
        @Override
        public void onTabChanged(int index) {
            tabIndex = index;
            switch (index) {
                case 0:
                    refreshAdapter();
                    break;
            }
        }
    };

    private void refreshAdapter() {
        homePageAdapter.notifyDataSetChanged();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: dy 30 while headerShown hides the bar at once (delay 0). A dy of 0 or less
            // while hidden schedules the show 1000 ms later. Downward scrolls of 1 to 20 px change
            // nothing.
            scrollTotalY += dy;
            if (dy > 0) {
                if (dy > 20 && headerShown) {
                    headerShown = false;
                    handler.sendEmptyMessageDelayed(MSG_HIDE_ANIMATION, 0);
                }
            } else {
                if (!headerShown) {
                    headerShown = true;
                    handler.sendEmptyMessageDelayed(UserHomeView.MSG_SHOW_ANIMATION, 1000);
                }
            }

            // The header background moves at a third of the scroll distance. Integer division
            // truncates, so 100 px gives -33.
            headView.backgroundView.setTranslationY(-scrollTotalY / 3);


            if (headView.getHeight() > 0) {
                // The title starts fading in at header height minus title height minus 100 px.
                // Example: header 800 and title 100 give 600. A scroll of 650 gives alpha
                // (50/100)*255 = 127, and from 800 on the header is invisible and alpha is 255.
                final int showTitleNavHeight = headView.getHeight() - titleView.getHeight() - 100;
                titleView.setVisibility(View.VISIBLE);
                if (scrollTotalY < showTitleNavHeight) {
                    titleView.resetBackground();
                    headView.setVisibility(VISIBLE);
                } else if (scrollTotalY >= showTitleNavHeight && scrollTotalY < headView.getHeight()) {
                    int alpha = (int) (((float) (scrollTotalY - showTitleNavHeight) / titleView.getHeight()) * 255f);
                    alpha = alpha <= 255 ? alpha : 255;
                    titleView.setBgAlpha(alpha);
                    headView.setVisibility(VISIBLE);
                } else {
                    headView.setVisibility(INVISIBLE);
                    titleView.setBgAlpha(255);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Reaching idle also schedules the show, which covers scrolls that never reported a dy
            // of 0 or less.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !headerShown) {
                headerShown = true;
                handler.sendEmptyMessageDelayed(UserHomeView.MSG_SHOW_ANIMATION, 1000);
            }

            // Only the change from idle to dragging stamps the time, using scrollIdle left by the
            // previous state change.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                lastScrollTime = System.currentTimeMillis();
            }

            scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
        }
    };
}
