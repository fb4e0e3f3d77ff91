/*
 * Binds one recommended live stream, a HallItemModel carrying a LiveModel, into a card that shows
 * the creator's portrait, nickname, gender icon, level and recommend reason, with follow and
 * dislike controls. bindData accepts only a HallItemModel. bindItem stores its LiveModel in
 * liveModel and draws the views. onClick reads that same field to choose between dislike, follow
 * or unfollow, and entering the room. Follow results come back through a callback that rewrites
 * the creator's relation string and redraws the button only while the holder still shows that
 * creator.
 */
package com.quavatro.cyvozo.business.main.ui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.ui.adapter.HomeFollowAdapter;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.widget.IkLiveLevelView;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowDislike;

public class FollowRecommendLiveBigPicViewHolder4RecyclerView extends BaseRecycleViewHolder implements View.OnClickListener {
    protected LiveModel liveModel;
    /**
     * Compared against creator.relation: the callback writes relationFollowing or relationNone,
     * and isFollowed treats relationNone and relationBeFollowed as not followed.
     */
    private final String relationFollowing;
    private final String relationBeFollowed;
    private final String relationNone;
    private Button followButton;
    private ImageView dislikeButton;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView backgroundImage;
    private TextView nickNameView;
    private TextView recommendReasonView;
    private ImageView genderIcon;
    private IkLiveLevelView levelView;
    private RelativeLayout contentLayout;
    private String fromType;
    private String fromPage;
    private HomeFollowAdapter.OnDislikeListener itemActionListener;

    /**
     * fromType decides whether taps get the double-click guard, and it is passed on to room entry
     * together with fromPage. itemActionListener may be null; dislike taps then only send the
     * track event.
     */
    public FollowRecommendLiveBigPicViewHolder4RecyclerView(View itemView, String fromType, String fromPage, HomeFollowAdapter.OnDislikeListener itemActionListener) {
        super(itemView);
        this.relationFollowing = "following";
        this.relationBeFollowed = "befollow";
        this.relationNone = "null";
        this.followButton = null;
        this.dislikeButton = null;
        this.coverImage = null;
        this.backgroundImage = null;
        this.nickNameView = null;
        this.genderIcon = null;
        this.levelView = null;
        this.contentLayout = null;
        this.fromType = fromType;
        this.fromPage = fromPage;
        this.itemActionListener = itemActionListener;
        // Runs after the view fields are nulled above, because it fills them, and every later bind
        // step dereferences them.
        this.initViews();
    }

    protected void initViews() {
        contentLayout = (RelativeLayout) findView(R.id.o4);
        contentLayout.setOnClickListener(this);
        dislikeButton = (ImageView) findView(R.id.o5);
        dislikeButton.setOnClickListener(this);
        coverImage = (SimpleDraweeView) findView(R.id.me);
        backgroundImage = (SimpleDraweeView) findView(R.id.o6);
        nickNameView = (TextView) findView(R.id.o8);
        genderIcon = (ImageView) findView(R.id.o9);
        levelView = (IkLiveLevelView) findView(R.id.o_);
        recommendReasonView = (TextView) findView(R.id.mb);
        followButton = (Button) findView(R.id.kq);
        followButton.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data, int position) {
        // Null or non-HallItemModel data returns without clearing anything, so the views keep the
        // previous item's content.
        if (data == null) {
            return;
        }
        if (data instanceof HallItemModel) {
            HallItemModel model = (HallItemModel) data;
            this.bindItem(model);
        }
    }

    protected void bindItem(final HallItemModel model) {
        liveModel = model.live;
        // liveModel is replaced before this check, so an item without live or creator also makes
        // onClick ignore taps, while the views keep the previous item's content.
        if (liveModel == null || liveModel.creator == null) return;
        // The level view is only set when the level is above 0. Otherwise it is hidden.
        bindLevel(levelView, liveModel.creator);

        // The background is always the same drawable, loaded through a resource URI, whatever the
        // model holds.
        ImageLoader2.loadImage(backgroundImage, ViewHelper.getResourceUri(R.drawable.l_), ImageRequest.CacheChoice.DEFAULT);
        loadCover(liveModel);
        nickNameView.setText(liveModel.creator.nick);
        // Only gender 0 picks s0; any other value picks rz.
        if (liveModel.creator.gender == 0) {
            genderIcon.setImageResource(R.drawable.s0);
        } else {
            genderIcon.setImageResource(R.drawable.rz);
        }

        // Cleared first because the holder is reused; without it, an item with no reason would
        // show the previous item's reason.
        recommendReasonView.setText("");
        if (!TextUtils.isEmpty(liveModel.recommend_reason)) {
            recommendReasonView.setText(liveModel.recommend_reason);
        }

        updateFollowButton();
    }

