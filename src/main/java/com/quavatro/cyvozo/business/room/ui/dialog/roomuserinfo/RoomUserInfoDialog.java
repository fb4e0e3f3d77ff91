/*
 * Shows a dialog about one user, with follower and following counts, gold and point totals, follow
 * state, the top gift contributor, an operator web link and report actions. bindUser lets the base
 * class bind the user, adjusts which rows are visible, then starts several network requests whose
 * callbacks fill the views; until they answer, findViews leaves the four counts at zero and the
 * contributor row hidden. Clicks go through onClick, which hands a DialogClickClosure to
 * RoomVisitorAspect; when the closure runs, dispatchOnClick does the base click handling and then
 * picks an action by view id. State shared with the base class includes user, currentLive, isSelf
 * and mainHandler.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveOperAuthResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.portrait.RelationChangeListener;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.contribution.list.ContributeListCtrl;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;
import com.quavatro.cyvozo.user.account.contribution.list.UserAccountInOutResultModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;
import rx.functions.Func1;

public class RoomUserInfoDialog extends RoomUserInfoBaseDialog {
    private static final String TAG = RoomUserInfoDialog.class.getSimpleName();
    /**
     * Empty until operAuthCallback stores a non-error addr; the R.id.l8 click builds its web
     * request from this value.
     */
    private String operAuthUrl = "";
    /**
     * When true, clicks on R.id.es or R.id.m3 do nothing beyond the base click handling.
     */
    private boolean homeDisabled = false;
    private TextView followingsText;
    private TextView goldText;
    private TextView followersText;
    private TextView pointText;
    private ImageView hiddenContributorImage;
    private RelativeLayout contributorLayout;
    private LinearLayout actionBar;
    private LinearLayout firstActionItem;
    private LinearLayout secondActionItem;
    private LinearLayout thirdActionItem;
    private LinearLayout operAuthLayout;
    private Button mentionButton;
    private Button messageButton;
    private Button homeButton;
    private HttpCallback<HttpResponse2<LiveOperAuthResultModel>> operAuthCallback;
    /**
     * Answer to getRelationNum from bindUser; a null data body or a failure leaves the zero counts
     * set in findViews.
     */
    private HttpCallback<HttpResponse2<UserNumrelationsModel>> relationNumCallback = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> response) {
            this.handleResponse(response);
        }

        private void handleResponse(HttpResponse2<UserNumrelationsModel> response) {
            final UserNumrelationsModel numModel = response.getData();
            if (numModel != null) {
                // The two TextViews are set from a Runnable posted to mainHandler rather than
                // inside the callback itself.
                RoomUserInfoBaseDialog.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // num_followings goes into followingsText through isCreator, num_followers
                        // into followersText.
                        RoomUserInfoDialog.this.isCreator(numModel.num_followings);
                        RoomUserInfoDialog.this.setFollowersCount(numModel.num_followers);
                    }
                });
            }
        }

        @Override
        public void onFail(int code, String message) {
        }
    };

    public RoomUserInfoDialog(Activity activity) {
        super(activity);
        // Answer to getLiveOperAuth from bindUser; only a body with dm_error 0 is stored, and the
        // operator row is made visible only when its addr is non-empty.
        this.operAuthCallback = new HttpCallback<HttpResponse2<LiveOperAuthResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<LiveOperAuthResultModel> response) {
                this.handleResponse(response);
            }

            private void handleResponse(HttpResponse2<LiveOperAuthResultModel> response) {
                LiveOperAuthResultModel model = response.getData();
                if (model != null && model.dm_error == 0) {
                    RoomUserInfoDialog.this.operAuthUrl = model.addr;
                    if (!TextUtils.isEmpty(RoomUserInfoDialog.this.operAuthUrl)) {
                        RoomUserInfoDialog.this.operAuthLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
            }
        };

        // Edits the window's current attributes in place: a fixed width from R.dimen.dw and a
        // height that wraps the content.
        this.getWindow().getAttributes().width = this.activity.getResources().getDimensionPixelSize(R.dimen.dw);
        this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.setCanceledOnTouchOutside(true);
        this.setOwnerActivity(activity);
    }

    @Override
    protected void findViews() {
        super.findViews();
        this.followingsText = (TextView) this.findViewById(R.id.kd);
        this.goldText = (TextView) this.findViewById(R.id.lu);
        this.followersText = (TextView) this.findViewById(R.id.kf);
        this.pointText = (TextView) this.findViewById(R.id.lw);
        this.hiddenContributorImage = (ImageView) this.findViewById(R.id.lp);
        this.operAuthLayout = (LinearLayout) this.findViewById(R.id.l8);
        // The operator row is clickable from the start, but operAuthCallback is what makes it
        // VISIBLE once a usable address has arrived.
        this.operAuthLayout.setOnClickListener(this);
        View userInfoLayout = this.findViewById(R.id.ld);
        // The touch listener is attached only when both the view and dialogHelper exist; either
        // being null skips it quietly.
        if(userInfoLayout != null && this.dialogHelper != null) {
            userInfoLayout.setOnTouchListener(this.dialogHelper);
        }

        this.mentionButton = (Button) this.findViewById(R.id.ks);
        this.mentionButton.setOnClickListener(this);
        this.messageButton = (Button) this.findViewById(R.id.ku);
        this.messageButton.setOnClickListener(this);
        this.homeButton = (Button) this.findViewById(R.id.m3);
        this.homeButton.setOnClickListener(this);
        this.portraitView.setOnClickListener(this);
        this.actionBar = (LinearLayout) this.findViewById(R.id.lz);
        this.firstActionItem = (LinearLayout) this.findViewById(R.id.m0);
        this.secondActionItem = (LinearLayout) this.findViewById(R.id.m1);
        this.thirdActionItem = (LinearLayout) this.findViewById(R.id.m2);
        // Shows zero for followings, followers, gold and points so the card has text before the
        // network callbacks fill in real values.
        this.isCreator(0);
        this.setFollowersCount(0);
        this.loadGuardStar(0);
        this.setPointCount(0);
        this.onFinishBinding();
        // Kept GONE until GiftContributorCallback finds a first contributor.
        this.contributorLayout = (RelativeLayout) this.findViewById(R.id.lo);
        this.contributorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
    }

    // Click body reached through the visitor aspect's around advice.
    static final void dispatchOnClick(RoomUserInfoDialog dialog, View view, JoinPoint joinPoint) {
        // Base click handling always runs first; the id chain below then does at most one action,
        // and R.id.jg, or any id not listed, gets nothing more.
        dialog.superOnClick(view);
        int id = view.getId();
        if(id != R.id.jg) {
            if(id != R.id.l3) {
                if(id != R.id.l5) {
                    if(id != R.id.l4) {
                        if(id != R.id.kq) {
                            if(id != R.id.ku) {
                                if(id != R.id.es && id != R.id.m3) {
                                    if(id != R.id.ks) {
                                        // For R.id.l8, opens a web page titled by R.string.eo at
                                        // operAuthUrl with from=user and live_uid set to the shown
                                        // user's id; with no bound user nothing happens.
                                        if(id == R.id.l8 && dialog.user != null) {
                                            RequestParams data = new RequestParams(dialog.operAuthUrl);
                                            data.addParam("from", "user");
                                            data.addParam("live_uid", dialog.user.id);
                                            WebKitParam param = new WebKitParam(ResourceUtils.getString(R.string.eo), data);
                                            InKeWebActivity.openLink(dialog.activity, param);
                                        }

                                        return;
                                    }
                                    else {
                                        // For R.id.ks: the dialog is dismissed at once and
                                        // onFollowUser is called 500 ms later on mainHandler,
                                        // reading user and userActionListener at that moment.
                                        dialog.dismiss();

                                        mainHandler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        if (dialog.userActionListener != null) {
                                                            dialog.userActionListener.onFollowUser(dialog.user);
                                                        }
                                                    }
                                        }, 500);

                                        return;
                                    }
                                }

                                // For R.id.es or R.id.m3: dismisses and opens the shown user's
                                // home unless homeDisabled is set.
                                if(!dialog.homeDisabled) {
                                    dialog.dismiss();
                                    DMGT.openUserHome(dialog.activity, dialog.user.id);
                                    return;
                                }

                                return;
                            }

                            // For R.id.ku: dismisses now and calls onUnfollowUser 500 ms later on
                            // mainHandler, if a listener is set by then.
                            dialog.dismiss();
                            mainHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if(dialog.userActionListener != null) {
                                        dialog.userActionListener.onUnfollowUser(dialog.user);
                                    }
                                }
                            }, 500);

                            return;
                        }

                        // For R.id.kq, toggles the follow state without closing the dialog.
                        dialog.toggleFollow();
                        return;
                    }

                    // For R.id.l4, just closes the dialog.
                    dialog.dismiss();
                    return;
                }

                // For R.id.l5, opens the report dialog through reportUser.
                dialog.reportUser();
                return;
            }

            // For R.id.l3, reports only when the name text matches, as initSJP checks.
            dialog.initSJP();
        }
    }

    /**
     * Builds a JoinPoint from the StaticPart set up in the static block and gives
     * RoomVisitorAspect a closure over this dialog and the view; the click body runs only if the
     * aspect's around advice calls the closure's run.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(RoomUserInfoDialog.onClickStaticPart2, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(new DialogClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private void initSJP() {
        // reportUser runs only when nameText currently shows exactly the R.string.k2 text.
        if(ResourceUtils.getString(R.string.k2).equals(((Object)this.nameText.getText()))) {
            this.reportUser();
        }
    }

    private void reportUser() {
        // Needs user, currentLive and its creator; if any is null the click does nothing. Example:
        // user.id 42 with creator.id 42 passes isrc as true, so the report dialog is told the
        // reported user is the room's creator.
        if(this.user != null && this.currentLive != null && this.currentLive.creator != null) {
            boolean isrc = this.user.id == this.currentLive.creator.id;
            this.showReportDialog(this.activity, isrc, this.user.id, this.currentLive.id);
        }
    }

    @Override
    public void bindUser(UserModel user, boolean isFromRoom, RelationChangeListener callback, String from) {
        // super.bindUser runs first, and the checks below read user, isSelf and currentLive after
        // it has run.
        super.bindUser(user, isFromRoom, callback, from);
        boolean showReportTitle = false;
        // On the viewer's own card the action bar, both action items and the follow control are
        // hidden.
        if(this.isSelf) {
            this.onRoomChanged();
            this.openGuardWebDialog();
            this.actionBar.setVisibility(View.GONE);
            this.setFollowVisible(false);
            this.onFinishBinding();
        }

        // In landscape the follow control is shown only for other users.
        if(this.isLandscape()) {
            if(this.isSelf) {
                this.setFollowVisible(false);
                this.onFinishBinding();
            }
            else {
                this.setFollowVisible(true);
                this.onFinishBinding();
            }

            if(showReportTitle) {
                this.setTitle(ResourceUtils.getString(R.string.k2));
            }
        }

        // All requests are tied to the passed user's id; a null user leaves every count at zero
        // and the optional rows hidden.
        if(user != null) {
            UserInfoCtrl.getRelationNum(this.relationNumCallback, user.id).subscribe();
            UserInfoCtrl.getImpl().getUserRelation(this.relationCallback, user.id);
            UserInfoCtrl.getUserStatisticInOut(user.id).subscribe(this.inOutAction);
            ContributeListCtrl.getContributorList(new GiftContributorCallback(), "" + user.id, "0", "1").subscribe();
            LiveNetManager.getLiveOperAuth(this.operAuthCallback).subscribe();
            String isAdmin = "0";
            // isAdmin becomes "1" when the bound user is the current live's creator or fromGuard
            // is set, and stays "0" otherwise, including when currentLive or its creator is null.
            if(this.user != null && this.currentLive != null && this.currentLive.creator != null && (this.user.id == this.currentLive.creator.id || this.fromGuard)) {
                isAdmin = "1";
            }

            // Null or unsuccessful responses are filtered out, so reportReasonInfo keeps its
            // previous value unless a successful answer arrives.
            LiveNetManager.getReportReasons(isAdmin)
                    .filter(new Func1<HttpResponse2<ReportReasonModel>, Boolean>() {
                        public Boolean call(HttpResponse2<ReportReasonModel> response) {
                            return response == null || !response.isSuccess() ? false : true;
                        }
                    })
                    .doOnNext(new Action1<HttpResponse2<ReportReasonModel>>() {
                        public void call(HttpResponse2<ReportReasonModel> response) {
                            this.handleResponse(response);
                        }

                        private void handleResponse(HttpResponse2<ReportReasonModel> response) {
                            RoomUserInfoDialog.this.reportReasonInfo = response.getData();
                        }
                    })
                    .subscribe(new DefaultSubscriber("RoomUserInfoDialog setData()"));
        }
    }

    /**
     * Each of these count setters formats the number with ViewHelper.formatCount and puts it into
     * its own string resource.
     */
    private void isCreator(int count) {
        this.followingsText.setText(ResourceUtils.getString(R.string.nw,ViewHelper.formatCount(count, 1)));
    }

    private void loadGuardStar(int count) {
        this.goldText.setText(ResourceUtils.getString(R.string.ny,ViewHelper.formatCount(count, 1)));
    }

    private void setPointCount(int count) {
        this.pointText.setText(ResourceUtils.getString(R.string.nx,ViewHelper.formatCount(count, 1)));
    }

    /**
     * A square screen counts as not landscape, since width must be strictly greater than height.
     */
    private boolean isLandscape() {
        DisplayMetrics metrics = ViewHelper.getDisplayMetrics(this.activity);
        return metrics.widthPixels > metrics.heightPixels;
    }

    private void setFollowersCount(int count) {
        this.followersText.setText(ResourceUtils.getString(R.string.nv,ViewHelper.formatCount(count, 1)));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping followCallback after detach keeps later relation changes from reaching the
        // listener that setNotFromRoom stored.
        this.followCallback = null;
        this.unregisterListeners();
    }

    @Override
    public void onRoomChanged() {
        // Rows for this dialog are switched by the methods below: onRoomChanged hides the second
        // action item and onDataChanged shows the first again.
        this.secondActionItem.setVisibility(View.GONE);
    }

    @Override
    public void onDataChanged() {
        this.firstActionItem.setVisibility(View.VISIBLE);
    }

    public void openGuardWebDialog() {
        // Hides both the first and second action items; subscribeGuardLevel below hides only the
        // first.
        this.firstActionItem.setVisibility(View.GONE);
        this.secondActionItem.setVisibility(View.GONE);
    }

    public void subscribeGuardLevel() {
        this.firstActionItem.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cf;
    }

    /**
     * The follow button is hidden only on the viewer's own card. When the screen is not landscape,
     * currentLive is re-read from RoomManager before the title is chosen. Both branches set the
     * same title.
     */
    @Override
    protected void showUser(UserModel user) {
        if(this.isSelf) {
            this.setFollowVisible(false);
            this.onFinishBinding();
        }
        else {
            this.setFollowVisible(true);
            this.onFinishBinding();
        }

        ViewHelper.setFollowText(this.followButton, user.relation);
        this.infoText.setVisibility(View.GONE);
        boolean showReportTitle = false;
        if(this.isLandscape()) {
            this.onRoomChanged();
            if(showReportTitle) {
                if(!this.isSelf) {
                    this.setFollowVisible(true);
                    this.setTitle(ResourceUtils.getString(R.string.k2));
                    this.onFinishBinding();
                }
            }
        }
        else {
            UserModel creator = null;
            // reportUser and bindUser's isAdmin check read this field later; a null here makes
            // reportUser do nothing.
            this.currentLive = RoomManager.ins().currentLive;
            if(this.currentLive != null) {
                creator = this.currentLive.creator;
            }

            if(creator == null || creator.id != user.id) {
                this.setTitle(ResourceUtils.getString(R.string.k2));
            }
            else {
                this.setTitle(ResourceUtils.getString(R.string.k2));
            }
        }
    }

    @Override
    protected void setNotFromRoom(RelationChangeListener callback) {
        // Hides the follow control and the second action item, and stores the callback that
        // onDetachedFromWindow later clears.
        this.setFollowVisible(false);
        this.onFinishBinding();
        this.followCallback = callback;
        this.onRoomChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Answer to getContributorList from bindUser; only the first entry of contributions is used,
     * and a null, errored or empty list leaves the contributor row hidden.
     */
    private class GiftContributorCallback implements HttpCallback<HttpResponse2<GiftContributorListModel>> {
        @Override
        public void onSuccess(HttpResponse2<GiftContributorListModel> response) {
            this.handleResponse(response);
        }

        private void handleResponse(HttpResponse2<GiftContributorListModel> response) {
            if(response == null || response.getData() == null) {
                return;
            }

            GiftContributorListModel respModel = response.getData();
            if(respModel != null && respModel.dm_error == 0 && respModel.contributions != null && !respModel
                    .contributions.isEmpty()) {
                GiftContributorModel contributorModel = respModel.contributions.get(0);
                // hide == 1 shows the hidden-contributor image instead of the avatar; any other
                // value shows backgroundView, loading the portrait only when both user and
                // portrait are set.
                if(contributorModel.hide == 1) {
                    RoomUserInfoDialog.this.hiddenContributorImage.setVisibility(View.VISIBLE);
                    RoomUserInfoDialog.this.backgroundView.setVisibility(View.GONE);
                }
                else {
                    RoomUserInfoDialog.this.hiddenContributorImage.setVisibility(View.GONE);
                    RoomUserInfoDialog.this.backgroundView.setVisibility(View.VISIBLE);
                    if(contributorModel.user != null && contributorModel.user.portrait != null) {
                        RoomUserInfoDialog.this.loadAvatar(contributorModel.user.portrait, RoomUserInfoDialog
                                .this.backgroundView);
                    }
                }

                // The row is clickable, but its id R.id.lo matches no case in dispatchOnClick, so
                // only the base click handling runs for it.
                RoomUserInfoDialog.this.contributorLayout.setVisibility(View.VISIBLE);
                RoomUserInfoDialog.this.contributorLayout.setOnClickListener(RoomUserInfoDialog.this);
            }
        }

        @Override
        public void onFail(int code, String message) {
        }
    }

    /**
     * Consumer of getUserStatisticInOut from bindUser; gold and point hold the last values it
     * received.
     */
    private Action1<HttpResponse2<UserAccountInOutResultModel>> inOutAction = new Action1
            <HttpResponse2<UserAccountInOutResultModel>>() {
        private int gold;
        private int point;

        public void call(HttpResponse2<UserAccountInOutResultModel> response) {
            this.handleResult(response);
        }

        private void handleResult(HttpResponse2<UserAccountInOutResultModel> response) {
            // A successful response with no inout data, an unsuccessful one and a null one all end
            // with gold and points shown as zero.
            if(response != null && response.isSuccess()) {
                this.onSuccessResult(response);
            }
            else {
                this.onFailResult(response);
            }
        }

        private void onSuccessResult(HttpResponse2<UserAccountInOutResultModel> response) {
            UserAccountInOutResultModel resultModel = response.getData();
            if(resultModel != null && resultModel.inout != null) {
                this.gold = resultModel.inout.gold;
                this.point = resultModel.inout.point;
            }
            else {
                this.gold = 0;
                this.point = 0;
            }

            RoomUserInfoDialog.this.loadGuardStar(this.gold);
            RoomUserInfoDialog.this.setPointCount(this.point);
        }

        private void onFailResult(HttpResponse2<UserAccountInOutResultModel> response) {
            UserAccountInOutResultModel resultModel = response == null ? null : response.getData();
            if(resultModel == null || resultModel.inout == null) {
                this.gold = 0;
                this.point = 0;
            }

            RoomUserInfoDialog.this.loadGuardStar(0);
            RoomUserInfoDialog.this.setPointCount(0);
        }

    };
    /**
     * Answer to getUserRelation from bindUser; with dm_error 0 and a bound user it stores the
     * relation, derives isFollowing from it and refreshes the follow button text.
     */
    private UserFollowManager.UserRelationCallback relationCallback = new UserFollowManager.UserRelationCallback() {
        @Override
        public void onRelationLoaded(UserRelationModel model) {
            if(model != null && model.dm_error == 0 && RoomUserInfoDialog.this.user != null) {
                RoomUserInfoDialog.this.user.relation = model.relation;
                RoomUserInfoDialog.this.user.isFollowing = ViewHelper.isFollowing(RoomUserInfoDialog.this.user.relation);
                ViewHelper.setFollowText(RoomUserInfoDialog.this.followButton, RoomUserInfoDialog.this.user.relation);
            }

        }

        @Override
        public void onRelationError(int code, String message) {
        }
    };
    /**
     * Describes the execution of onClick; the static block sets it, so it is ready before the
     * first onClick builds a JoinPoint from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart2;

    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomUserInfoDialog.java", RoomUserInfoDialog.class);
        // The StaticPart records the method kind, signature, declaring class and parameter name
        // for the onClick join point.
        RoomUserInfoDialog.onClickStaticPart2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog", "android.view.View",
                "v", "", "void"), 185);
    }

    static {
        // Runs once when the class loads, so onClickStaticPart2 is never null when onClick uses
        // it.
        RoomUserInfoDialog.ajc$preClinit();
    }

    // Lets the static click body run the base class click handling.
    private void superOnClick(View view) {
        super.onClick(view);
    }
}
