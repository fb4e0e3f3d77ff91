/*
 * Turns the base cell into a full-size banner. The constructor stretches the icon to fill the item
 * and hides the name. bindData loads h5_banner_url into the icon, and a null note keeps the note
 * line hidden.
 */
package com.cyvozo.gift.giftwall.slider.page.holder.item;

import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.holder.GiftItemViewHolder;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A banner that fills a whole page (h5_banner_url): the banner picture alone.
 */
public class ItemH5BannerViewHolder extends GiftItemViewHolder {

    public ItemH5BannerViewHolder(View itemView) {
        super(itemView);
        // These params come from the base constructor's addView call, so they are present here.
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        icon.setLayoutParams(params);
        name.setVisibility(View.GONE);
    }

    @Override
    public void bindData(GiftModel gift, int position) {
        // The base bind may first load gift.image into the icon; the banner load below then
        // replaces it on the same view.
        super.bindData(gift, position);
        name.setVisibility(View.GONE);
        if (gift != null) {
            ImageLoader2.loadImage(icon, gift.h5_banner_url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    @Override
    protected String noteOf(GiftModel gift) {
        // TextUtils treats null as empty, so the base bind sets the note to GONE.
        return null;
    }
}
