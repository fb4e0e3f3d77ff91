/*
 * Hosts the personal-center page. onPrepare inflates the layout, creates the MyViewPresenter,
 * binds the views and registers event listeners, which stay registered until the view leaves the
 * window. Each time the page is marked shown or resumed, it reloads user, asset and relation data
 * through the presenter and the MineHomeHeadView header, and the results come back through the
 * AccountUpdateListener callbacks. The userInfoLoading flag allows one user-info request at a
 * time, and pageType, set by CountItem events, gates the refresh in onResume2. Buttons open the
 * gains page, charging or profile editing, or log the user out.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.viewdata.CountItem;
import com.quavatro.cyvozo.business.user.SelfCenterCacheHolder;
import com.quavatro.cyvozo.business.user.account.event.BooleanHolder;
import com.quavatro.cyvozo.business.user.account.presenter.MyViewPresenter;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.account.ui.callback.AccountUpdateListener;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.LoginStateEvent;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.red.dot.RedDotHelper;
import com.quavatro.cyvozo.mechanism.red.dot.view.RedDotView2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 * 个人中心
 */

public class MineView extends CyvoZoBaseView implements View.OnClickListener, AccountUpdateListener {
    private static final String TAG = MineView.class.getSimpleName();

    private ImageView settingIcon;
    private ImageView starIcon;
    private TextView nicknameText;
    private TextView starlightText;
    private TextView beanText;
    private TextView diamondText;

    private RedDotView2 diamondRedDot;
    private RedDotView2 beanRedDot;

    private MineHomeHeadView headView;
    private UserModel userModel;//用户信息

    //注销登陆的view
    private View logoutView;
    private View rechargeArrow;
    private View rechargeView;  // 前往充值页

    /**
     * Starts at 2 so that onResume2 refreshes even before any CountItem event has arrived; any
     * other value skips that refresh.
     */
    private int pageType = 2;

    private MyViewPresenter accountPresenter;

    /**
     * Set before a user-info request and cleared in onUserInfoResult.
     */
    protected boolean userInfoLoading = false;

