/*
 * Shows the room host's avatar, badge, nick and id beside a follow button whose label, background
 * and width change with the follow and guard states. setCreator fills the card and hides the
 * button. setFollowShow and bindLiveInfo reveal it with one of two labels, and onClick tells them
 * apart by the label text to either follow the host or open the guard web dialog. Hiding runs a
 * chain of animators: a fade and scale sequence, then a width collapse. StateAnimatorListener
 * calls applyStartState and applyEndState to move through states 1 and 2. The fields following and
 * followPending and the two animator fields are shared by every path and are reset by
 * cancelFollowAnimators.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog;
import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.lang.ref.WeakReference;

public class AnchorView extends CustomBaseViewLinear implements View.OnClickListener {

    /**
     * Extra width in pixels added when the guard button is shown and removed when it collapses; it
     * is 27dp, so at a density of 2.0 it is 54px.
     */
    private static final int EXPAND_WIDTH;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView verifiedView;
    private ImageView vipView;
    private TextView nickView;//主播名字
    protected TextView followButton;//关注button
    private TextView idView;//主播id
    private TextView rankLabel;
    private UserModel creator;
    private String nick;//主播名
    /**
     * True while the button is shown by setFollowShow or bindLiveInfo; both hide paths require it
     * and clear it first, so a second hide call does nothing.
     */
    private boolean following;
    /**
     * Set when the hide sequence starts, and cleared when the width collapse ends or the animators
     * are cancelled; while it is set, playFollowHideAnimation starts no new sequence.
     */
    private boolean followPending;
    private AnimatorSet setAnimator;
    private ValueAnimator widthAnimator;

    /**
     * Held weakly so this view does not keep the users view alive; it is asked to refresh the
     * guard relation once the collapse finishes.
     */
    private WeakReference<RoomUsersView> roomUsersView;

    public void setRoomUsersViewWeakReference(RoomUsersView roomUsersView) {
        this.roomUsersView = new WeakReference<>(roomUsersView);
    }

    public AnchorView(Context context) {
        super(context);
    }

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ey;
    }

    @Override
    protected void initView() {
        this.avatarView = (SimpleDraweeView) this.findViewById(R.id.x2);
        this.verifiedView = (SimpleDraweeView) this.findViewById(R.id.x3);
        this.vipView = (ImageView) this.findViewById(R.id.x4);
        this.nickView = (TextView) this.findViewById(R.id.x6);
        this.followButton = (TextView) this.findViewById(R.id.id);
        this.idView = (TextView) this.findViewById(R.id.om);
        this.rankLabel = (TextView) findViewById(R.id.x5);
        this.followButton.setOnClickListener(this);
        this.setBackgroundResource(R.drawable.f_);

    }

    /**
     * A null creator leaves every field and the button untouched. Otherwise the card is refilled,
     * following is cleared, and resetFollowButton restores wrap-content width and a hidden,
     * full-size button, dropping any hide sequence in progress.
     */
    public void setCreator(UserModel creator) {
        this.creator = creator;
        if (this.creator != null) {
            this.rankLabel.setVisibility(GONE);
            this.idView.setText(String.valueOf(this.creator.id));
            this.nick = this.creator.nick;
            this.nickView.setText(this.nick);
            ImageLoader3.loadImage(this.creator.portrait, this.avatarView, R.drawable.t4, 33, 33);
            ViewHelper.setVerifiedBadge(verifiedView, this.creator.rank_veri, new Object[0]);
            this.following = false;
            resetFollowButton();
        }
    }

    public ImageView getVipView() {
        return vipView;
    }

    /**
     * Showing cancels any hide in progress and restores alpha and scale, since a cancelled
     * sequence can leave the button faded or shrunk; the view width is not changed here. Passing
     * false starts the animated hide instead.
     */
    public void setFollowShow(boolean show) {
        if (show) {
            following = true;
            cancelFollowAnimators();
            followButton.setAlpha(1f);
            followButton.setScaleX(1f);
            followButton.setScaleY(1f);
            this.followButton.setVisibility(VISIBLE);
            this.followButton.setText(ResourceUtils.getString(R.string.e8));
            this.followButton.setBackgroundResource(R.drawable.se);
            this.followButton.setEnabled(true);
        } else {
            playFollowHideAnimation();
        }
    }

    /**
     * The publisher id, live id and guard relation are stored even when show is false, because
     * onClick builds the guard page address from them. The width grows only when init is true, so
     * later calls with init false keep the current width.
     */
    public void bindLiveInfo(boolean show, GuardRelation liveInfo, int publisherId, String liveId, boolean init) {
        this.publisherId = publisherId;
        this.liveId = liveId;
        this.liveInfo = liveInfo;
        if (show) {
            following = true;
            cancelFollowAnimators();
            // Uses the current measured width, so a 200px card becomes 254px at density 2.0; the
            // view must carry LinearLayout.LayoutParams or the cast fails.
            if (init) {
                //扩展长度
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.width = getWidth() + EXPAND_WIDTH;
                setLayoutParams(params);
            }
            this.followButton.setVisibility(VISIBLE);
            followButton.clearAnimation();
            this.followButton.setText(ResourceUtils.getString(R.string.b7));
            this.followButton.setBackgroundResource(R.drawable.sg);
            followButton.setAlpha(1f);
            followButton.setScaleX(1f);
            followButton.setScaleY(1f);
            this.followButton.setEnabled(true);
        }
    }

    /**
     * Runs only while the button is showing and following is set, and clears following first; if
     * followPending is already set, nothing animates. The sequence fades from 0 to 1 over 300ms,
     * holds full alpha for 1000ms, then shrinks both axes to 0 over 300ms, 1600ms in total.
     */
    private void playFollowHideAnimation() {
        if (following && followButton.getVisibility() == VISIBLE) {
            following = false;
            if (!followPending) {
                setAnimator = new AnimatorSet();
                AnimatorSet scaleAnimatorSet = new AnimatorSet();
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(followButton, "alpha", new float[]{0f, 1f});
                alpha1.setDuration(300);
                ObjectAnimator alpha0 = ObjectAnimator.ofFloat(followButton, "alpha", new float[]{1f, 1f});
                alpha0.setDuration(1000);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(followButton, "scaleX", new float[]{1f, 0f});
                scaleX.setDuration(300);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(followButton, "scaleY", new float[]{1f, 0f});
                scaleY.setDuration(300);
                scaleAnimatorSet.playTogether(scaleX, scaleY);
                setAnimator.playSequentially(alpha1, alpha0, scaleAnimatorSet);
                // State 1: on start the button gets an empty label and a new background; on end it
                // is hidden and the width collapse starts.
                setAnimator.addListener(new StateAnimatorListener(this, 1));
                setAnimator.start();
            }
        }
    }

    /**
     * Immediate counterpart to the animated hide, under the same following and visibility guard:
     * the width drops by EXPAND_WIDTH at once, with no animation and no guard refresh.
     */
    public void hideFollowButton() {
        if (following && followButton.getVisibility() == VISIBLE) {
            following = false;
            //恢复原来长度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.width = getWidth() - EXPAND_WIDTH;
            setLayoutParams(params);
            this.followButton.setVisibility(GONE);
            followButton.clearAnimation();
        }
    }

    /**
     * Only state 1 has start work; state 2 from the width animator matches no case.
     */
    private void applyStartState(int state) {
        switch (state) {
            case 1:
                followPending = true;
                this.followButton.setText("");
                this.followButton.setBackgroundResource(R.drawable.lp);
                break;
        }
    }

    /**
     * State 1 ends the fade and scale sequence and chains into the width collapse. State 2 ends
     * the collapse, clears followPending so a later hide can animate again, and asks the users
     * view to refresh the guard relation if that view is still alive.
     */
    private void applyEndState(int state) {
        switch (state) {
            case 1:
                this.followButton.setVisibility(GONE);
                followButton.clearAnimation();
                animateCollapse();
                break;
            case 2:
                followPending = false;
                clearAnimation();
                if (roomUsersView != null && roomUsersView.get() != null) {
                    roomUsersView.get().refreshGuardRelation();
                }
                break;
        }
    }

    /**
     * Animates the width from the current measured width down by EXPAND_WIDTH over 1000ms, writing
     * each value into the captured layout params; for example 254px goes to 200px at density 2.0.
     */
    private void animateCollapse() {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        int start = getWidth();
        int end = start - EXPAND_WIDTH;
        // Only true when EXPAND_WIDTH is zero or negative; the end state then runs at once, so
        // followPending is still cleared.
        if (start <= end) {
            applyEndState(2);
        } else {
            widthAnimator = ObjectAnimator.ofInt(start, end);
            widthAnimator.setDuration(1000);
            widthAnimator.addListener(new StateAnimatorListener(this, 2));
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (params != null) {
                        params.width = (int) animation.getAnimatedValue();
                        setLayoutParams(params);
                    }
                }
            });
            widthAnimator.start();
        }
    }

    /**
     * Cancels the animators before touching the layout, so a collapse update cannot overwrite the
     * wrap-content width afterwards.
     */
    private void resetFollowButton() {
        clearAnimation();
        cancelFollowAnimators();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
        this.followButton.setVisibility(GONE);
        followButton.clearAnimation();
        this.followButton.setText(ResourceUtils.getString(R.string.e8));
        this.followButton.setBackgroundResource(R.drawable.se);
        followButton.setAlpha(1f);
        followButton.setScaleX(1f);
        followButton.setScaleY(1f);
        followPending = false;
    }

    /**
     * Listeners are removed before cancel, so cancelling does not fire onAnimationEnd and run
     * applyEndState on a button that is being reshown. followPending is cleared here because the
     * end state that would clear it no longer runs.
     */
    private void cancelFollowAnimators() {
        if (setAnimator != null) {
            setAnimator.removeAllListeners();
            setAnimator.cancel();
            setAnimator = null;
        }
        if (widthAnimator != null) {
            widthAnimator.removeAllListeners();
            widthAnimator.removeAllUpdateListeners();
            widthAnimator.cancel();
            widthAnimator = null;
        }
        followPending = false;
    }

    private String liveId;
    private int publisherId;
    private GuardRelation liveInfo;
    private GuardWebDialog guardDialog;

    @Override
    public void onClick(View v) {
        // Acts only on the follow button, with a logged-in user and a creator set; checkLogin runs
        // before the creator check.
        if (v.getId() == R.id.id && UserManager.getInstance().checkLogin(this.getContext()) && this.creator != null) {

            // The label decides the action: the guard label set by bindLiveInfo opens the guard
            // page, and any other label follows the host.
            if (this.followButton.getText() != null && this.followButton.getText().equals(ResourceUtils.getString(R.string.b7))) {
                // Needs a non-empty href and ignores fast repeated taps; one dialog instance is
                // reused across taps.
                if (liveInfo != null && liveInfo.getHref() != null && !liveInfo.getHref().isEmpty() && !ClickUtils.isFastDoubleClick(followButton)) {
                    if (guardDialog == null) {
                        guardDialog = new GuardWebDialog(getContext());
                    }
                    // No separator is added before the parameters, so href supplies its own; an
                    // href ending in '?' with publisher 7 and live id 'a1' ends in
                    // '?publisher=7&live_id=a1'.
                    guardDialog.onParamReceived(new WebKitParam(liveInfo.getHref() + "publisher=" + publisherId + "&live_id=" + liveId));
                    guardDialog.show();
                }
            } else {
                // Stays disabled until a later setFollowShow or bindLiveInfo enables it, which
                // blocks repeated follow requests.
                this.followButton.setEnabled(false);
                // The follow check message goes out at most once while the shared RoomManager flag
                // stays set.
                if (!RoomManager.ins().hasFollowedHost) {
                    RoomMessageSender.sendFollowCheck();
                    RoomManager.ins().hasFollowedHost = true;
                }
                UserInfoCtrl.followUser(this.creator);
                // Recorded rooms log with '2' and no live type; live rooms log with '1' and the
                // model's live type, which defaults to 'live' when no model is set.
                if (isRecord) {
                    IKLogManager.ins().sendFollowAction(this.creator.id, from, "1", roomId, "2", "liver", "1");
                } else {
                    String liveType = "live";
                    if (liveModel != null) {
                        liveType = liveModel.live_type;
                    }
                    IKLogManager.ins().sendFollowAction(this.creator.id, from, "1", roomId, "1", "liver", "1", liveType);
                }
            }

        }
    }

    private String roomId;

    private String from;

    private LiveModel liveModel;

    private boolean isRecord;

    public void setLiveModel(LiveModel model) {
        this.liveModel = model;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Stops both animators when the view leaves the window, so they no longer drive its layout
     * params.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (setAnimator != null) {
            setAnimator.cancel();
            setAnimator.removeAllListeners();
            setAnimator = null;
        }
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator.removeAllUpdateListeners();
            widthAnimator.removeAllListeners();
            widthAnimator = null;
        }
    }

    /**
     * Static, with a weak reference, so a running animator does not hold the view; the state
     * number picks which step applyStartState and applyEndState run.
     */
    private static class StateAnimatorListener implements Animator.AnimatorListener {

        private WeakReference<AnchorView> viewRef;
        private int state;

        StateAnimatorListener(AnchorView view, int state) {
            this.viewRef = new WeakReference<>(view);
            this.state = state;
        }

        public void onAnimationStart(Animator animator) {
            AnchorView view = this.viewRef.get();
            if (view != null) {
                view.applyStartState(this.state);
            }

        }

        public void onAnimationEnd(Animator animator) {
            AnchorView view = this.viewRef.get();
            if (view != null) {
                view.applyEndState(this.state);
            }

        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }
    }

    static {
        // Computed once when the class loads, so ResourceUtils must already have the app context
        // before AnchorView is first used.
        EXPAND_WIDTH = DensityUtils.dp2px(ResourceUtils.getAppContext(), 27.0F);//扩展宽度
    }


}