    /**
     * A null creator leaves levelView as it was. A null liverank or a level of 0 or below hides
     * it.
     */
    private void bindLevel(IkLiveLevelView levelView, UserModel creator) {
        if (null != creator) {
            if (creator.liverank != null && creator.liverank.getLevel() > 0) {
                int level = creator.liverank.getLevel();
                levelView.setVisibility(View.VISIBLE);
                levelView.setData(level);
            } else {
                levelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Two states: followed gives background ep and text b6, otherwise eo and e8.
     */
    private void updateFollowButton() {
        if (liveModel == null || liveModel.creator == null) return;
        if (isFollowed(liveModel.creator)) {
            followButton.setBackgroundResource(R.drawable.ep);
            followButton.setText(ResourceUtils.getString(R.string.b6));
        } else {
            followButton.setBackgroundResource(R.drawable.eo);
            followButton.setText(ResourceUtils.getString(R.string.e8));
        }
    }

    private boolean isFollowed(UserModel model) {
        // Any relation other than "null" or "befollow" counts as followed, including "following"
        // and unknown values. relation must be non-null, since equals is called on it.
        return !model.relation.equals(relationNone) && !model.relation.equals(relationBeFollowed);
    }

    private void loadCover(LiveModel model) {
        // With no portrait the cover is not reloaded, so the reused view keeps whatever image it
        // had.
        if (model == null || liveModel.creator == null || StringUtils.isEmpty(liveModel.creator.portrait)) {
            return;
        }
        // Requests a 300 by 300 resized variant of the portrait URL.
        String url = ImageUrlUtils.getResizedUrl(liveModel.creator.portrait, 300, 300);
        ImageLoader2.loadImage(coverImage, url, ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        // The guard applies only when fromType equals "follow" ignoring case. It drops a second
        // tap on the same view within 1000 ms in every branch, including dislike and room entry.
        if ("follow".equalsIgnoreCase(fromType)) {
            // 关注直播间 防双击
            if (ClickUtils.isFastDoubleClick(1000L, view)) {
                return;
            }
        }
        if (liveModel == null || liveModel.creator == null) return;

        // Only contentLayout, dislikeButton and followButton have this listener, so the final else
        // branch is a tap on the card body.
        if (view.getId() == R.id.o5) { // 不感兴趣
            if (itemActionListener != null) {
                itemActionListener.onDislike(getAdapterPosition(), liveModel);
            }
            sendDislikeTrack();
        } else if (view.getId() == R.id.kq) {// 关注
            // The button is not redrawn here; it changes only when the callback reports a status.
            // The tracker gets action "2" for unfollow and "1" for follow.
            if (isFollowed(liveModel.creator)) { // 取消关注
                UserInfoCtrl.getImpl().unfollowUser(liveModel.creator, createFollowCallback(liveModel.creator));
                LegacyTrackers.sendFollowActionNew(liveModel.creator.id, "2", liveModel.id, "follow", "liver", null);
            } else {
                UserInfoCtrl.followUser(liveModel.creator, createFollowCallback(liveModel.creator));
                LegacyTrackers.sendFollowActionNew(liveModel.creator.id, "1", liveModel.id, "follow", "liver", null);
            }
        } else {
            // The room is entered with the stored liveModel and its position, passing 0 and null
            // as fixed arguments.
            DMGT.enterRoomDefault(itemView.getContext(), liveModel, 0, null, fromType, this.fromPage, liveModel.position);
        }
    }

    /**
     * Only onFollowStatus changes state, and only for the creator that was tapped; the button is
     * redrawn if the holder still shows that creator. On start or failure nothing changes.
     */
    private UserFollowManager.FollowCallback createFollowCallback(final UserModel creator) {
        return new UserFollowManager.FollowCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean isFollowed) {
                creator.relation = isFollowed ? relationFollowing : relationNone;
                // Reference comparison: after a rebind to a different creator object, the status
                // is still written to the tapped creator but this card's button is left alone.
                if (liveModel != null && liveModel.creator == creator) {
                    updateFollowButton();
                }
            }

            @Override
            public void onFail() {
            }
        };
    }

    /**
     * Sends a TrackHallFollowDislike event with no fields set.
     */
    private void sendDislikeTrack() {
        TrackHallFollowDislike track = new TrackHallFollowDislike();
        Trackers.sendTrackData(track);
    }
}
