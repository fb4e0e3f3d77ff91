/*
 * Holds a recommendation card shown as a banner: it builds a RecBannerView in code and gives it
 * the whole card on bind.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.recommend.view.RecBannerView;

public class RecBannerHolder extends BaseRecycleViewHolder<HomeRecCard> {

    private RecBannerView bannerView;

    /**
     * The view is built from the inflater's context alone; parent is not used, so no layout params
     * come from it.
     */
    public static RecBannerHolder create(LayoutInflater inflater, ViewGroup parent, String channelType) {
        RecBannerView view = new RecBannerView(inflater.getContext(), channelType);
        return new RecBannerHolder(view);
    }

    public RecBannerHolder(RecBannerView itemView) {
        super(itemView);
        this.bannerView = itemView;
    }

    @Override
    protected boolean isItemClickable() {
        return false;
    }

    @Override
    public void bindData(HomeRecCard card, int pos) {
        // A card without data is skipped, and the banner keeps its previous content.
        if (card==null||card.data==null){
            return ;
        }

        bannerView.setCardData(card);

    }
}
