/*
 * Shows one followed live room as a card: bind takes a HallItemModel, keeps its LiveModel with the
 * item's position, loads the cover and fills city, title, online count and status, and a tap
 * enters that room with the constructor's source and page. loadCover, bindDetails, showStatus, tag
 * and the view fields are protected, so subclasses can change how the card is drawn. Screen width
 * and two dp-based sizes are computed once in the constructor and reused by every bind.
 */
package com.quavatro.cyvozo.business.main.ui.adapter.holder;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.text.SpannableBuilder;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class FollowLiveViewHolder extends BaseRecycleViewHolder implements View.OnClickListener {

    protected SimpleDraweeView coverView;
    protected TextView cityView;
    protected TextView titleView;
    protected TextView onlineView;
    protected TextView statusView;
    protected SimpleDraweeView friendIcon;
    private LiveModel liveModel;
    /**
     * Empty unless something assigns it; bindDetails shows the friend icon only when it is
     * non-empty.
     */
    protected String tag = "";
    protected String source, page;
    /**
     * largeSpacing (18dp) and smallSpacing (12dp) are in pixels and serve as text sizes for the
     * online count.
     */
    protected int screenWidth, largeSpacing,smallSpacing;

    public FollowLiveViewHolder(View itemView, String source, String page) {
        super(itemView);

        this.source = source;
        this.page = page;

        coverView = (SimpleDraweeView) findView(R.id.m5);
        cityView = (TextView) findView(R.id.m8);
        titleView = (TextView) findView(R.id.m_);
        onlineView = (TextView) findView(R.id.ma);
        Typeface typeface = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        onlineView.setTypeface(typeface);
        statusView = (TextView) findView(R.id.mb);
        friendIcon = (SimpleDraweeView) findView(R.id.mc);

        itemView.setOnClickListener(this);

        screenWidth = DensityUtils.getScreenWidth(GlobalContext.getAppContext());
        largeSpacing = DensityUtils.dipToPx(GlobalContext.getAppContext(), 18.0F);
        smallSpacing = DensityUtils.dipToPx(GlobalContext.getAppContext(), 12.0F);
    }

    @Override
    public void bind(Object item, int position) {

        // Reset first so a recycled holder bound to an item without live data ignores taps instead
        // of opening the previous room.
        liveModel = null;
        if (item != null) {
            HallItemModel model = (HallItemModel) item;
            if (model.live != null) {
                liveModel = model.live;
                // Copies the feed position into the model so onClick can pass it on when entering
                // the room.
                liveModel.position = model.position;
                loadCover(liveModel);
                bindDetails(liveModel);
            }
        }
    }

    protected void loadCover(LiveModel liveModel) {
        if (liveModel == null) {
            return;
        }

        if (coverView == null || screenWidth <= 0) {
            return;
        }

        // Game rooms use the extra cover at half the screen width with a 16:9 height; on a 1080px
        // screen the integer steps give 540 by 297 (540/16 = 33, times 9). A missing cover falls
        // back to a bundled resource image.
        if ("game".equalsIgnoreCase(liveModel.live_type)) {
            String url = "";
            if ((liveModel.extra == null || TextUtils.isEmpty(liveModel.extra.cover))) {
                coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
            } else {
                url = ImageUrlUtils.getResizedUrl(liveModel.extra.cover, screenWidth / 2, screenWidth / 2 / 16 * 9);
                ImageLoader2.loadImage(coverView, url, ImageRequest.CacheChoice.DEFAULT);
            }
        } else {
            String url = "";
            if (liveModel.creator == null || TextUtils.isEmpty(liveModel.creator.portrait)) {
                coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837783"));
            } else {
                // Other rooms use the creator's portrait as a square at a quarter of the screen
                // width, 270px on a 1080px screen.
                url = ImageUrlUtils.getResizedUrl(liveModel.creator.portrait, screenWidth / 4, screenWidth / 4);
                ImageLoader2.loadImage(coverView, url, ImageRequest.CacheChoice.DEFAULT);
            }

        }
    }

    protected void bindDetails(LiveModel liveModel) {
        // Everything is reset first because holders are reused; without it a card would keep the
        // previous room's text, count or status.
        cityView.setText("");
        titleView.setText("");
        onlineView.setText("");
        onlineView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(liveModel.city)) {
            cityView.setText(liveModel.city);
        }

        // bind passes the field itself, so this.liveModel and the parameter are the same object
        // here. A room name may wrap to two lines; the creator's nick is the single-line fallback,
        // and with neither the title stays empty.
        if (!TextUtils.isEmpty(this.liveModel.name)) {
            titleView.setText(this.liveModel.name);
            titleView.setMaxLines(2);
        } else if (this.liveModel.creator != null && !TextUtils.isEmpty(this.liveModel.creator.nick)) {
            titleView.setText(this.liveModel.creator.nick);
            titleView.setMaxLines(1);
        }

        if (liveModel.online_users > 0) {
            onlineView.setVisibility(View.VISIBLE);
            // Below 10000 the count is shown whole at the large size; from 10000 it is shown in
            // ten-thousands with one decimal plus a smaller unit string, e.g. 12345 shows as 1.2
            // followed by that string.
            if (liveModel.online_users < 10000) {
                onlineView.setText(SpannableBuilder.of(String.valueOf(liveModel.online_users)).textSize(largeSpacing).build());
            } else {
                SpannableBuilder textStyleBuilder0 = SpannableBuilder.of(String.format("%.1f", liveModel.online_users * 1.0f / 10000))
                        .textSize(largeSpacing);
                SpannableBuilder textStyleBuilder1 = SpannableBuilder.of(getContext().getString(R.string.m2))
                        .textSize(smallSpacing);
                onlineView.setText(SpannableBuilder.concat(textStyleBuilder0.build(), textStyleBuilder1.build()));
            }
        }

        // Friend rooms with a non-empty tag show the friend icon instead of a status; otherwise
        // only status 0 shows the status text, and showStatus hides the friend icon.
        if (!TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(liveModel.live_type)
                && TextUtils.equals(liveModel.live_type, "friendlive")) {
            String friendUrl = ImageUrlUtils.getImageUrl(this.tag);
            friendIcon.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(friendIcon, friendUrl, ImageRequest.CacheChoice.DEFAULT);
        } else {
            switch (liveModel.status) {
                case 0:
                    showStatus(R.string.ju);
                    break;
                default:
                    break;
            }
        }
    }

    protected void showStatus(int textResId) {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(textResId);
        friendIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps before any bind, or on an item without live data, do nothing.
        if(liveModel != null) {
            DMGT.enterRoomDefault(itemView.getContext(), liveModel, 0, "", source, page, liveModel.position);
        }
    }

}
