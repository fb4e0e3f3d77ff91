/*
 * Extends the base head with a row of follow and fan counts and a tab row, and ties the head to
 * the page around it. The host hands in the home page view, the pull-zoom list and the listeners
 * through setters, then calls init, which registers on EventBus and selects the first tab.
 * initData needs a user already bound through setUserData; it fetches the counts, and the callback
 * fills the count row. Touches that land on the head are copied into the list's coordinates and
 * dispatched to it, so the list scrolls or zooms under the head that covers it. release undoes the
 * registration, the count request and any open more sheet.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.popup.MoreView;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.portrait.RelationChangeListener;
import com.quavatro.cyvozo.business.user.blacklist.entity.UserIdHolder;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * Head of another user's home: the user's data, the follow and fan counts (each opens its list),
 * the tab row, and the "more" menu (report, block / unblock). It lies over the top of the list, so
 * a vertical drag that starts on it is handed to the list.
 */
public class OtherUserHomeHeadView extends UserHomeHeadBaseView {

    /**
     * Hears the new index only when the selected tab really changes, which includes the first
     * selectTab from init, because tabIndex starts at -1.
     */
    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    private String source = "";
    /**
     * -1 means no tab chosen yet; selectTab clamps into range, so its first call always differs
     * from it and notifies the listener.
     */
    private int tabIndex = -1;
    /**
     * Read each time the more menu opens; setUserData sets it and block or unblock events flip it.
     */
    private boolean blacklisted;
    private int followingNum;
    private int fansNum;

    private TextView followingText;
    private TextView fansText;
    private TextView[] tabViews;

    private UserHomePageView homePageView;
    private UserPullZoomRecyclerView recyclerView;
    private RelationChangeListener relationListener;
    private OnTabChangeListener tabChangeListener;
    private Subscription relationNumSubscription;
    private BottomSheetDialog moreDialog;

    /**
     * The touch-down y and whether the gesture has since moved past the touch slop vertically;
     * together they decide whether the head intercepts.
     */
    private float downY;
    private boolean dragging;

    public OtherUserHomeHeadView(Context context) {
        super(context);
    }

