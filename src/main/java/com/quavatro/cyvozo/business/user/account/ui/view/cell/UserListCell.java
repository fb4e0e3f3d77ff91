/*
 * Builds one list row in code: a 48 dp avatar, a column with the nickname and a one-line
 * description that takes the spare width, and a follow text at the end. setData binds an item and
 * hides the follow text on the signed-in user's own row. The row and the follow text share one
 * click handler, which tells them apart by the clicked view. The follow text starts a follow or
 * unfollow through UserInfoCtrl, and the callback updates the relation on the item the request
 * began with, so a recycled row does not show another user's result.
 */
package com.quavatro.cyvozo.business.user.account.ui.view.cell;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.listview.adapter.ListAdapter;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

/**
 * A row of the fans / following list: avatar, nickname, description and the follow button. A tap
 * on the row opens the user's home; the button follows or unfollows and keeps the row's relation.
 */
public class UserListCell extends LinearLayout implements ListAdapter.Cell<UserFollowingOrFanModel>, View.OnClickListener {

    private final SimpleDraweeView avatarView;
    private final TextView nickText;
    private final TextView descriptionText;
    private final TextView followText;
    /**
     * The item bound now; it can be replaced while a follow request is still running.
     */
    private UserFollowingOrFanModel item;

    public UserListCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(context, 12f);
        setPadding(padding, padding, padding, padding);

        int avatarSize = DensityUtils.dp2px(context, 48f);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        nickText = new TextView(context);
        nickText.setSingleLine(true);
        texts.addView(nickText);
        descriptionText = new TextView(context);
        descriptionText.setSingleLine(true);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(descriptionText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        followText = new TextView(context);
        followText.setOnClickListener(this);
        addView(followText);

        setOnClickListener(this);
    }

    @Override
    public void setData(UserFollowingOrFanModel item, int position) {
        // Stored even when null, so a click on a row with no user returns early instead of acting
        // on the previous item.
        this.item = item;
        if (item == null || item.user == null) {
            return;
        }
        if (TextUtils.isEmpty(item.user.portrait)) {
            // No portrait falls back to a bundled resource image; otherwise a 150x150 resized
            // image is loaded through the small-image cache.
            avatarView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
        } else {
            ImageLoader2.loadImage(avatarView, ImageUrlUtils.getResizedUrl(item.user.portrait, 150, 150), ImageRequest.CacheChoice.SMALL);
        }
        nickText.setText(ViewHelper.buildEventParams(item.user.nick, item.user.id));
        descriptionText.setText(item.user.description);
        // The signed-in user's own row gets no follow text, so nobody can follow themself here.
        if (item.user.id == UserManager.getInstance().getUid()) {
            followText.setVisibility(GONE);
        } else {
            followText.setVisibility(VISIBLE);
            ViewHelper.setFollowText(followText, item.relation);
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null || item.user == null) {
            return;
        }
        // Any click other than on followText came from the row itself and opens that user's home.
        if (v != followText) {
            DMGT.openUserHome(getContext(), item.user.id);
            return;
        }
        // A user who is not logged in stops here; checkLogin is handed the context.
        if (!UserManager.getInstance().checkLogin(getContext())) {
            return;
        }
        // target pins the item at click time, so the callback updates that item even after the row
        // is rebound to another.
        final UserFollowingOrFanModel target = item;
        UserFollowManager.FollowCallback callback = new UserFollowManager.FollowCallback() {
            @Override
            public void onStart() {
                // The follow text stays disabled from start until a status or a failure arrives,
                // which blocks repeated taps.
                followText.setEnabled(false);
            }

            @Override
            public void onFollowStatus(boolean isFollowed) {
                // The new relation is derived from the old one and the follow result and written
                // back to the item, so the row shows it the next time it is bound.
                target.relation = ViewHelper.mapFollowState(target.relation, isFollowed);
                followText.setEnabled(true);
                // The row may show another item by now.
                if (item == target) {
                    ViewHelper.setFollowText(followText, target.relation);
                }
            }

            @Override
            public void onFail() {
                followText.setEnabled(true);
            }
        };
        // The current relation picks the action: when following, an unfollow HTTP call is
        // subscribed here; otherwise followUser starts a follow with the same callback.
        if (ViewHelper.isFollowing(item.relation)) {
            UserInfoCtrl.unfollowUserHttp(item.user, callback).subscribe(new DefaultSubscriber<>("UserListCell unfollow"));
        } else {
            UserInfoCtrl.followUser(item.user, callback);
        }
    }
}
