/*
 * Base bottom-style card dialog that shows a room user's profile (avatar, nickname, gender, level,
 * location, description, shown uid, verification text, privilege icons, guard-star entry) and lets
 * the viewer follow or unfollow, report, or open guard and home pages. The constructor inflates
 * the subclass layout, then findViews caches views and registerListeners hooks EventCenter so room
 * events close the card; listeners are removed again in onDetachedFromWindow. bindUser is the main
 * entry: it fills the views from a UserModel, starts the liver-level, guard-star and
 * join-room-privilege requests, and hands room-specific work to the abstract showUser or
 * setNotFromRoom. Clicks go through RoomVisitorAspect before onClickInternal dispatches by view
 * id, and toggleFollow logs the action and calls the follow service, updating the button through
 * updateRelation.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.entity.GuardStarModel;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.popup.ReportView;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.user.account.model.LiverLevelInfo;
import com.quavatro.cyvozo.business.user.account.model.LiverLevelModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.portrait.RelationChangeListener;
import com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.chatter.ChatterEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcVipIcon;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public abstract class RoomUserInfoBaseDialog extends CommonDialog {
    /**
     * Log tag; no line in this class reads it.
     */
    private static final String TAG = RoomUserInfoDialog.class.getSimpleName();

    protected CyvoZoBaseActivity activity;
    protected View.OnTouchListener dialogHelper;

    /**
     * Profile currently shown; null until bindUser runs, and every later click, follow and request
     * path reads it.
     */
    protected UserModel user = null;
    /**
     * Normalised source page passed to follow logging; bindUser maps its argument onto "live",
     * "mlive" or "game".
     */
    protected String fromPage = "live";

    protected SimpleDraweeView avatarView;
    protected TextView nameText;
    protected TextView infoText;

    protected SimpleDraweeView portraitView;
    protected SimpleDraweeView liverLevelIcon;
    protected SimpleDraweeView rankIcon;//等级：图片
    protected SimpleDraweeView backgroundView;

    protected TextView nicknameText;//昵称
    protected ImageView genderIcon;//性别：图标
    protected ImageView levelIcon;//等级图标

    protected TextView locationText;//地址
    protected TextView signatureText;
    protected TextView descriptionText;//描述

    private TextView uidText;
    protected Button followButton;//关注按钮

    /**
     * Notified by updateRelation on each relation change; bindUser passes its own followCallback
     * argument to setNotFromRoom rather than storing it here.
     */
    protected RelationChangeListener followCallback;

    /**
     * Reasons shown by the report sheet; getReportReasons uses them only when the model reports
     * success and the list is non-empty.
     */
    protected ReportReasonModel reportReasonInfo;
    protected String reportLinkUrl;
    protected UserActionListener userActionListener;

    /**
     * Refreshed from RoomManager each time toggleFollow runs, so it reflects the live at the
     * moment of the tap.
     */
    protected LiveModel currentLive;

    private ImageView titleIcon;
    private ImageView headLineIcon;
    private ImageView closeButton;
    private LinearLayout guardLayout;

    //守护
    private SimpleDraweeView guardAvatar;
    private TextView guardCountText;
    private ImageView guardBackground;

    /**
     * Closes the card on event 3036 unless the event's object is this same dialog, so messages
     * this card posts itself do not close it.
     */
    private MessageListener roomEventListener = new MessageListener() {
        @Override
        public void onMessage(int what, int arg1, int arg2, Object obj) {
            // 由本弹窗自己发出的消息不关闭弹窗
            if (obj != RoomUserInfoBaseDialog.this) {
                dismiss();
            }
        }
    };
    /**
     * Closes the card unconditionally on event 2088.
     */
    private MessageListener dismissListener = new MessageListener() {
        @Override
        public void onMessage(int what, int arg1, int arg2, Object data) {
            dismiss();
        }
    };

    /**
     * The context must be a CyvoZoBaseActivity, since it is cast without a check. getLayoutRes is
     * called here, inside the superclass constructor, so a subclass's override must not depend on
     * its own instance fields, which are not yet initialised.
     */
    public RoomUserInfoBaseDialog(Context context) {
        super(context, R.style.mx);
        activity = (CyvoZoBaseActivity) context;
        setOwnerActivity(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(getLayoutRes(), null);
        setContentView(view);

        // Full-screen, centred window so the layout itself positions the card.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setGravity(Gravity.CENTER);

        // findViews must precede registerListeners and any bind call, because the listeners and
        // bind paths dereference the cached views.
        findViews();
        registerListeners();

        isGameMode = false;
    }

    /**
     * Caches every view used later. uidText and closeButton are null-checked, so a layout may omit
     * them; nameText, infoText, avatarView, followButton, headLineIcon and guardLayout are used
     * directly and must exist in every subclass layout.
     */
    protected void findViews() {
        nameText = (TextView) findViewById(R.id.l3);
        nameText.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.l5);
        infoText.setOnClickListener(this);
        avatarView = (SimpleDraweeView) findViewById(R.id.l4);
        avatarView.setOnClickListener(this);
        portraitView = (SimpleDraweeView) findViewById(R.id.es);
        liverLevelIcon = (SimpleDraweeView) findViewById(R.id.le);
        rankIcon = (SimpleDraweeView) findViewById(R.id.fh);
        backgroundView = (SimpleDraweeView) findViewById(R.id.l7);
        nicknameText = (TextView) findViewById(R.id.ev);
        genderIcon = (ImageView) findViewById(R.id.ew);
        levelIcon = (ImageView) findViewById(R.id.ex);

        locationText = (TextView) findViewById(R.id.k9);
        signatureText = (TextView) findViewById(R.id.fi);
        descriptionText = (TextView) findViewById(R.id.k_);
        followButton = (Button) findViewById(R.id.kq);
        followButton.setOnClickListener(this);
        uidText = (TextView) findViewById(R.id.k8);
        // Cleared so no placeholder uid shows before setShowUid fills it.
        if (uidText != null) {
            uidText.setText("");
        }

        titleIcon = (ImageView) findViewById(R.id.lf);
        closeButton = (ImageView) findViewById(R.id.lg);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        headLineIcon = (ImageView) findViewById(R.id.k7);
        headLineIcon.setOnClickListener(this);

        //守护
        guardLayout = (LinearLayout) findViewById(R.id.l_);
        guardLayout.setOnClickListener(this);
        guardBackground = (ImageView) findViewById(R.id.lb);
        guardAvatar = (SimpleDraweeView) findViewById(R.id.la);
        guardCountText = (TextView) findViewById(R.id.lc);
    }

    /**
     * Both registrations are undone in unregisterListeners, which onDetachedFromWindow calls;
     * registering twice without detaching would leave extra listeners on EventCenter.
     */
    protected void registerListeners() {
        EventCenter.getInstance().register(2088, dismissListener);
        EventCenter.getInstance().register(3036, roomEventListener);
    }

    protected void unregisterListeners() {
        EventCenter.getInstance().unregister(2088, dismissListener);
        EventCenter.getInstance().unregister(3036, roomEventListener);
    }

    /**
     * Empty hook in this class; subclasses may override it to run after binding completes.
     */
    public void onFinishBinding() {

    }

    // 展示守护图标
    public void showGuardEntry(int visibility, final UserModel userModel) {
        guardLayout.setVisibility(visibility);

        if (!BusinessConfigController.getInstance().cacheEnabled) {
            guardLayout.setVisibility(View.GONE);
        }

        if (userModel != null) {
            loadGuardStar(userModel.id);
        }

    }

    /**
     * Sends a user-card track event; vip_type is the VIP level from privilege_info.detail.vip, or
     * "0" when any link in that chain is null. For example, a VIP level 3 card at position 2 sends
     * vip_type "3" and pos "2".
     */
    public void trackUserCard(UserModel model, int index) {
        if (model != null) {
            TrackLiveUserCard trackUserCard = new TrackLiveUserCard();
            trackUserCard.obj_uid = "" + model.id;
            PrivilegeModel privilege_info = model.privilege_info;
            if (privilege_info != null && privilege_info.getDetail() != null && privilege_info.getDetail().getVip() != null) {
                trackUserCard.vip_type = "" + privilege_info.getDetail().getVip().getLevel();
            } else {
                trackUserCard.vip_type = "0";
            }
            trackUserCard.pos = "" + index;
            Trackers.sendTrackData(trackUserCard);
        }
    }

    // 打开守护页
    private void openGuardWebDialog() {
        if (user != null && guardLink != null && !guardLink.isEmpty()) {

            LiveModel liveModel = RoomManager.ins().currentLive;
            if (liveModel != null && liveModel.creator != null) {
                int mRemoteUserId = liveModel.creator.id;
                // Fast double taps on the guard entry are dropped before the card is dismissed, so
                // one tap opens only one page.
                if (ClickUtils.isFastDoubleClick(guardLayout)) {
                    return;
                }
                dismiss();

                // Created lazily and reused on later taps, so its state survives between openings.
                if (guardDialog == null) {
                    guardDialog = new GuardWebDialog(getContext());
                }

                // The query is appended straight onto guardLink, so the link must already end in
                // "?" or "&"; a link ending in "?" with creator 5 and live "abc" gives
                // "...?publisher=5&live_id=abc".
                guardDialog.onParamReceived(new WebKitParam(guardLink + "publisher=" + mRemoteUserId + "&live_id=" + liveModel.id));
                guardDialog.show();
            }
        }
    }

    /**
     * Sends a VIP-icon track event carrying the position; onClickInternal passes 1.
     */
    public void trackVipIcon(int index) {
        TrackUcVipIcon trackUcVipIcon = new TrackUcVipIcon();
        trackUcVipIcon.pos = "" + index;
        Trackers.sendTrackData(trackUcVipIcon);
    }

    public void setUserActionListener(UserActionListener userActionListener) {
        this.userActionListener = userActionListener;
    }

    abstract protected int getLayoutRes();

    protected boolean isSelf = false;

    @Nullable
    protected List<String> getReportReasons() {
        if (reportReasonInfo != null && reportReasonInfo.isSuccess() &&
                !CollectionUtils.isEmpty(reportReasonInfo.reasons)) {
            return reportReasonInfo.reasons;
        }

        return null;
    }

    /**
     * Latest privilege data; overwritten by setPrivilege and by every non-null item in the
     * join-room privilege response.
     */
    private PrivilegeModel privilegeInfo;
    protected boolean isGameMode;

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(false);
        }
    }

    //是否是守护
    protected boolean fromGuard;
    private GuardStarModel.DataBean.GuardStarBean guardStar;
    private GuardWebDialog guardDialog;
    /**
     * Link for the guard page, filled by loadGuardStar's onNext; openGuardWebDialog does nothing
     * until it is non-empty.
     */
    private String guardLink;

    public void setFromGuard(boolean isGuard) {
        fromGuard = isGuard;
    }

    /**
     * Fills the card from userModel. fromPage is normalised first: empty gives "live",
     * "friendlive" or "mlive" gives "mlive", "normal_live" or "live" gives "live", "game" gives
     * "game", and any other value leaves the field unchanged. A null user stops binding after that
     * mapping.
     */
    public void bindUser(UserModel userModel, boolean fromRoom,//是否从房间调起的dialog
                         RelationChangeListener followCallback, String fromPage) {

        this.user = userModel;

        if (StringUtils.isEmpty(fromPage)) {
            this.fromPage = "live";
        } else if (fromPage.equals("friendlive") || fromPage.equals("mlive")) {
            this.fromPage = "mlive";
        } else if (fromPage.equals("normal_live") || fromPage.equals("live")) {
            this.fromPage = "live";
        } else if (fromPage.equals("game")) {
            this.fromPage = "game";
        }

        if (this.user == null || user == null) return;

        // isSelf hides the follow button and nameText further down.
        isSelf = this.user.id == UserManager.getInstance().getUid();

        // 游戏页不展示特权图标
        if ((fromPage == null || !fromPage.equals("game")) && user.privilege_info != null) {
            setTitleIcon(user.privilege_info);
            setHeadLineIcon(user.privilege_info);
        }

        loadAvatar(user.portrait, portraitView);
        // Starts the liver-level request for this user; the subscription is kept so dismiss can
        // cancel it.
        subscribeGuardLevel();
        //渲染等级
        setRankAndBadge(user.rank_veri, user.veri_info);

        setNickname(user.nick, user.id);
        ViewHelper.setIconByIndex(genderIcon, user.gender);
        ViewHelper.setRankLevelImage(levelIcon, user.level, user.gender);
        setLocation(user);
        setDescription(user.description);
        setShowUid(user);

        if (isSelf) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        // Applies the follow state to the button even when it is hidden for self.
        updateRelation(followButton, user.isFollowing);

        if (fromRoom) {
            showUser(user);
        } else {
            setNotFromRoom(followCallback);
        }

        // 不能关注自己
        if (isSelf) {
            setFollowVisible(false);
        }

        // The join-room privilege request needs a current live and its creator; without them
        // binding ends here.
        if (RoomManager.ins().currentLive == null
                || RoomManager.ins().creator == null
                || this.user == null) {
            return;
        }
        joinRoomPrivilege(RoomManager.ins().currentLive.id, this.user.id, RoomManager.ins().creator.id);
    }

    /**
     * Stores the privilege data and refreshes both icons. Each setter returns early on missing
     * data without hiding its icon, so an icon shown earlier stays visible.
     */
    public void setPrivilege(PrivilegeModel privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
        setHeadLineIcon(privilegeInfo);
        setTitleIcon(privilegeInfo);
    }

    abstract protected void setNotFromRoom(RelationChangeListener followCallback);


    protected abstract void showUser(UserModel model);

    public abstract void onRoomChanged();

    public abstract void onDataChanged();

    /**
     * INVISIBLE rather than GONE, so nameText keeps its space in the layout when hidden.
     */
    public void setFollowVisible(boolean visible) {
        nameText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitle(String title) {
        nameText.setText(title);
    }

    //渲染等级
    private void setRankAndBadge(int rank_veri, String veri_info) {
        ViewHelper.setVerifiedBadge(rankIcon, rank_veri);
        if (TextUtils.isEmpty(veri_info)) {
            signatureText.setVisibility(View.GONE);
        } else {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(ResourceUtils.getString(R.string.nu, veri_info.trim()));
        }
    }

    /**
     * Loads the portrait with a 75 by 75 size request through ImageLoader3.
     */
    protected void loadAvatar(String avatarUrl, SimpleDraweeView imageView) {
        ImageLoader3.loadImage(avatarUrl, imageView, 0, 75, 75);
    }

    /**
     * ViewHelper picks the nickname or a fallback based on the id when the nickname is unusable.
     */
    private void setNickname(String nickname, int id) {
        String result = ViewHelper.getTextOrDefault(nickname, id);
        nicknameText.setText(result);
    }

    /**
     * Shows show_uid when it is set and differs from the numeric id, otherwise the id. For id
     * 1234, show_uid "1234" or empty shows "1234", while show_uid "888" shows "888". Any exception
     * is printed and the text is left unchanged.
     */
    private void setShowUid(UserModel user) {
        try {
            if (uidText != null) {
                String showUid;
                if (TextUtils.isEmpty(user.show_uid) || user.show_uid.equals("" + user.id)) {
                    showUid = String.valueOf(user.id);
                } else {
                    showUid = user.show_uid;
                }
                if (!StringUtils.isEmpty(showUid)) {
                    uidText.setText(ResourceUtils.getString(R.string.fh, showUid));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the user's own location first. When that is empty and the user is the current live's
     * creator, the live's city is used, and if that is also empty a default string is shown.
     */
    private void setLocation(UserModel user) {
        if (user == null) return;
        String local = user.location;
        if (!TextUtils.isEmpty(local)) {
            locationText.setText(local);
            return;
        }
        if (isCreator(user.id)) {
            // Safe to read currentLive here because isCreator returned true only after checking it
            // is non-null.
            local = RoomManager.ins().currentLive.city;
        }
        if (TextUtils.isEmpty(local)) {
            local = ResourceUtils.getString(R.string.dz);
        }
        locationText.setText(local);
    }

    /**
     * True only when a current live with a creator exists and that creator's id equals id.
     */
    private boolean isCreator(int id) {
        LiveModel live = RoomManager.ins().currentLive;
        if (live != null && live.creator != null) {
            if (live.creator.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks privilege, dialog_info and title; any missing level returns without touching the icon.
     * The bitmap comes from EnterRoomResLoader keyed by the title's icon value.
     */
    private void setTitleIcon(PrivilegeModel privilegeInfo) {
        if (privilegeInfo == null) {
            return;
        }

        PrivilegeModel.DialogInfoBean dialogInfo = privilegeInfo.getDialog_info();
        if (dialogInfo == null) {
            return;
        }

        PrivilegeModel.DialogInfoBean.TitleBean title = dialogInfo.getTitle();
        if (title == null) {
            return;
        }

        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageBitmap(EnterRoomResLoader.getInstance().getBitmap(title.getIcon()));
    }


    /**
     * Only the first head-line entry is used; a null or empty list leaves the icon unchanged.
     */
    private void setHeadLineIcon(PrivilegeModel privilegeInfo) {
        if (privilegeInfo == null) {
            return;
        }

        PrivilegeModel.DialogInfoBean dialogInfo = privilegeInfo.getDialog_info();
        if (dialogInfo == null) {
            return;
        }

        List<PrivilegeModel.DialogInfoBean.HeadLineBean> headLines = dialogInfo.getHead_line();
        if (headLines == null || headLines.isEmpty()) return;
        PrivilegeModel.DialogInfoBean.HeadLineBean headLine = headLines.get(0);
        headLineIcon.setVisibility(View.VISIBLE);
        headLineIcon.setImageBitmap(EnterRoomResLoader.getInstance().getBitmap(headLine.getIcon()));

    }

    /**
     * Fills the guard entry: the count is always set, while the background and a 100 by 100
     * resized avatar are loaded only when the guard star has a non-empty portrait.
     */
    private void bindGuardStar(GuardStarModel bean) {
        if (null == bean) return;

        GuardStarModel.DataBean data = bean.getData();
        if (null == data) return;

        // Stored in a field before the null check, so a response without a guard star clears any
        // earlier value.
        guardStar = data.getGuard_star();

        if (null == guardStar) return;
        guardCountText.setText(guardStar.getCount() + "");

        if (guardStar.getPortrait() != null && !guardStar.getPortrait().isEmpty()) {

            guardBackground.setBackgroundResource(R.drawable.mq);

            String url = ImageUrlUtils.getResizedUrl(guardStar.getPortrait(), 100, 100);
            ImageLoader2.loadImage(guardAvatar, url, ImageRequest.CacheChoice.SMALL);
        }
    }

    // 请求守护之星
    private void loadGuardStar(int id) {
        LiveNetManager.getGuardStar(id)
                .filter(new Func1<HttpResponse2<GuardStarModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<GuardStarModel> result) {
                        if (result == null || !result.isSuccess()) return false;
                        GuardStarModel bean = result.getData();
                        if (bean == null || bean.getData() == null || bean.getData().getGuard_star() == null) {
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<GuardStarModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<GuardStarModel> result) {
                        GuardStarModel bean = result.getData();
                        GuardStarModel.DataBean.GuardStarBean star = bean.getData().getGuard_star();
                        // guardLink is saved before binding, so the guard entry becomes clickable
                        // once this response has arrived.
                        guardLink = star.getLink();
                        bindGuardStar(bean);
                    }
                });
    }

    /**
     * An empty description or one single space is replaced by a default string.
     */
    private void setDescription(String description) {
        if (TextUtils.isEmpty(description) || (description.length() == 1 && description.equals(" "))) {
            description = ResourceUtils.getString(R.string.ml);
        }
        descriptionText.setText(description);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
    }

    @Override
    public void onClick(View v) {
        RoomVisitorAspect.aspectOf().aroundClick(new BaseDialogClickClosure(new Object[]
                {this, v, Factory.makeJP(onClickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));

    }

    /**
     * Describes the onClick execution for the join point; it is filled by ajc$preClinit in the
     * static block.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        ajc$preClinit();
    }

    /**
     * Runs the CommonDialog click handling first, then dispatches by id: the guard entry opens the
     * guard page, the head-line icon sends a VIP track event, the close button dismisses, and
     * R.id.lo dismisses and opens the bound user's home page.
     */
    static final void onClickInternal(RoomUserInfoBaseDialog dialog, View v, JoinPoint point) {
        dialog.callSuperOnClick(v);
        int id = v.getId();
        if (id == R.id.l_) {
            dialog.openGuardWebDialog();
        } else if (id == R.id.k7) {
            dialog.trackVipIcon(1);

        } else if (id == R.id.lg) {
            dialog.dismiss();

        } else if (id == R.id.lo) {
            dialog.dismiss();
            UserModel uM = dialog.user;
            DMGT.openUserHome(dialog.getContext(), uM.id);
        }
    }

    /**
     * Lets the static onClickInternal reach CommonDialog.onClick on this instance.
     */
    private void callSuperOnClick(View v) {
        super.onClick(v);
    }

    /**
     * Shows a bottom sheet with the report view. Choosing a reason or cancelling dismisses the
     * sheet, and any sheet dismissal also dismisses this card, so the user returns to the room
     * rather than the card.
     */
    protected void showReportDialog(Activity ownerActivity, boolean isFromRoom, int creatorId, String roomId) {
        ReportView view = new ReportView(ownerActivity, isFromRoom, creatorId, roomId,
                getReportReasons());
        view.setReportLinkUrl(reportLinkUrl);
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        view.setOnItemClickListener(new ReportView.ReportViewItemListener() {

            @Override
            public void onItemChosen(int which) {
                sheet.dismiss();
            }

            @Override
            public void onCancel() {
                sheet.dismiss();
            }
        });

        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                RoomUserInfoBaseDialog.this.dismiss();
            }
        });
        sheet.contentView(view)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }

    /**
     * Callbacks for follow and unfollow actions on the shown user; stored by
     * setUserActionListener, and no line in this class calls them.
     */
    public interface UserActionListener {
        public void onFollowUser(UserModel user);

        public void onUnfollowUser(UserModel user);
    }

    /**
     * Static Handler bound to the looper of the thread that first loads this class.
     */
    protected static Handler mainHandler = new Handler();


    /**
     * Requires a logged-in viewer and a bound user. It branches on user.isFollowing: one path
     * unfollows and the other follows, and both log the action regardless of the request's result.
     * The button is disabled while a request runs and re-enabled on any status or failure.
     */
    protected void toggleFollow() {

        if (!UserManager.getInstance().checkLogin(getContext())) {
            return;
        }
        if (user == null) {
            return;
        }
        if (user.isFollowing) {

            UserInfoCtrl.getImpl().unfollowUser(user, new UserFollowManager.FollowCallback() {
                @Override
                public void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean success) {
                    if (!success) {
                        user.isFollowing = false;
                        updateRelation(followButton, user.isFollowing);
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastHelper.show(ResourceUtils.getString(R.string.m0));
                    followButton.setEnabled(true);
                }
            });


            // Unfollow logging runs only when the current live has a creator. fromFrom is "2" when
            // image capture is allowed and "1" otherwise; action "2" marks an unfollow.
            currentLive = RoomManager.ins().currentLive;
            UserModel creator = null;
            if (currentLive != null) {
                creator = currentLive.creator;
            }
            if (creator != null && user != null) {
                String roomId = currentLive == null ? "" : currentLive.id;
                boolean isImageCaptureAllowed = ViewHelper.isImageCaptureAllowed(activity);

                String fromFrom = isImageCaptureAllowed ? "2" : "1";

                if (creator.id == user.id) {
                    // Unfollowing the host clears hasFollowedHost so a later follow sends the
                    // follow-check message again.
                    RoomManager.ins().hasFollowedHost = false;
                    if (isGameMode) {
                        IKLogManager.ins().sendFollowActionNew(creator.id, "2", roomId, "", "liver", "game");
                    } else {
                        IKLogManager.ins().sendFollowAction(creator.id, RoomManager.ins().from, "2", roomId, fromFrom, "liver", "2", fromPage);
                    }
                } else {

                    if (isGameMode) {
                        IKLogManager.ins().sendFollowActionNew(user.id, "2", roomId, "", "user", "game");
                    } else {
                        IKLogManager.ins().sendFollowAction(user.id, RoomManager.ins().from, "2", roomId, fromFrom, "user", "2", fromPage);
                    }
                }
            }
        } else {
            // Follow logging, with action "1", runs only when a logged-in user object is
            // available.
            if (UserManager.getInstance().getUser() != null) {

                currentLive = RoomManager.ins().currentLive;
                UserModel creator = null;
                if (currentLive != null) {
                    creator = currentLive.creator;
                }
                boolean imageCaptureAllowed = ViewHelper.isImageCaptureAllowed(activity);

                String fromFrom = imageCaptureAllowed ? "" : "";

                if (creator != null && creator.id == user.id) {
                    // The follow-check room message is sent at most once per hasFollowedHost
                    // reset, however often the host is followed and unfollowed while the flag
                    // stays set.
                    if (!RoomManager.ins().hasFollowedHost) {
                        RoomMessageSender.sendFollowCheck();
                        RoomManager.ins().hasFollowedHost = true;
                    }
                    String roomId = currentLive == null ? " " : currentLive.id;
                    if (isGameMode) {
                        IKLogManager.ins().sendFollowActionNew(user.id,
                                "1", roomId, "",
                                "liver", "game");
                    } else {
                        IKLogManager.ins().sendFollowAction(creator.id,
                                RoomManager.ins().from, "1", roomId,
                                fromFrom, "liver", "2", fromPage);
                    }
                } else {
                    String roomId = currentLive == null ? " " : currentLive.id;
                    int toUserId = user != null ? user.id : 0;
                    // 游戏
                    if (isGameMode) {
                        IKLogManager.ins().sendFollowActionNew(user.id,
                                "1", roomId, "",
                                "user", "game");
                    } else {
                        IKLogManager.ins().sendFollowAction(toUserId,
                                RoomManager.ins().from, "1", roomId,
                                fromFrom,
                                "user", "2", fromPage);
                    }
                }
            }
            // On success the follow state and button are updated. A ChatterEvent is posted on
            // every status callback, and updateRelation posts another one when isFollowing is
            // true.
            UserInfoCtrl.followUser(user, new UserFollowManager.FollowCallback() {
                @Override
                public void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean success) {
                    if (success) {
                        user.isFollowing = true;
                        updateRelation(followButton, user.isFollowing);
                    }
                    followButton.setEnabled(true);
                    EventBus.getDefault().post(new ChatterEvent(false));

                }

                @Override
                public void onFail() {
                    ToastHelper.show(ResourceUtils.getString(R.string.e9));
                    followButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * ViewHelper computes the new relation string from the old one and the follow flag; it is
     * stored back on user so later calls start from it, then the button text and followCallback
     * are updated.
     */
    private void updateRelation(TextView followButton, boolean isFollowing) {
        if (user == null) return;
        String relation = ViewHelper.applyFollowState(followButton, user.relation, isFollowing);
        user.relation = relation;
        ViewHelper.setFollowText(followButton, user.relation);

        if (followCallback != null) {
            followCallback.onRelationChanged(isFollowing);
        }

        if (isFollowing) {
            EventBus.getDefault().post(new ChatterEvent(false));
        }
    }


    /**
     * Request parameters for the liver growth-info API, whose URL is resolved through the
     * LIVER_GROWTH_INFOS key; liver_uid carries the bound user's id.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVER_GROWTH_INFOS", builder = InkeDefaultURLBuilder.class)
    private static class LiverLevelParam extends ParamEntity {

        public int liver_uid;

    }

    /**
     * Holds the liver-level request started in bindUser; dismiss unsubscribes it.
     */
    private Subscription subscription;
    /**
     * Loads the liver-level picture into liverLevelIcon when the response has data with a
     * non-empty pic; failures are ignored.
     */
    private HttpCallback<HttpResponse2<LiverLevelModel>> liverLevelCallback = new HttpCallback<HttpResponse2<LiverLevelModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiverLevelModel> result) {
            LiverLevelModel obj = result.getData();
            if (obj == null) return;
            LiverLevelInfo data = obj.data;
            if (data == null) return;
            String url = data.pic;
            if (liverLevelIcon != null && !TextUtils.isEmpty(url)) {
                ImageLoader3.loadImage(url, liverLevelIcon);
            }
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    /**
     * Must run after user is set, since it reads user.id.
     */
    private void subscribeGuardLevel() {
        subscription = requestLiverLevel(user.id, liverLevelCallback).subscribe();
    }

    /**
     * Builds the parameters and an empty typed response, then returns HttpRequestHelper's
     * observable, which reports through callback.
     */
    private static Observable<HttpResponse2<LiverLevelModel>> requestLiverLevel(int liver, HttpCallback<HttpResponse2<LiverLevelModel>> callback) {
        LiverLevelParam param = new LiverLevelParam();
        param.liver_uid = liver;

        HttpResponse2<LiverLevelModel> response = new HttpResponse2<LiverLevelModel>(LiverLevelModel.class);
        Observable<HttpResponse2<LiverLevelModel>> observable = HttpRequestHelper.request(param, response, callback, (byte) 0);

        return observable;
    }

    /**
     * Fetches join-room privileges for the live. Every non-null item overwrites privilegeInfo, so
     * the last non-null item's value is kept, but the title icon is set only for the item whose
     * uid equals publisherId; bindUser passes the shown user's id as that argument. Errors are
     * ignored.
     */
    public void joinRoomPrivilege(String liveId, final int publisherId, int publisherUserId) {
        LiveNetManager.getJoinRoomPrivilegeDirect("join_room", liveId, publisherId, publisherUserId)
                .subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<JoinRoomPrivilegeModel> result) {
                        List<JoinRoomPrivilegeModel.DataBean> items = result.getData().getData();
                        for (int i = 0; i < items.size(); i++) {
                            JoinRoomPrivilegeModel.DataBean item = items.get(i);
                            if (item == null) {
                                continue;
                            }
                            int userId = item.getUid();
                            privilegeInfo = item.getPrivilege_info();
                            if (userId == publisherId) {
                                setTitleIcon(privilegeInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the static join-point description for onClick(View) with AspectJ's Factory, which
     * onClick uses to create each click's join point.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomUserInfoBaseDialog.java", RoomUserInfoBaseDialog.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog", "android.view.View", "", "", "void"), 715);
    }

}
