/*
 * Lets the user pick a gift target in one of two modes. showSingleUser shows one user's avatar,
 * label, and follow and send buttons. showGiftList shows a horizontal RecyclerView of link targets
 * to pick a recipient from, and giftListLoaded records whether list mode was entered last. A pick
 * or a send goes back through the LinkPresenterHelper given by setPresenter, which must be set
 * before either happens. The relation callback, toggleFollow and updateFollowState all read and
 * change the shared targetUser, and the follow and send listeners call back into this view.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presenter.LinkPresenterHelper;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.adapter.SendGiftSelectAdapter;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SendGiftSelectView extends RelativeLayout implements SendGiftView, View.OnClickListener {

    private static JoinPoint.StaticPart onClickJoinPoint;

    private TextView targetText;
    private RelativeLayout giftListLayout;
    private RecyclerView giftList;
    // single user
    private RelativeLayout singleUserLayout;
    private SimpleDraweeView avatarView;
    private TextView tipText;
    private TextView followButton;
    private TextView sendButton;

    // 关注状态
    private UserModel targetUser;

    private SendGiftSelectAdapter giftAdapter;

    /**
     * Package-private so RemoveClickListener can call onStop on it.
     */
    LinkPresenterHelper presenter;

    /**
     * Applies a loaded relation to targetUser and to the follow button text. This happens only
     * when the reply is non-null, has dm_error 0 and a target is still set.
     */
    private UserFollowManager.UserRelationCallback relationCallback = new UserFollowManager.UserRelationCallback() {
        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            if (userRelationModel != null && userRelationModel.dm_error == 0 && targetUser != null) {
                targetUser.relation = userRelationModel.relation;
                targetUser.isFollowing = ViewHelper.isFollowing(targetUser.relation);
                ViewHelper.setFollowText(followButton, targetUser.relation);
            }
        }

        @Override
        public void onRelationError(int code, String msg) {

        }
    };
    /**
     * Starts false, becomes true in showGiftList and goes back to false in showSingleUser, so it
     * tells whether list mode was the last mode entered.
     */
    private boolean giftListLoaded = false;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SendGiftSelectView.java", SendGiftSelectView.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.link.ui.SendGiftSelectView",
                        "android.view.View", "v", "", "void"), 107);
    }

    @Override
    public boolean isGiftListLoaded() {
        return giftListLoaded;
    }

    public SendGiftSelectView(Context context) {
        super(context);
        initViews();
    }

    public SendGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendGiftSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        // With attachToRoot true, the layout goes inside this view, so the lookups below find its
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dp, this, true);

        giftList = (RecyclerView) view.findViewById(R.id.sa);

        singleUserLayout = (RelativeLayout) view.findViewById(R.id.s4);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.s5);
        tipText = (TextView) view.findViewById(R.id.s6);
        sendButton = (TextView) view.findViewById(R.id.s8);

        followButton = (TextView) view.findViewById(R.id.s7);

        giftListLayout = (RelativeLayout) view.findViewById(R.id.s9);
        targetText = (TextView) view.findViewById(R.id.s_);

        setupGiftList();
    }

    private void setupGiftList() {
        // Horizontal so the link targets sit side by side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
    }

    @Override
    public void setPresenter(LinkPresenterHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSingleUser(LiveLinkModel linkModel) {
        if (linkModel != null && linkModel.user != null) {
            targetUser = linkModel.user;
            // Switching to single-user mode clears the list flag, even if the list was loaded
            // before.
            giftListLoaded = false;

            singleUserLayout.setVisibility(VISIBLE);
            giftListLayout.setVisibility(GONE);

            // Requests a 50 by 50 resized portrait URL and loads it into the avatar with the
            // default cache.
            String url = ImageUrlUtils.getResizedUrl(linkModel.user.portrait, 50, 50);
            ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.DEFAULT);
            // showGiftList gives the live creator's entry slot -1, so this slot picks the
            // host-addressed label. Any other slot gets the plain label with the nickname.
            if (linkModel.slot == -1) {
                tipText.setText("送给主播：" + linkModel.user.nick);
            } else {
                tipText.setText("送给：" + linkModel.user.nick);
            }

            // relation
            final UserModel target = linkModel.user;
            // target is captured as final so the reply can be compared with targetUser, which a
            // later showSingleUser may replace. Errors are forwarded without that comparison.
            UserInfoCtrl.getImpl().getUserRelation(new UserFollowManager.UserRelationCallback() {
                @Override
                public void onRelationLoaded(UserRelationModel userRelationModel) {
                    // A reply for a target no longer shown is dropped.
                    if (target == targetUser) {
                        relationCallback.onRelationLoaded(userRelationModel);
                    }
                }

                @Override
                public void onRelationError(int code, String msg) {
                    relationCallback.onRelationError(code, msg);
                }
            }, target.id);
            // New listeners are set on each call, so the send button acts on the latest linkModel.
            followButton.setOnClickListener(new FollowClickListener(this));
            sendButton.setOnClickListener(new RemoveClickListener(this, linkModel));
        }
    }

    @Override
    public void showGiftList(ReqExtraParam extraParam, LiveModel live, List<LiveLinkModel> models) {
        // The flag is set even when extraParam is null. In that case nothing else changes, and the
        // visible mode stays as it was.
        giftListLoaded = true;
        if (extraParam != null) {
            // The first call builds the adapter with the item listener. Later calls only hand the
            // existing adapter the new live, the models and a selection model.
            if (giftAdapter == null) {
                giftAdapter = new SendGiftSelectAdapter(getContext(), live, models, itemClickListener);
                giftList.setAdapter(giftAdapter);
            } else {
                LiveLinkModel models1 = new LiveLinkModel();
                if (live != null) {
                    models1.user = new UserModel();
                    models1.user = live.creator;
                    models1.link_id = String.valueOf(-1);
                    models1.slot = -1;
                }

                // The selection model takes extraParam's link_id, and its link_num becomes the
                // slot.
                LiveLinkModel linkModel = new LiveLinkModel();
                linkModel.link_id = extraParam.link_id;
                linkModel.slot = extraParam.link_num;

                giftAdapter.updateLinks(live, models, linkModel);
            }
            singleUserLayout.setVisibility(GONE);
            giftListLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Updates the label and the presenter's extra parameters for the picked item. Slot 0 gets the
     * host label and is passed as the host flag, and any other slot gets the nickname. Items
     * without a user are ignored.
     */
    private SendGiftSelectAdapter.SelectListener itemClickListener = new SendGiftSelectAdapter.SelectListener() {
        @Override
        public void onItemSelected(int slot, LiveLinkModel linkModel) {
            if (linkModel != null && linkModel.user != null) {
                if (slot == 0) {
                    targetText.setText("送给主播");
                } else {
                    targetText.setText("送给" + linkModel.user.nick);
                }

                presenter.updateExtraParam(slot == 0, linkModel.link_id, linkModel.user.id, linkModel.slot);
            }
        }
    };

    /**
     * Runs only for a logged-in user with a target set, and the current isFollowing picks unfollow
     * or follow. Each callback disables the button on start and enables it again on a status or a
     * failure, so repeat taps are blocked while a request is in flight. A failure shows a toast
     * from a string resource.
     */
    final void toggleFollow() {
        if (UserManager.getInstance().checkLogin(getContext()) && null != targetUser) {
            RoomManager.ins().getCurrentLive();
            final boolean isFollowing = targetUser.isFollowing;
            if (isFollowing) {
                UserInfoCtrl.getImpl().unfollowUser(targetUser, new UserFollowManager.FollowCallback() {
                    @Override
                    public void onStart() {
                        followButton.setEnabled(false);
                    }

                    @Override
                    public void onFollowStatus(boolean isSuccess) {
                        if (!isSuccess) {
                            targetUser.isFollowing = false;
                            updateFollowState(followButton, targetUser.isFollowing);
                        }
                        followButton.setEnabled(true);
                    }

                    @Override
                    public void onFail() {
                        ToastHelper.show(ResourceUtils.getString(R.string.m0));
                        followButton.setEnabled(true);
                    }
                });
            } else {
                // Follow marks the user as following and updates the button only on a successful
                // status. A failed status leaves the state untouched.
                UserInfoCtrl.followUser(targetUser, new UserFollowManager.FollowCallback() {
                    @Override
                    public void onStart() {
                        followButton.setEnabled(false);
                    }

                    @Override
                    public void onFollowStatus(boolean isSuccess) {
                        if (isSuccess) {
                            targetUser.isFollowing = true;
                            updateFollowState(followButton, targetUser.isFollowing);
                        }
                        followButton.setEnabled(true);
                    }

                    @Override
                    public void onFail() {
                        ToastHelper.show(ResourceUtils.getString(R.string.e9));
                        followButton.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * ViewHelper derives the new relation from the old one and the follow flag, and the button
     * text is then set from that relation. Nothing happens without a target.
     */
    private void updateFollowState(TextView followButton, boolean isFollowing) {
        if (targetUser != null) {
            targetUser.relation = ViewHelper.applyFollowState(followButton, targetUser.relation, isFollowing);
            ViewHelper.setFollowText(followButton, targetUser.relation);
        }
    }

    /**
     * Receives the same three values as the args array built in onClick.
     */
    static final void onClickAroundBody(SendGiftSelectView selectView, View view, JoinPoint point) {
        view.getId();
    }

    @Override
    public void onClick(View view) {
        // the click body runs through RoomVisitorAspect
        JoinPoint point = Factory.makeJP(SendGiftSelectView.onClickJoinPoint, this, this, view);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, view, point};
        aspect.aroundClick(new SendGiftSelectViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