    public MineView(Context context) {
        super(context);
    }

    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The layout must exist before hideProgress binds views, and headView must be bound before
        // registerEvents calls headView.register().
        setContentView(R.layout.e0);
        accountPresenter = new MyViewPresenter(this);
        hideProgress();
        registerEvents();
    }

    /**
     * initialize all views
     */
    private void hideProgress() {
        headView = (MineHomeHeadView) findViewById(R.id.t_);

        rechargeArrow = findViewById(R.id.ta);
        rechargeArrow.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.tf);

        settingIcon = (ImageView) findViewById(R.id.tc);
        settingIcon.setOnClickListener(this);

        beanText = (TextView) findViewById(R.id.td);

        rechargeView = findViewById(R.id.th);
        rechargeView.setOnClickListener(this);

        starIcon = (ImageView) findViewById(R.id.tj);
        diamondText = (TextView) findViewById(R.id.tk);//钻石
        starlightText = (TextView) findViewById(R.id.tm);

        logoutView = findViewById(R.id.to);
        logoutView.setOnClickListener(this);

        // The red dots sit at the start of the diamond and bean texts; onResume2 binds them to
        // their dot keys.
        diamondRedDot = RedDotHelper.getInstance().createDot(getContext(), diamondText, Gravity.START | Gravity.CENTER_VERTICAL);
        beanRedDot = RedDotHelper.getInstance().createDot(getContext(), beanText, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void markShown() {
        super.markShown();

        // With no network, a toast is shown, but the login check and the requests below still run.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            ToastHelper.show(ResourceUtils.getString(R.string.hx));
        }
        // When logged out, the header is reset and nothing is requested. When logged in, the
        // cached follow and fan counts show first, then user info, relation counts and statistics
        // are requested.
        setIsLogin(UserManager.getInstance().isLogin());
        if (UserManager.getInstance().isLogin()) {
            setData(UserManager.getInstance().getUser());
            headView.setCacheData(SelfCenterCacheHolder.getInstance().getModel());
            loadUserInfo(false);
            headView.loadRelationNum();
            accountPresenter.getViewModel().getUserStatisticInfo();
        }

        // With a delay of 0, the layout request runs on a later pass of the main thread's message
        // queue, after the updates above.
        postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }
                , 0);
        pageShown = false;
    }

    @Override
    public void updateAssets(String diamondAmount, String lightAmount, int beanAmount, double moneyAmount) {
        // Amounts get unit suffixes, so a beanAmount of 30 shows "30 映币".
        beanText.setText(beanAmount + " 映币");
        starlightText.setText(lightAmount + " 星光");
        diamondText.setText(diamondAmount + " 钻石");
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Only when pageType is 2 does resuming refresh data, bind the red dots to keys "100101"
        // and "100201", and start the presenter. onPause stops the presenter whether or not it was
        // started here.
        if (pageType == 2) {
            loadUserInfo(true);
            accountPresenter.getViewModel().getUserStatisticInfo();
            headView.loadRelationNum();
            RedDotHelper.getInstance().bindDot("100101", diamondRedDot);
            RedDotHelper.getInstance().bindDot("100201", beanRedDot);
            accountPresenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        accountPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountPresenter.destroy();
    }

    private void setIsLogin(boolean isLogin) {
        headView.setIsLogin(isLogin);
    }

    private void setData(UserModel userModel) {
        // A null model is ignored, so the header keeps its last user.
        if (userModel == null)
            return;
        this.userModel = userModel;
        headView.loadUser(userModel, false);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo(boolean isForce) {
        // Returns when a request is in flight, the user is logged out or the uid is 0. In those
        // cases the flag is not set, so there is nothing to clear.
        if (userInfoLoading || !UserManager.getInstance().isLogin() || UserManager.getInstance().getUid() == 0) {
            return;
        }
        markUserInfoLoading();
        accountPresenter.getViewModel().getUserInfo();
    }

    public void markUserInfoLoading() {
        userInfoLoading = true;
    }

    @Override
    public void onUserInfoResult(boolean isSuccess, UserResultModel resultModel) {
        // The flag is cleared whatever the outcome, so a failed request does not block the next
        // loadUserInfo. On success the header is updated and the user is stored in UserManager.
        userInfoLoading = false;
        if (isSuccess && resultModel != null && resultModel.user != null) {
            setData(resultModel.user);
            UserManager.getInstance().setUser(resultModel.user);
        }
    }

    /**
     * For id 1001 with uri 0, this resets the header for the login state and requests user info;
     * other uri values are ignored.
     */
    private MessageListener loginChangeListener = new MessageListener() {
        @Override
        public void onMessage(int msgId, int uri, int arg2, Object obj) {
            if (uri == 0) {
                setIsLogin(UserManager.getInstance().isLogin());
                loadUserInfo(true);
            }
        }
    };

    private MessageListener loginStateListener = new MessageListener() {
        @Override
        public void onMessage(int msgId, int uri, int arg2, Object obj) {
            setIsLogin(UserManager.getInstance().isLogin());
        }
    };

    /**
     * Id 50103 also reloads the header inside MineHomeHeadView. Here it requests user info, and
     * the loading flag stops requests from overlapping.
     */
    private MessageListener logoutListener = new MessageListener() {
        @Override
        public void onMessage(int msgId, int uri, int arg2, Object obj) {
            loadUserInfo(false);
        }
    };

    /**
     * Refreshes the relation counts only for uri 0 and only while logged in.
     */
    private MessageListener userRefreshListener = new MessageListener() {
        @Override
        public void onMessage(int msgId, int uri, int arg2, Object obj) {
            if (uri == 0 && UserManager.getInstance().isLogin()) {
                headView.loadRelationNum();
            }
        }
    };
    private MessageListener statisticListener = new MessageListener() {
        @Override
        public void onMessage(int msgId, int uri, int arg2, Object obj) {
            accountPresenter.getViewModel().getUserStatisticInfo();
        }
    };

    private void registerEvents() {
        // Each id registered here has a matching unregister in unregisterEvents, which runs from
        // onDetachedFromWindow; the header's own listeners follow the same pairing.
        EventBus.getDefault().register(this);
        EventCenter.getInstance().register(1001, this.loginChangeListener);
        headView.register();
        EventCenter.getInstance().register(1002, this.loginStateListener);
        EventCenter.getInstance().register(50102, this.userRefreshListener);
        EventCenter.getInstance().register(50103, this.logoutListener);
        EventCenter.getInstance().register(2079, this.statisticListener);
    }

    private void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().unregister(1001, this.loginChangeListener);
        headView.unregister();
        EventCenter.getInstance().unregister(1002, this.loginStateListener);
        EventCenter.getInstance().unregister(50102, this.userRefreshListener);
        EventCenter.getInstance().unregister(50103, this.logoutListener);
        EventCenter.getInstance().unregister(2079, this.statisticListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEvents();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 800 ms of the previous one are dropped.
        if (ClickUtils.isFastClick(800L, v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ta: {

                // Opening the gains page refreshes the bean red dot.
                RedDotHelper.getInstance().refreshDot("100201", beanRedDot);

                DMGT.openMyGain(getContext());
                break;
            }

            // 充值
            case R.id.th: {
                // Opens the charge page with source "uc" and sends a first-recharge track with
                // enter "uc" and stage "pub".
                ServiceCenter.get(ChargeService.class).openChargeActivity(getContext(), "uc", "click_charge");
                TrackPayFirstRecharge rechargeData = new TrackPayFirstRecharge();
                rechargeData.enter = "uc";
                rechargeData.stage = "pub";
                Trackers.getTracker().track(rechargeData);
                break;
            }

            // profile settings: the edit page
            case R.id.tc:
                DMGT.openUserInfoEdit(getContext(), "", "uc");
                break;

            // 注销登陆
            case R.id.to:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // Follow sync data is cleared before UserManager logs out. The state events are posted
        // after that, then the login dialog opens with "CLICK_LOGOUT", and the phone-binding state
        // is reset last.
        FollowSyncManager.getInstance().clear();
        UserManager.getInstance().logout();
        EventBus.getDefault().post(new LoginStateEvent(0));
        EventBus.getDefault().post(new BooleanHolder(true));
        ServiceCenter.get(SessionService.class).openLoginDialog(getContext(), "CLICK_LOGOUT");

        ChatPhoneBindManager.getInstance().reset();
    }

    public void onEventMainThread(CountItem pageMsg) {
        // A CountItem's count becomes pageType, which onResume2 compares with 2.
        if (pageMsg != null) {
            pageType = pageMsg.count;
        }
    }

    /**
     * Refreshes the statistics when a gift wall link event is posted on EventBus.
     */
    public void onEventMainThread(GiftWallLinkInfo info) {
        //礼物墙刷新
        accountPresenter.getViewModel().getUserStatisticInfo();
    }

}