    public OtherUserHomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        Context context = getContext();
        LinearLayout numRow = new LinearLayout(context);
        numRow.setGravity(Gravity.CENTER);
        // Both counts share one row at half its width each, and stay empty until refreshViews sets
        // them.
        followingText = addCount(numRow);
        fansText = addCount(numRow);
        followingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is null until setPreData or setUserData binds one, so a tap before then
                // does nothing.
                if (user != null) {
                    DMGT.openUserList(getContext(), "type_follows", user.id);
                }
            }
        });
        fansText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    DMGT.openUserList(getContext(), "type_fans", user.id);
                }
            }
        });
        headerContainer.addView(numRow);

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setGravity(Gravity.CENTER);
        TextView homeTab = addCount(tabRow);
        homeTab.setText(R.string.label_home);
        // With one tab, selectTab can only end at index 0; the loop gives each tab a click bound
        // to its own index.
        tabViews = new TextView[]{homeTab};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        headerContainer.addView(tabRow);
    }

    /**
     * Adds a white centred text with zero width and weight 1, so the texts in a row split its
     * width equally; counts and tabs are both built this way.
     */
    private TextView addCount(LinearLayout row) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        row.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return text;
    }

    /** source: where the page was opened from; tabIndex: the tab shown first. */
    public void init(String source, int tabIndex) {
        this.source = source;
        // The check keeps repeated init calls from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        selectTab(tabIndex);
    }

    private void selectTab(int index) {
        // An index out of range, such as -1, or 5 with one tab, falls back to 0.
        if (index < 0 || index >= tabViews.length) {
            index = 0;
        }
        for (int i = 0; i < tabViews.length; i++) {
            // The chosen tab is fully opaque and the rest are dimmed to 0.6; this runs even when
            // the index has not changed.
            tabViews[i].setAlpha(i == index ? 1f : 0.6f);
        }
        // The listener hears only real changes: selectTab(0) twice in a row notifies once.
        if (index != tabIndex) {
            tabIndex = index;
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(index);
            }
        }
    }

    public void setUserHomePageView(UserHomePageView homePageView) {
        this.homePageView = homePageView;
    }

    public void setRecyclerview(UserPullZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnRelationChangedListener(RelationChangeListener listener) {
        this.relationListener = listener;
    }

    public void setOnUserHomeTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /** Loads the viewed user's follow and fan counts. */
    public void initData() {
        if (user == null) {
            return;
        }
        // The previous subscription is cancelled before a new one starts, so this view holds at
        // most one count request and release can cancel it.
        if (relationNumSubscription != null) {
            relationNumSubscription.unsubscribe();
        }
        relationNumSubscription = UserInfoCtrl.getRelationNum(relationNumCallback, user.id).subscribe();
    }

    private HttpCallback<HttpResponse2<UserNumrelationsModel>> relationNumCallback = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> response) {
            // A null response or null data leaves the counts unchanged, and so does a failure,
            // since onFail is empty.
            UserNumrelationsModel data = response == null ? null : response.getData();
            if (data != null) {
                followingNum = data.num_followings;
                fansNum = data.num_followers;
                refreshViews();
            }
        }

        @Override
        public void onFail(int code, String msg) {
        }
    };

    /** blacklisted: whether the current user has blocked this one (the more menu then offers unblock). */
    public void setUserData(UserModel model, boolean blacklisted) {
        // The flag is kept for the more menu; the base setUserData then binds the avatar, nickname
        // and the other fields.
        this.blacklisted = blacklisted;
        setUserData(model);
    }

    public void refreshViews() {
        // Both counts are formatted into their string resources; before any response both show 0.
        followingText.setText(ResourceUtils.getString(R.string.nw, followingNum));
        fansText.setText(ResourceUtils.getString(R.string.nv, fansNum));
    }

    /** Block (0) and unblock (3) results keep the more menu's choice in step. */
    public void onEventMainThread(UserIdHolder holder) {
        if (holder.userId == 0) {
            blacklisted = true;
        } else if (holder.userId == 3) {
            blacklisted = false;
        }
    }

    public final OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing opens for an unbound user, on the signed-in user's own home, or when the
            // context is not an Activity, since MoreView is built with one.
            if (user == null || user.id == UserManager.getInstance().getUid()
                    || !(getContext() instanceof Activity)) {
                return;
            }
            MoreView moreView = new MoreView((Activity) getContext(), false, blacklisted, user.id, "");
            moreView.setOnRelationChangedListener(relationListener);
            final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            // Choosing any item or cancelling closes the sheet; relation changes made from the
            // menu reach the listener passed just above.
            moreView.setOnItemClickListener(new MoreView.MoreViewItemListener() {
                @Override
                public void onItemChosen(int position) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.contentView(moreView).inDuration(300).outDuration(300)
                    .inInterpolator(new AccelerateDecelerateInterpolator())
                    .outInterpolator(new AccelerateDecelerateInterpolator()).cancelable(true).show();
            // Kept so release can close a sheet that is still showing; each tap builds a new view
            // and dialog and replaces this reference.
            moreDialog = dialog;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The page under the head starts below it.
        if (homePageView != null) {
            homePageView.setHeadHeight(h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a list there is nowhere to forward touches, so the head lets its children and
        // itself handle them as usual.
        if (recyclerView == null) {
            return false;
        }
        // Each intercepted event, the down included, is forwarded first, so the list sees the
        // gesture from its very start.
        forward(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Past the slop, for example a 30 px move with a 24 px slop, the gesture counts as a
            // drag: children get a cancel and onTouchEvent receives the rest.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (recyclerView == null) {
            return super.onTouchEvent(ev);
        }
        // The down event already went to the list in onInterceptTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            forward(ev);
        }
        // Returning true keeps the gesture here even when no child consumed it, so the following
        // events keep reaching forward.
        return true;
    }

    private void forward(MotionEvent ev) {
        MotionEvent copy = MotionEvent.obtain(ev);
        // Moves the copy from this view's coordinates into the list's by the gap between their
        // edges, counting translationY, which assumes both share one parent; a touch at y 150 in a
        // head at top 0 translated by -100 reaches a list at top 0 as y 50.
        copy.offsetLocation(getLeft() - recyclerView.getLeft(), getTop() + getTranslationY() - recyclerView.getTop());
        recyclerView.dispatchTouchEvent(copy);
        // Only the copy is recycled; the original event stays with the framework.
        copy.recycle();
    }

    /**
     * Call when the page goes away: unregistering stops block events reaching a dead view,
     * unsubscribing drops the count request, and an open more sheet is closed.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (relationNumSubscription != null) {
            relationNumSubscription.unsubscribe();
        }
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
    }
}
