/*
 * Builds the head of a user's home in code instead of from a layout: a 260 dp background image
 * with a vertical container over it holding the avatar, a name row and texts for id and
 * description. Subclasses extend initView to append their own rows to headerContainer, and the
 * pull-zoom list scales zoomView and shifts headerContainer. Binding comes in two steps:
 * setPreData shows avatar, nickname and id from whatever model the caller has, and setUserData
 * repeats that and adds gender, level and description. Both ignore a null model.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.user.account.ui.widget.IkLiveLevelView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

/**
 * Head of a user's home page: a background that the pull-zoom list scales (zoomView) and, over it,
 * the container with the avatar, nickname, gender, level and id (headerContainer).
 */
public abstract class UserHomeHeadBaseView extends CustomBaseViewRelative {

    /**
     * Set by setPreData, and so by setUserData; subclasses read it and treat null as no user bound
     * yet.
     */
    protected UserModel user;

    /** The background image; it is also the view the pull-zoom list scales. */
    public SimpleDraweeView backgroundView;
    /**
     * initView points it at backgroundView; it is the field the pull-zoom list is handed to scale.
     */
    public View zoomView;
    public ViewGroup headerContainer;

    protected SimpleDraweeView avatarView;
    protected TextView nicknameText;
    protected ImageView genderIcon;
    protected IkLiveLevelView levelView;
    protected TextView idText;
    protected TextView descriptionText;

    public UserHomeHeadBaseView(Context context) {
        super(context);
    }

    public UserHomeHeadBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        Context context = getContext();
        // The background has a fixed 260 dp height; the container added after it draws on top,
        // since RelativeLayout stacks later children over earlier ones.
        int headHeight = DensityUtils.dp2px(context, 260f);
        backgroundView = new SimpleDraweeView(context);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.cc));
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        zoomView = backgroundView;

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 64 dp top padding puts the avatar below the top edge of the head; the container's
        // height is whatever its children need.
        container.setPadding(0, DensityUtils.dp2px(context, 64f), 0, DensityUtils.dp2px(context, 12f));
        headerContainer = container;
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int avatarSize = DensityUtils.dp2px(context, 80f);
        avatarView = new SimpleDraweeView(context);
        container.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        nicknameText = new TextView(context);
        nicknameText.setTextColor(Color.WHITE);
        nicknameText.setTextSize(17f);
        nameRow.addView(nicknameText);
        int iconSize = DensityUtils.dp2px(context, 16f);
        genderIcon = new ImageView(context);
        nameRow.addView(genderIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        levelView = new IkLiveLevelView(context);
        levelView.setTextColor(Color.WHITE);
        nameRow.addView(levelView);
        container.addView(nameRow);

        idText = new TextView(context);
        idText.setTextColor(Color.WHITE);
        container.addView(idText);
        descriptionText = new TextView(context);
        descriptionText.setTextColor(Color.WHITE);
        descriptionText.setGravity(Gravity.CENTER);
        container.addView(descriptionText);
    }

    /** Shows what the caller already knows of the user before the user info request returns. */
    public void setPreData(UserModel model) {
        if (model == null) {
            return;
        }
        user = model;
        setAvatar(model.portrait);
        nicknameText.setText(ViewHelper.buildEventParams(model.nick, model.id));
        // show_uid wins when it is set; otherwise the numeric id is shown, so id 1234 with an
        // empty show_uid gives "ID:1234".
        idText.setText("ID:" + (TextUtils.isEmpty(model.show_uid) ? String.valueOf(model.id) : model.show_uid));
    }

    /** Binds the user the info request returned. */
    public void setUserData(UserModel model) {
        if (model == null) {
            return;
        }
        // setPreData runs first, so user, avatar, nickname and id are rebound from the full model
        // before the extra fields.
        setPreData(model);
        ViewHelper.setIconByIndex(genderIcon, model.gender);
        levelView.setData(model.level);
        descriptionText.setText(model.description);
    }

    private void setAvatar(String portrait) {
        // With no portrait a bundled resource image is shown and the background is left as it was,
        // either its plain colour or an earlier image.
        if (TextUtils.isEmpty(portrait)) {
            avatarView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
            return;
        }
        // One portrait feeds both views: 300x300 for the avatar and 600x600 for the background,
        // which the list scales up when zooming.
        ImageLoader2.loadImage(avatarView, ImageUrlUtils.getResizedUrl(portrait, 300, 300), ImageRequest.CacheChoice.DEFAULT);
        ImageLoader2.loadImage(backgroundView, ImageUrlUtils.getResizedUrl(portrait, 600, 600), ImageRequest.CacheChoice.DEFAULT);
    }
}
