/*
 * Builds the home screen from a tab bar and three fragments: hall, follow and my. All three share
 * one container, and selecting a tab shows its fragment and hides the other two. markShown clears
 * fragments left under the three tags, adds a fresh hall fragment and checks tab 0; the follow and
 * my fragments are created only when first selected. User clicks send a tab-visit tracking record
 * before switching, and login-state events from EventBus, received only while the view is
 * attached, switch tabs in code. For a logged-in user a session expiry check runs at prepare time;
 * on expiry the user is logged out and a login dialog opens.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.viewdata.CountItem;
import com.quavatro.cyvozo.business.main.viewdata.TagItem;
import com.quavatro.cyvozo.business.main.presenter.SessionExpiryChecker;
import com.quavatro.cyvozo.business.main.ui.contract.SessionExpiryView;
import com.quavatro.cyvozo.business.main.ui.fragment.HomeFollowFragment;
import com.quavatro.cyvozo.business.main.ui.fragment.HomeHallFragment;
import com.quavatro.cyvozo.business.player.manager.PlayerManager;
import com.quavatro.cyvozo.business.user.account.ui.MyFragment;
import com.quavatro.cyvozo.common.plugin.model.LiveTypeMapper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.listener.ClickableCheck;
import com.quavatro.cyvozo.mechanism.event.LoginStateEvent;
import com.quavatro.cyvozo.mechanism.event.TabSelectedEvent;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * 首页MainView
 */
public class MainView extends CyvoZoBaseView implements SessionExpiryView, MainTabHost.TabClickCheck, ClickableCheck {

    private MainTabHost tabHost;
    private View slidingView;
    private FragmentManager fragmentManager;

    private HomeHallFragment hallFragment;
    private HomeFollowFragment followFragment;
    private MyFragment myFragment;

    private TabButton hallTab;
    private TabButton followTab;
    private TabButton myTab;


    /**
     * 热门
     */
    private static final String HALL_FRAGMENT_TAG = "fragment_hall";

    /**
     * 关注
     */
    private static final String FOLLOW_FRAGMENT_TAG = "fragment_follow";

    /**
     * 个人中心
     */
    private static final String MY_FRAGMENT_TAG = "fragment_my";
    /**
     * Pending callbacks and messages on this handler are dropped in onDetachedFromWindow.
     */
    private Handler handler = new Handler();
    /**
     * The checker is given this view as its SessionExpiryView and reports back through
     * onSessionExpired.
     */
    private SessionExpiryChecker presenter = new SessionExpiryChecker(this);
    /**
     * Starts at 3 and is overwritten from the CHOICE_SEX_ZIP preference when the hall tab is
     * clicked with the matching tab key; getGenderCode maps it to a tracking code.
     */
    private int nearbyGender = 3;

    /**
     * Stays empty until the first TagItem event arrives, so hall tracking sends an empty tab_key
     * until then.
     */
    private String tabKey = "";
    /**
     * 用于保存所有 Fragment 的 TAG
     */
    private List<String> tabTags = Arrays.asList(
            HALL_FRAGMENT_TAG,
            FOLLOW_FRAGMENT_TAG,
            MY_FRAGMENT_TAG
    );

    public MainView(Context context) {
        super(context);
    }

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The layout must be set before initViews, because every findViewById there looks inside
        // it.
        setContentView(R.layout.dv);
        initViews();

