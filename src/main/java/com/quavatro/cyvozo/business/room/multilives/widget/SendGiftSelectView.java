/*
 * A RelativeLayout panel with two modes: a hint card for one link target, and a horizontal list of
 * link entries. showLinkInfo fills the hint card, loads the target's avatar and follow relation,
 * and attaches user and follow listeners. showInfo switches to the list, creating the
 * SendGiftSelectAdapter once and updating it on later calls. giftListShown records which mode is
 * up, and isShowing reports it. Picking a list entry sends a mic request through the presenter,
 * and toggleFollow follows or unfollows the current target, then refreshes the label from the
 * callbacks.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.adapter.SendGiftSelectAdapter;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract.InfoView;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract.Presenter;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SendGiftSelectView extends RelativeLayout implements View.OnClickListener, InfoView {
    private static JoinPoint.StaticPart onClickStaticPart;
    private RecyclerView giftRecycler;
    private RelativeLayout hintLayout;
    private SimpleDraweeView avatarView;
    private TextView targetText, userText, followText;
    /**
     * Package-private because SendGiftUserClickListener calls presenter.start() directly; it is
     * null until setPresenter runs.
     */
    Presenter presenter;
    /**
     * Target last passed to showLinkInfo; the relation reply and toggleFollow both write into this
     * object, and relationCallbackFor compares replies against it by identity.
     */
    private UserModel user;
    /**
     * Read only by toggleFollow for logging, which is skipped while this is null.
     */
    private LiveModel live;
    private RelativeLayout giftListLayout;
    private SendGiftSelectAdapter adapter;
    private TextView slotText;

    /**
     * Fills in the target's follow state. Only a reply with dm_error 0 is applied; showLinkInfo
     * passes on only replies for the target still shown. Errors leave the follow label as it was.
     */
    private UserFollowManager.UserRelationCallback relationListener = new UserFollowManager.UserRelationCallback() {
        @Override
        public void onRelationLoaded(UserRelationModel obj) {
            // Writes the relation into the shared user model, so a later toggleFollow branches on
            // the isFollowing derived here.
            if (obj != null && obj.dm_error == 0 && user != null) {
                user.relation = obj.relation;
                user.isFollowing = ViewHelper.isFollowing(user.relation);
                ViewHelper.setFollowText(followText, user.relation);
            }
        }

        @Override
        public void onRelationError(int type, String msg) {

        }
    };

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SendGiftSelectView.java", SendGiftSelectView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.multilives.widget.SendGiftSelectView", "android.view.View", "v", "",
                "void"), 124);
    }

    public SendGiftSelectView(Context context) {
        super(context);
        // Every constructor inflates and binds the children at once, so all view fields are set
        // after construction.
        initViews();
    }

    public SendGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendGiftSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        // attachToRoot is true, so the returned view is this layout itself and the children sit
        // directly under it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fj, this, true);
        giftRecycler = (RecyclerView) view.findViewById(R.id.sa);
        hintLayout = (RelativeLayout) view.findViewById(R.id.s4);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.s5);
        targetText = (TextView) view.findViewById(R.id.s6);
        userText = (TextView) view.findViewById(R.id.s8);
        followText = (TextView) view.findViewById(R.id.s7);
        giftListLayout = (RelativeLayout) view.findViewById(R.id.s9);
        slotText = (TextView) view.findViewById(R.id.s_);

        setupGiftList();
    }

    private void setupGiftList() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Entries scroll sideways; the adapter itself is attached only in showInfo.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRecycler.setLayoutManager(llm);
    }

    // Click body run through the visitor aspect; this view itself does nothing on click
    static final void onClickBody(SendGiftSelectView view, View clicked, JoinPoint point) {
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, point};
        // The args order must match the casts in SendGiftSelectViewClosure.run: this view first,
        // then the clicked View, then the join point.
        aspect.aroundClick(new SendGiftSelectViewClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLinkInfo(final LiveLinkModel model, LiveModel live) {
        //用户信息
        if (model != null && model.user != null) {
            this.user = model.user;
            this.live = live;
            // Returns to hint mode, so isShowing reports false until showInfo runs again.
            giftListShown = false;
            hintLayout.setVisibility(View.VISIBLE);
            giftListLayout.setVisibility(View.GONE);
            // Requests the portrait resized to 50 by 50 before loading it into the avatar.
            String url = ImageUrlUtils.getResizedUrl(model.user.portrait, 50, 50);
            ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.DEFAULT);

            // Slot -1 marks the host. Guest slots are zero-based, so slot 2 is shown as number 3
            // in the text.
            if (model.slot == -1) {
                targetText.setText("\u9001\u7ed9\u4e3b\u6301\uff1a" + model.user.nick);
            } else {
                targetText.setText("\u9001\u7ed9" + (model.slot + 1) + "\u53f7\u5609\u5bbe\uff1a" + model.user.nick);
            }

            // The reply goes through a wrapper bound to this UserModel, so a late reply for an
            // earlier target is dropped once showLinkInfo has moved on.
            UserInfoCtrl.getImpl().getUserRelation(relationCallbackFor(model.user), model.user.id);
            // Both listeners are replaced on every call; the user listener captures this call's
            // model.
            followText.setOnClickListener(new SendGiftFollowClickListener(this));

            userText.setOnClickListener(new SendGiftUserClickListener(this, model));
        }
    }

    /**
     * True while list mode from showInfo is up; false on construction and after showLinkInfo.
     */
    private boolean giftListShown = false;

    // Passes a relation reply on only while its target is still the one shown.
    private UserFollowManager.UserRelationCallback relationCallbackFor(final UserModel target) {
        return new UserFollowManager.UserRelationCallback() {
            @Override
            public void onRelationLoaded(UserRelationModel obj) {
                // This is an identity check, so a new UserModel object counts as a new target even
                // when it has the same user id.
                if (target == user) {
                    relationListener.onRelationLoaded(obj);
                }
            }

            @Override
            public void onRelationError(int type, String msg) {
                // Errors pass on without the target check; relationListener's error handler is
                // empty.
                relationListener.onRelationError(type, msg);
            }
        };
    }

    /**
     * Called by the adapter when an entry is picked. Position 0 gets the fixed label and a mic-up
     * request. Any other position gets a formatted slot label and a request with doMicUp false.
     */
    private SendGiftSelectAdapter.SelectListener slotClickListener = new SendGiftSelectAdapter.SelectListener() {
        @Override
        public void onItemSelected(int position, LiveLinkModel model) {
            if (model != null && model.user != null) {
                if (position == 0) {
                    slotText.setText(R.string.k9);
                } else {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cc));
                    // Formats R.string.k_ with the one-based slot, so slot 1 yields 2.
                    String value = String.format(getContext().getString(R.string.k_), (model.slot + 1));
                    SpannableStringBuilder builder = new SpannableStringBuilder(value);
                    try {
                        // Colors only the character at index 2. setSpan throws
                        // IndexOutOfBoundsException if the formatted text is shorter than 3
                        // characters; the catch then leaves the text shown uncolored.
                        builder.setSpan(foregroundColorSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    slotText.setText(builder);
                }

                boolean doMicUp = false;
                if (position == 0) {
                    doMicUp = true;
                }

                // Sent for every pick with a non-null user; presenter must already be set, or this
                // throws NullPointerException.
                presenter.sendMicRequest(doMicUp, model.link_id, model.user.id, model.slot);
            }
        }
    };

    @Override
    public boolean isShowing() {
        return giftListShown;
    }

    @Override
    public void showInfo(ReqExtraParam param, LiveModel live, List<LiveLinkModel> mcList) {
        // Set before the param check, so isShowing reports true even when param is null and the
        // layouts stay unchanged.
        giftListShown = true;
        this.live = live;
        if (param != null) {
            if (adapter == null) {
                // Happens on the first call only; the adapter is kept and reused through
                // updateLinks on later calls.
                adapter = new SendGiftSelectAdapter(getContext(), live, mcList, slotClickListener);
                giftRecycler.setAdapter(adapter);
            } else {
                LiveLinkModel ownerModel = new LiveLinkModel();
                if (live != null) {
                    ownerModel.user = new UserModel();
                    ownerModel.user = live.creator;

                    ownerModel.link_id = "-1";
                    ownerModel.slot = -1;
                }

                // Builds the selected entry from param's link_id and link_num and passes it to
                // updateLinks.
                LiveLinkModel selectedModel = new LiveLinkModel();
                selectedModel.link_id = param.link_id;
                selectedModel.slot = param.link_num;
                adapter.updateLinks(live, mcList, selectedModel);
            }

            // Switches from the hint card to the list; showLinkInfo switches back.
            hintLayout.setVisibility(View.GONE);
            giftListLayout.setVisibility(View.VISIBLE);
        }
    }

    final void toggleFollow() {
        // Stops unless checkLogin passes, and then also stops if showLinkInfo has never set a
        // target.
        if (!UserManager.getInstance().checkLogin(getContext()))
            return;
        if (user == null)
            return;
        // Branches on the cached isFollowing, which is set by the relation reply or by an earlier
        // toggle.
        if (user.isFollowing) {
            // 取消关注
            if (live != null) {
                // Logs action code "2" here and "1" in the follow branch, passing the room's
                // source and the live's id and type.
                IKLogManager.ins().sendFollowAction(user.id, RoomManager.ins().from, "2", live.id, live.live_type, "liver", "", "mlive");
            }
            UserInfoCtrl.getImpl().unfollowUser(user, new UserFollowManager.FollowCallback() {
                @Override
                public void onStart() {
                    // The label stays disabled from onStart until a status or failure callback
                    // re-enables it, so taps in between are ignored.
                    followText.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean isFollow) {
                    // Only a reported unfollow changes state; a status that still says followed
                    // just re-enables the label.
                    if (!isFollow) {
                        user.isFollowing = false;
                        updateFollowState(followText, user.isFollowing);
                    }
                    followText.setEnabled(true);
                }

                @Override
                public void onFail() {
                    // On failure, isFollowing and the label text stay as they were and only a
                    // toast appears.
                    ToastHelper.show(ResourceUtils.getString(R.string.m0));
                    followText.setEnabled(true);
                }
            });
        } else {
            // 添加关注
            if (live != null) {
                IKLogManager.ins().sendFollowAction(user.id, RoomManager.ins().from, "1", live.id, live.live_type, "liver", "", "mlive");
            }
            UserInfoCtrl.followUser(user, new UserFollowManager.FollowCallback() {
                @Override
                public void onStart() {
                    followText.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean isFollow) {
                    // Mirrors the unfollow case: state changes only when the callback reports a
                    // follow.
                    if (isFollow) {
                        user.isFollowing = true;
                        updateFollowState(followText, user.isFollowing);
                    }
                    followText.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastHelper.show(ResourceUtils.getString(R.string.e9));
                    followText.setEnabled(true);
                }
            });
        }
    }

    private void updateFollowState(TextView view, boolean follow) {

        if (user != null) {

            // ViewHelper derives the new relation from the old one and the flag, the result is
            // stored back on user, and the label is then rendered from it. Nothing happens when
            // user is null.
            user.relation = ViewHelper.applyFollowState(view, user.relation, follow);

            ViewHelper.setFollowText(view, user.relation);
        }
    }
}
