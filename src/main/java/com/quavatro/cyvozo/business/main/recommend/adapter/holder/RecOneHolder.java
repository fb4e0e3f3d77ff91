/*
 * A live-card variant that adds a gradient tag label built from the card's posa tag. It prefers
 * the card's own cover image over the cover taken from the live model. On tap it stores the live
 * model's token on SingletonConfig, fires its own callback, and then hands the tap to
 * RecLiveHolder.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.main.recommend.entity.CoverTag;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.room.model.manager.SingletonConfig;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

public class RecOneHolder extends RecLiveHolder {

    private TextView tagView;

    private int cornerRadius;

    /**
     * Separate from the inherited goRoomListener; the setOnGoRoomListener overload taking
     * OneGoRoomListener sets only this one.
     */
    private OneGoRoomListener goRoomListener2;

    public static RecOneHolder create(LayoutInflater inflater, ViewGroup parent, Context context, String channel, String logTag) {
        View view = inflater.inflate(R.layout.d0, parent, false);
        return new RecOneHolder(view, context, channel, logTag);
    }

    public RecOneHolder(View itemView, Context context, String channel, String logTag) {
        super(itemView, context, channel, logTag);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tagView = (TextView) findView(R.id.mb);
        cornerRadius=DensityUtils.dip2px(getContext(),3);
    }

    @Override
    protected void bindCard(HomeRecCard cardEntity) {
        super.bindCard(cardEntity);

        // Hidden first so a recycled holder does not keep the previous card's tag. It is shown
        // again only when posa has non-empty text.
        tagView.setVisibility(View.GONE);

        if (cardEntity == null || cardEntity.cover == null || cardEntity.cover.tags == null) {
            return;
        }

        CoverTag tags = cardEntity.cover.tags;
        if (tags.posa != null && !TextUtils.isEmpty(tags.posa.text)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tags.posa.text);
            tagView.setBackgroundDrawable(createGradientDrawable(tags.posa.start_color, tags.posa.end_color));
        }
    }

    private Drawable createGradientDrawable(String startColor, String endColor) {
        // The colors come without a leading hash, so "#" is added. If either one fails to parse,
        // including a null that gives "#null", both ends become transparent and the tag shows only
        // its text.
        int[] colors = new int[2];
        try {
            colors[0] = Color.parseColor("#" + startColor);
            colors[1] = Color.parseColor("#" + endColor);
        } catch (Exception e) {
            colors[0] = Color.TRANSPARENT;
            colors[1] = Color.TRANSPARENT;
        }

        GradientDrawable drawable =
                new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

        // setCornerRadii takes an x/y pair for each corner, starting top-left and going clockwise,
        // so the last four values are the bottom-right and bottom-left radii.
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // only the bottom corners are rounded
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        return drawable;
    }


    @Override
    protected void bindCover(LiveModel liveModel) {
        // A non-empty cover image on the card wins and is loaded as a square a quarter of the
        // screen wide. Otherwise the parent's game or portrait logic runs with the model bound in
        // bindCard.
        if (homeCard != null && homeCard.cover != null) {
            String image = homeCard.cover.image;
            if (!TextUtils.isEmpty(image)) {
                String img = ImageUrlUtils.getResizedUrl(image, coverWidth / 4, coverWidth / 4);
                ImageLoader2.loadImage(coverView, img, ImageRequest.CacheChoice.DEFAULT);
                return;
            }
        }
        super.bindCover(liveModel);
    }


    @Override
    public void onClick(View v) {
        if (liveModel != null) {
            // The token and goRoomListener2 both run before the parent's guards, so they take
            // effect even on taps the parent then ignores.
            SingletonConfig.getInstance().value = liveModel.token;
        }
        if (goRoomListener2 != null) {
            goRoomListener2.onGoRoom();
        }
        super.onClick(v);
    }


    public void setOnGoRoomListener(OneGoRoomListener l) {
        this.goRoomListener2 = l;
    }

    public interface OneGoRoomListener {
        void onGoRoom();
    }
}
