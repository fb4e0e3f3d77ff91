/*
 * Adapts a list of HomeRecCard entries to recommendation card holders, using each card's cover
 * style as the view type. getItemViewType, getItem and onBindViewHolder all go through getCard,
 * which returns null instead of throwing for missing data or an index past the end, and bindCard
 * hands that possibly null card to the holder. Styles 1 and 2 share one holder, style 6 is a
 * banner, and every other style, including -1 for a card without a cover, gets the fallback
 * holder.
 */
package com.quavatro.cyvozo.business.main.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecBannerHolder;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecNonSupportHolder;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecOneHolder;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;

import java.util.List;

public class HomeHallCardAdapter extends BaseRecyclerAdapter {

    /**
     * Passed into the holders built in onCreateHolder; the banner holder receives only pageName.
     */
    protected String channelId;
    protected String pageName;
    protected Activity activity;

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((BaseRecycleViewHolder) holder, position);
    }

    public HomeHallCardAdapter(Activity context, String channelId, String pageName) {
        super(context);
        this.channelId = channelId;
        this.pageName = pageName;
        this.activity = context;
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder rt;
        switch (viewType) {
            // Case 1 has no break and falls through, so style 1 and style 2 build the same holder.
            case 1:

            case 2: {
                rt = RecOneHolder.create(inflater, parent, activity, channelId, pageName);
                break;
            }
            case 6: {
                rt = RecBannerHolder.create(inflater, parent, pageName);
                break;
            }
            default: {
                rt = RecNonSupportHolder.create(inflater, parent, activity, channelId, pageName);

            }
        }
        return rt;
    }

    @Override
    public int getItemViewType(int position) {
        HomeRecCard card = getCard(position);
        if (card != null && card.cover != null) {
            return card.cover.style;
        }
        return -1;
    }

    /**
     * Returns null for a null or empty list and for any position at or beyond its size.
     */
    public HomeRecCard getCard(int position) {
        List<HomeRecCard> cards = getData();
        if (!CollectionUtils.isEmpty(cards) && position < cards.size()) {
            return cards.get(position);
        }

        return null;
    }

    public void bindCard(BaseRecycleViewHolder holder, int position) {
        holder.bind(getCard(position), position);
    }

    @Override
    public int getItemCount() {
        List<HomeRecCard> cards = getData();
        // A null list counts as empty.
        return (cards == null) ? 0 : cards.size();
    }
}