        // Visitors who are not logged in never trigger the expiry check, so onSessionExpired can
        // only follow a check started here.
        if (UserManager.getInstance().isLogin()) {
            presenter.checkExpiry();
        }
    }

    private void initViews() {
        tabHost = (MainTabHost) findViewById(R.id.su);
        // The tab host reports its selections back through onTabSelected.
        tabHost.setOnCheckedChangeListener(this);

        slidingView = findViewById(R.id.st);

        // The tab host asks isTabClickable before it accepts a tab click.
        tabHost.setClickableCheck(this);

        // The hosting context must be a FragmentActivity; any other context makes this cast throw.
        fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();


        hallTab = (TabButton) findViewById(R.id.sv);
        hallTab.setTabBarIcon(getContext().getResources().getDrawable(R.drawable.fr));
        hallTab.setTabText(getContext().getResources().getString(R.string.hd));

        followTab = (TabButton) findViewById(R.id.sw);
        followTab.setTabBarIcon(getContext().getResources().getDrawable(R.drawable.fq));
        followTab.setTabText(getContext().getResources().getString(R.string.hc));

        myTab = (TabButton) findViewById(R.id.sx);
        myTab.setTabBarIcon(getContext().getResources().getDrawable(R.drawable.fs));
        myTab.setTabText(getContext().getResources().getString(R.string.he));

    }

    @Override
    public void onResume2() {
        super.onResume2();

        // Red dots are re-checked on every resume, so badges track state that changed while the
        // screen was away.
        tabHost.checkRedDot();
    }

    @Override
    public void markShown() {
        super.markShown();

        // markShown may run before initViews has fetched the manager, so it is fetched here if it
        // is still missing.
        if (fragmentManager == null) {
            fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        }

        // Fragments already registered under the three tags, such as ones the framework restored,
        // are removed first so they do not stack under the new hall fragment in the same
        // container.
        removeStaleFragments();
        hallFragment = HomeHallFragment.newInstance("hall");
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost that it may be lost on restore.
        fragmentManager.beginTransaction().add(R.id.ss, hallFragment, HALL_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        // showHallTab hides any follow or my fragment and clears the hall progress, and
        // setChecked(0) brings the tab bar in line with it.
        showHallTab(true);
        tabHost.setChecked(0);
    }

    /**
     * 清除旧的缓存fragment
     */
    private void removeStaleFragments() {
        // Each tag is removed in its own transaction, and tags with no fragment are skipped.
        for (String tabTag : tabTags) {
            Fragment f = fragmentManager.findFragmentByTag(tabTag);
            if (f != null) {
                fragmentManager
                        .beginTransaction()
                        .remove(f)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This mirrors registerEventBus in onAttachedToWindow, so events are handled only while
        // the view is attached.
        unregisterEventBus();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void registerEventBus() {
        // The isRegistered check stops the view being registered twice when it is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onTabSelected(int index, boolean isClick) {

        // Only user clicks on tabs 0 to 2 are acted on; selections made in code arrive with
        // isClick false, and their callers (markShown, the LoginStateEvent handler) show the
        // fragment themselves.
        if ((index == 0 || index == 1 || index == 2) && isClick) {
            switch (index) {
                case 0:
                    TrackHallTabVisit hall = new TrackHallTabVisit();
                    // City and gender are filled only when the recorded tab key equals this fixed
                    // key; otherwise they stay unset and only tab_key is sent.
                    if (!StringUtils.isEmpty(this.tabKey) && this.tabKey.equals("REMENABC")) {
                        hall.city = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
                        this.nearbyGender = PreferenceStore.getInstance().getInt("CHOICE_SEX_ZIP", 0);
                        hall.gender = getGenderCode();
                    }
                    hall.tab_key = this.tabKey;
                    Trackers.sendTrackData(hall);
                    showHallTab(true);
                    break;
                case 1:
                    TrackHallTabVisit follow = new TrackHallTabVisit();
                    follow.tab_key = "follow";
                    follow.city = "";
                    // The follow record takes its gender from a different preference key,
                    // defaulting to 3, passed through LiveTypeMapper.
                    follow.gender = String.valueOf(LiveTypeMapper.mapType(PreferenceStore.getInstance().getInt
                            ("select_nearby_gener", 3)));
                    Trackers.sendTrackData(follow);
                    showFollowTab();
                    break;
                case 2:
                    TrackHallTabVisit my = new TrackHallTabVisit();
                    my.tab_key = "uc";
                    my.city = "";
                    my.gender = "";
                    Trackers.sendTrackData(my);
                    showMyTab();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Maps nearbyGender to a tracking code: 0 gives "1", 1 gives "2", and 3 or any other value
     * gives "0"; for example, a stored 1 is sent as "2".
     */
    private String getGenderCode() {
        String genderCode;
        switch (this.nearbyGender) {
            case 0:
                genderCode = "1";
                break;
            case 1:
                genderCode = "2";
                break;
            case 3:
                genderCode = "0";
                break;
            default:
                genderCode = "0";
                break;
        }
        return genderCode;
    }

    @Override
    public void onSessionExpired() {
        // The steps run in order: the toast, then logout, then the login dialog tagged with the
        // reason "SESSION_EXPIRE".
        ToastHelper.show(ResourceUtils.getString(R.string.h8));
        UserManager.getInstance().logout();
        ServiceCenter.get(SessionService.class).openLoginDialog(getContext(), "SESSION_EXPIRE");
    }

    /**
     * Updates the player manager's timestamp, sets play type "4" and resets it; it runs after each
     * successful switch to the follow or my tab.
     */
    private void trackTabStats() {
        PlayerManager.getInstance().updateTimestamp();
        PlayerManager.getInstance().updatePlayType("4");
        PlayerManager.getInstance().reset();
    }

    /**
     * 显示我的TAB
     */
    private void showMyTab() {
        try {
            // A CountItem carrying the tab index is posted before the fragments change.
            EventBus.getDefault().post(new CountItem(2));

            // The first selection creates and adds the fragment, which shows it, and then hides
            // the other two.
            if (myFragment == null) {
                myFragment = new MyFragment();
                fragmentManager.beginTransaction().add(R.id.ss, myFragment, MY_FRAGMENT_TAG)
                        .commitAllowingStateLoss();

                hideFragment(followFragment);
                hideFragment(hallFragment);
            } else {
                // Choosing the tab while it is already visible only refreshes it. Otherwise
                // onResume is called by hand, because show and hide transactions do not drive the
                // resume and pause callbacks.
                if (myFragment.isVisible()) {
                    myFragment.refreshView();
                } else {
                    myFragment.onResume();
                    fragmentManager.beginTransaction().show(myFragment)
                            .commitAllowingStateLoss();

                    hideFragment(followFragment);
                    hideFragment(hallFragment);
                }
            }

            trackTabStats();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示关注TAB
     */
    private void showFollowTab() {
        try {
            EventBus.getDefault().post(new CountItem(1));

            if (followFragment == null) {
                followFragment = new HomeFollowFragment();
                fragmentManager.beginTransaction().add(R.id.ss, followFragment, FOLLOW_FRAGMENT_TAG)
                        .commitAllowingStateLoss();

                hideFragment(hallFragment);
                hideFragment(myFragment);

            } else {
                // Choosing the follow tab while it is visible calls onTabHidden. When it is
                // hidden, refreshCurrentTab runs before it is shown.
                if (followFragment.isVisible()) {
                    followFragment.onTabHidden();
                } else {
                    followFragment.refreshCurrentTab();
                    fragmentManager.beginTransaction().show(followFragment)
                            .commitAllowingStateLoss();

                    hideFragment(hallFragment);
                    hideFragment(myFragment);
                }
            }

            trackTabStats();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示热门TAB
     */
    private void showHallTab(boolean isRecommend) {
        try {
            EventBus.getDefault().post(new CountItem(0));

            // The hall is shown again when it is hidden or when isRecommend is false. For example,
            // a login event passes false, so even a visible hall gets onResume and the other tabs
            // are hidden; with true and a visible hall, only hideProgress runs.
            if (hallFragment != null && (!hallFragment.isVisible() || !isRecommend)) {
                hallFragment.onResume();

                fragmentManager.beginTransaction().show(hallFragment)
                        .commitAllowingStateLoss();
                hideFragment(followFragment);
                hideFragment(myFragment);
            }

            // hideProgress runs whenever the hall fragment exists, whether or not it was re-shown.
            if (hallFragment != null) {
                hallFragment.hideProgress();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 隐藏TAB对应的Fragment
     */
    private void hideFragment(Fragment hideF) {
        if (hideF == null) {
            return;
        }

        if (fragmentManager == null) {
            return;
        }

        // Only a visible fragment gets onPause, so a fragment that is already hidden is not paused
        // twice; the hide transaction is committed either way.
        if (hideF.isVisible()) {
            hideF.onPause();
        }

        fragmentManager.beginTransaction().hide(hideF).commitAllowingStateLoss();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    /**
     * 记录当前选中的 TAB key
     */
    public void onEventMainThread(TagItem tag) {
        if (tag != null) {
            this.tabKey = tag.tag;
        }
    }

    public void onEventMainThread(LoginStateEvent state) {
        if (state == null) {
            return;
        }

        // A visitor asking for the follow or my tab is sent to the hall instead. The event object
        // itself is changed, so later subscribers see state 0.
        if ((state.state == 2 || state.state == 1) && UserManager.getInstance().isVisitor()) {
            state.state = 0;
        }

        if (state.state == 0) {
            //都回到第一个推荐的TAB
            tabHost.setChecked(0);
            showHallTab(false);

            //只有当不为 -1，才需要回调 TabSelectedEvent 事件
            if (state.tabIndex != -1) {
                EventBus.getDefault().post(new TabSelectedEvent(state.tabIndex, state.extra));
            }
        } else if (state.state == 1) {
            //关注TAB
            tabHost.setChecked(1);
            showFollowTab();
        } else if (state.state == 2) {
            //我的TAB
            tabHost.setChecked(2);
            showMyTab();
        }
    }

    @Override
    public boolean isTabClickable() {
        // Tabs are clickable only when the sliding view exists and has no vertical offset; a
        // translationY of 0 gives true, and any other value gives false.
        return slidingView != null && slidingView.getTranslationY() == 0;
    }
}
