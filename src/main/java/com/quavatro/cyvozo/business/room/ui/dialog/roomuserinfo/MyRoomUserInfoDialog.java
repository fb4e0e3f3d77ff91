/*
 * Shows a room user's profile card and fills it from network replies. After bindUser starts its
 * requests for relation counts, in/out statistics, the top contribution and report reasons, each
 * reply builds a Runnable that updates counters, gold and point text or the background avatar.
 * Each Runnable is posted to one static Handler unless isAttached or isLoading is set, in which
 * case it is queued in pendingTasks, which is cleared on detach. Clicks pass through
 * RoomVisitorAspect's around advice into handleClick, which dispatches by view id to dismiss,
 * report, chat, follow-listener or user-home actions, while showUser and setNotFromRoom decide
 * which bars and buttons are visible.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomDismissEvent;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.portrait.RelationChangeListener;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.UserAccountInOutResultModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Also listens to a ViewPager, but only page selection has an effect: it chooses which of the
 * three tab icons is opaque.
 */
public class MyRoomUserInfoDialog extends RoomUserInfoBaseDialog implements ViewPager.OnPageChangeListener {
    private static final String TAG = MyRoomUserInfoDialog.class.getSimpleName();
    /**
     * Built once at class load with the no-argument constructor, so it uses the looper of the
     * thread that loads the class; every instance shares it for result tasks and for the 500 ms
     * delayed listener calls.
     */
    private static Handler mainHandler = new Handler();
    private FrameLayout maskLayout;
    private RelativeLayout dismissLayout;
    private TextView goldCountView;
    private TextView goldCountAltView;
    private View followingLayout;
    private TextView followingCountText;
    private View followerLayout;
    private TextView followerCountText;
    private View contributionLayout;
    private TextView pointText;
    private ImageView firstTabIcon;
    private ImageView secondTabIcon;
    private ImageView thirdTabIcon;
    private View relationBar;
    private View actionBar;
    private Button actionButton;
    private View secondaryBar;
    private Button secondaryButton;
    private View tertiaryBar;
    private Button tertiaryButton;
    /**
     * Set through setFromRoom and reset to false by the constructor; when true, dismissAndReport
     * also posts a RoomDismissEvent.
     */
    private boolean fromRoom;
    /**
     * Taken from RoomManager in bindUser; the report click opens the report dialog only while this
     * is non-null, because it needs the live id.
     */
    private LiveModel currentLive;
    /**
     * Result tasks held back while isAttached or isLoading is true instead of being posted;
     * onDetachedFromWindow empties it.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isAttached = false;

    public MyRoomUserInfoDialog(Activity context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.fromRoom = false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        this.dismissLayout = (RelativeLayout) findViewById(R.id.k6);
        // Every clickable view registers this dialog as its listener, so all their clicks go
        // through onClick and the aspect.
        this.dismissLayout.setOnClickListener(this);
        this.maskLayout = (FrameLayout) findViewById(R.id.jg);
        this.maskLayout.setOnClickListener(this);
        View touchArea = findViewById(R.id.ld);
        // Either view may be absent, so the touch listener is attached only when both the touch
        // area and dialogHelper exist.
        if (touchArea != null && dialogHelper != null) {
            touchArea.setOnTouchListener(dialogHelper);
        }
        this.goldCountView = (TextView) findViewById(R.id.kn);
        this.goldCountAltView = (TextView) findViewById(R.id.kx);
        this.followingLayout = findViewById(R.id.kc);
        this.followingLayout.setOnClickListener(this);
        this.followingCountText = (TextView) findViewById(R.id.kd);
        this.followerLayout = findViewById(R.id.ke);
        this.followerLayout.setOnClickListener(this);
        this.followerCountText = (TextView) findViewById(R.id.kf);
        this.contributionLayout = findViewById(R.id.kg);
        this.contributionLayout.setOnClickListener(this);
        this.pointText = (TextView) findViewById(R.id.kh);
        this.firstTabIcon = (ImageView) findViewById(R.id.kk);
        this.secondTabIcon = (ImageView) findViewById(R.id.kl);
        this.thirdTabIcon = (ImageView) findViewById(R.id.km);
        this.relationBar = findViewById(R.id.kp);
        this.actionBar = findViewById(R.id.kr);
        this.actionButton = (Button) findViewById(R.id.ks);
        this.actionButton.setOnClickListener(this);
        this.secondaryBar = findViewById(R.id.kt);
        this.secondaryButton = (Button) findViewById(R.id.ku);
        this.secondaryButton.setOnClickListener(this);
        this.tertiaryBar = findViewById(R.id.kv);
        this.tertiaryButton = (Button) findViewById(R.id.kw);
        this.tertiaryButton.setOnClickListener(this);
        // After binding, both relation counters read 0 until relationHandler delivers real counts.
        onFinishBinding();
        isCreator(0);
        loadGuardStar(0);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
    }

    /**
     * Describes the execution of onClick; it is built once in the static initializer and reused by
     * every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyRoomUserInfoDialog.java", MyRoomUserInfoDialog.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog", "android.view.View", "v", "", "void"), 178);
    }

    /**
     * Runs when the aspect proceeds with a click. The base class onClick always runs first, then
     * the view id picks one action; ids with no branch, and the mask id, get nothing beyond the
     * base call.
     */
    static final void handleClick(final MyRoomUserInfoDialog dialog, View v, JoinPoint joinPoint) {
        dialog.superOnClick(v);
        int id = v.getId();
        if (id == R.id.k6) {
            dialog.dismiss();
        } else if (id == R.id.jg) {
            // clicks on the mask layout are consumed without action
        } else if (id == R.id.l5) {
            if (dialog.currentLive != null) {
                dialog.showReportDialog(dialog.activity, false, dialog.user.id, dialog.currentLive.id);
            }
        } else if (id == R.id.l4) {
            dialog.dismiss();
        } else if (id == R.id.kq) {
            // Follow toggling for the follow button id is inherited behaviour reached through the
            // dialog reference.
            dialog.toggleFollow();
        } else if (id == R.id.ku) {
            dialog.dismissAndOpenChat();
        } else if (id == R.id.ks) {
            dialog.dismissAndReport();
        } else if (id == R.id.kw) {
            // The user home is opened with the activity and user id before the dialog is
            // dismissed.
            DMGT.openUserHome(dialog.activity, dialog.user.id);
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // the click runs through the visitor aspect's around advice, which then calls handleClick
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The closure carries the dialog, the view and the join point, so the aspect can invoke
        // handleClick with them when it proceeds.
        RoomVisitorAspect.getInstance().aroundClick(new MyDialogClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dismisses at once, then calls the listener's onUnfollowUser with the bound user 500 ms
     * later; the listener is checked when the delayed task runs, so a listener cleared during the
     * delay is skipped.
     */
    private void dismissAndOpenChat() {
        dismiss();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyRoomUserInfoDialog.this.userActionListener != null) {
                    MyRoomUserInfoDialog.this.userActionListener.onUnfollowUser(MyRoomUserInfoDialog.this.user);
                }
            }
        }, 500L);
    }

    /**
     * Follows the same delayed pattern but calls onFollowUser, and when fromRoom is set it first
     * posts a RoomDismissEvent on the default EventBus.
     */
    private void dismissAndReport() {
        dismiss();
        if (this.fromRoom) {
            EventBus.getDefault().post(new RoomDismissEvent());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyRoomUserInfoDialog.this.userActionListener != null) {
                    MyRoomUserInfoDialog.this.userActionListener.onFollowUser(MyRoomUserInfoDialog.this.user);
                }
            }
        }, 500L);
    }

    @Override
    public void bindUser(UserModel userModel, boolean z, RelationChangeListener relationChangeListener, String str) {
        super.bindUser(userModel, z, relationChangeListener, str);
        UserInfoCtrl.getRelationNum(this.relationHandler, userModel.id).subscribe();
        UserInfoCtrl.getUserStatisticInOut(userModel.id).subscribe(inOutAction);
        UserInfoCtrl.getUserStatisticContribution(userModel.id, 0, 1).subscribe(contributionAction);
        this.currentLive = RoomManager.ins().currentLive;
        loadReportReasons();
    }

    private void loadReportReasons() {
        // Sends "1" when fromGuard is set and "0" otherwise. Null or unsuccessful responses are
        // filtered out before doOnNext, so reportReasonInfo is replaced only by a successful
        // reply's data.
        LiveNetManager.getReportReasons(this.fromGuard ? "1" : "0").filter(new Func1<HttpResponse2<ReportReasonModel>, Boolean>() {
            public Boolean isSuccess(HttpResponse2<ReportReasonModel> response) {
                if (response == null) {
                    return false;
                }
                return response.isSuccess();
            }

            @Override
            public Boolean call(HttpResponse2<ReportReasonModel> response) {
                return this.isSuccess(response);
            }
        }).doOnNext(new Action1<HttpResponse2<ReportReasonModel>>() {
            public void storeReportReasons(HttpResponse2<ReportReasonModel> response) {
                MyRoomUserInfoDialog.this.reportReasonInfo = response.getData();
            }

            @Override
            public void call(HttpResponse2<ReportReasonModel> response) {
                this.storeReportReasons(response);
            }
        }).subscribe(new DefaultSubscriber("RoomUserInfoDialog getReportReasonData()"));
    }

    /**
     * Writes the count as decimal text into followingCountText; relationHandler passes
     * num_followings here, e.g. 12 shows as "12".
     */
    private void isCreator(int count) {
        this.followingCountText.setText(String.valueOf(count));
    }

    /**
     * Writes the count as decimal text into followerCountText; relationHandler passes
     * num_followers here.
     */
    private void loadGuardStar(int count) {
        this.followerCountText.setText(String.valueOf(count));
    }

    /**
     * Skipped when pointText is null; inOutAction calls it with the reply's point value.
     */
    private void setPointCount(int pointCount) {
        if (this.pointText != null) {
            this.pointText.setText(String.valueOf(pointCount));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Any queued result tasks are dropped once the dialog's window is detached.
        super.onDetachedFromWindow();
        this.pendingTasks.clear();
    }

    public void setFromRoom(boolean fromRoom) {
        this.fromRoom = fromRoom;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onRoomChanged() {
        this.secondaryBar.setVisibility(View.GONE);
        this.secondaryButton.setVisibility(View.GONE);
    }

    private void showSecondaryActions() {
        this.secondaryBar.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.VISIBLE);
    }

    public void openGuardWebDialog() {
        // Only shows the tertiary bar and its button, which opens the user home when clicked.
        this.tertiaryBar.setVisibility(View.VISIBLE);
        this.tertiaryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged() {
        // Shows the action bar and button, whose click runs dismissAndReport; subscribeGuardLevel
        // hides them again.
        this.actionBar.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
    }

    public void subscribeGuardLevel() {
        this.actionBar.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
    }

    public void initSJP() {
        // Only hides the inherited name text.
        this.nameText.setVisibility(View.GONE);
    }

    /**
     * Uses only the first contribution: on a successful reply whose dm_error is 0 and whose list
     * is non-empty, that user's portrait is loaded into backgroundView, which is then shown; every
     * other case leaves the background untouched.
     */
    private Action1<HttpResponse2<GiftContributorListModel>> contributionAction = new Action1<HttpResponse2<GiftContributorListModel>>() {
        @Override
        public void call(HttpResponse2<GiftContributorListModel> response) {
            handleResponse(response);
        }

        private void handleResponse(HttpResponse2<GiftContributorListModel> response) {
            if (response != null && response.isSuccess()) {
                handleSuccess(response);
            } else {
                handleFailure(response);
            }
        }

        private void handleSuccess(HttpResponse2<GiftContributorListModel> response) {
            final GiftContributorListModel model = response.getData();
            if (model != null && model.dm_error == 0 && model.contributions != null && !model.contributions.isEmpty()) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // An exception while loading, such as a null user on the first entry, is
                        // printed and swallowed, so setVisibility is skipped.
                        try {
                            MyRoomUserInfoDialog.this.loadAvatar(model.contributions.get(0).user.portrait, backgroundView);
                            backgroundView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                };
                // The dispatch rule every result task follows: queue while attached or loading,
                // otherwise post to the shared handler.
                if (isAttached || isLoading) {
                    pendingTasks.add(task);
                } else {
                    mainHandler.post(task);
                }
            }
        }

        private void handleFailure(HttpResponse2<GiftContributorListModel> response) {
        }
    };
    /**
     * Fills the gold and point views from the in/out statistics. For the user themselves the gold
     * text goes into goldCountAltView and goldCountView is hidden; for others it is the reverse,
     * with the alt view INVISIBLE so it keeps its space. Gold 250, for example, is formatted
     * through R.string.mb with "250".
     */
    private Action1<HttpResponse2<UserAccountInOutResultModel>> inOutAction = new Action1<HttpResponse2<UserAccountInOutResultModel>>() {
        @Override
        public void call(HttpResponse2<UserAccountInOutResultModel> response) {
            handleResponse(response);
        }

        private void handleResponse(HttpResponse2<UserAccountInOutResultModel> response) {
            if (response != null && response.isSuccess()) {
                handleSuccess(response);
            } else {
                handleFailure(response);
            }
        }

        private void handleSuccess(HttpResponse2<UserAccountInOutResultModel> response) {
            final UserAccountInOutResultModel model = response.getData();
            if (model != null && model.inout != null) {
                // point is read when the reply arrives, while gold is read later, when the task
                // runs.
                final int num = model.inout.point;
                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        if (isSelf) {
                            if (goldCountView != null) {
                                goldCountView.setVisibility(View.GONE);
                            }
                            if (goldCountAltView != null) {
                                goldCountAltView.setVisibility(View.VISIBLE);
                                goldCountAltView.setText(ResourceUtils.getString(R.string.mb, String.valueOf(model.inout.gold)));
                            }
                        } else {
                            if (goldCountView != null) {
                                goldCountView.setVisibility(View.VISIBLE);
                                goldCountView.setText(ResourceUtils.getString(R.string.mb, String.valueOf(model.inout.gold)));
                            }
                            if (goldCountAltView != null) {
                                goldCountAltView.setVisibility(View.INVISIBLE);
                            }
                        }
                        // The point count is set in both the self and the other-user branch.
                        setPointCount(num);
                    }
                };
                if (isAttached || isLoading) {
                    pendingTasks.add(task);
                } else {
                    mainHandler.post(task);
                }
            } else {
                // A successful reply without inout data hides both gold views like a failure does,
                // and leaves the point text unchanged.
                Runnable task = new Runnable() {
                    public void run() {
                        if (goldCountView != null) {
                            goldCountView.setVisibility(View.GONE);
                        }
                        if (goldCountAltView != null) {
                            goldCountAltView.setVisibility(View.INVISIBLE);
                        }
                    }
                };
                if (isAttached || isLoading) {
                    pendingTasks.add(task);
                } else {
                    mainHandler.post(task);
                }
            }
        }

        // Also reached for a null response, since handleResponse sends anything that is not a
        // success here.
        private void handleFailure(HttpResponse2<UserAccountInOutResultModel> response) {
            Runnable task = new Runnable() {
                public void run() {
                    if (goldCountView != null) {
                        goldCountView.setVisibility(View.GONE);
                    }
                    if (goldCountAltView != null) {
                        goldCountAltView.setVisibility(View.INVISIBLE);
                    }
                }
            };
            if (isAttached || isLoading) {
                pendingTasks.add(task);
            } else {
                mainHandler.post(task);
            }
        }
    };
    /**
     * Passed to getRelationNum. A successful reply with data writes the following and follower
     * counts; null data or onFail leaves the zeros set in findViews.
     */
    private HttpCallback<HttpResponse2<UserNumrelationsModel>> relationHandler = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> response) {
            handleSuccess(response);
        }

        @Override
        public void onFail(int statusCode, String error) {
        }

        private void handleSuccess(HttpResponse2<UserNumrelationsModel> response) {
            final UserNumrelationsModel model = response.getData();
            if (model != null) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        MyRoomUserInfoDialog.this.isCreator(model.num_followings);
                        MyRoomUserInfoDialog.this.loadGuardStar(model.num_followers);
                    }
                };
                if (isAttached || isLoading) {
                    pendingTasks.add(task);
                } else {
                    mainHandler.post(task);
                }
            }
        }
    };

    @Override
    public void onPageSelected(int arg0) {
        // Positions 0 to 2 make the matching tab icon fully opaque and the other two fully
        // transparent; any other position changes nothing.
        switch (arg0) {
            case 0:
                selectFirstTab();
                break;

            case 1:
                selectSecondTab();
                break;

            case 2:
                selectThirdTab();
                break;

            default:
                break;
        }
    }

    private void selectFirstTab() {
        this.firstTabIcon.setAlpha(1.0f);
        this.secondTabIcon.setAlpha(0.0f);
        this.thirdTabIcon.setAlpha(0.0f);
    }

    private void selectSecondTab() {
        this.firstTabIcon.setAlpha(0.0f);
        this.secondTabIcon.setAlpha(1.0f);
        this.thirdTabIcon.setAlpha(0.0f);
    }

    private void selectThirdTab() {
        this.firstTabIcon.setAlpha(0.0f);
        this.secondTabIcon.setAlpha(0.0f);
        this.thirdTabIcon.setAlpha(1.0f);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.c8;
    }

    @Override
    protected void showUser(UserModel userInfo) {
        // For the user themselves the follow control and infoText are hidden, the relation bar
        // becomes INVISIBLE so it keeps its space, and goldCountAltView is shown; for another user
        // each of these is reversed.
        if (this.isSelf) {
            setFollowVisible(false);
            onFinishBinding();
            this.relationBar.setVisibility(View.INVISIBLE);
            this.goldCountAltView.setVisibility(View.VISIBLE);
            this.infoText.setVisibility(View.GONE);
        } else {
            setFollowVisible(true);
            onFinishBinding();
            this.infoText.setVisibility(View.VISIBLE);
            this.relationBar.setVisibility(View.VISIBLE);
            this.goldCountAltView.setVisibility(View.INVISIBLE);
        }
        // Both branches then set the follow text from the user's relation and show the secondary
        // and action buttons.
        ViewHelper.setFollowText(followButton, userInfo.relation);
        showSecondaryActions();
        onDataChanged();
    }

    @Override
    protected void setNotFromRoom(RelationChangeListener listener) {
        setFollowVisible(false);
        onFinishBinding();
        this.infoText.setVisibility(View.GONE);
        this.followCallback = listener;
        onRoomChanged();
        onDataChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Lets the static handleClick reach the base class onClick, which it cannot call through super
     * itself.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }
}
