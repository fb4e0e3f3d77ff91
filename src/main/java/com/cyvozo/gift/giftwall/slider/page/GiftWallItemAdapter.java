/*
 * Recycler adapter for one gift-wall page. onCreateHolder builds a holder class for each view type
 * set by GiftItemConverter. onBindHolder sizes each cell from the shared GiftWallConfig and the
 * gift's own width and height rates, then lets the base adapter bind it. RecyclerView's
 * onBindViewHolder is routed into onBindHolder so the sizing runs on every bind.
 */
package com.cyvozo.gift.giftwall.slider.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.helper.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.holder.item.ItemBagsViewHolder;
import com.cyvozo.gift.giftwall.slider.page.holder.item.ItemDynamicViewHolder;
import com.cyvozo.gift.giftwall.slider.page.holder.item.ItemH5BannerViewHolder;
import com.cyvozo.gift.giftwall.slider.page.holder.item.ItemNormalViewHolder;
import com.cyvozo.gift.giftwall.slider.page.holder.item.ItemRedPkgViewHolder;
import com.cyvozo.gift.giftwall.slider.page.holder.item.ItemUserLeverViewHolder;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;

public class GiftWallItemAdapter extends InkeBaseRecyclerAdapter {

    private Context context;
    private GiftWallConfig config;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((BaseRecycleViewHolder) holder, position);
    }

    public GiftWallItemAdapter(Context context, GiftWallConfig config) {
        super(context);
        this.context = context;
        this.config = config;
    }

    @Override

    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Types 1, 3 and 4 share the same layout and differ only in holder class; a view type
        // outside 1 to 6 returns null.
        BaseRecycleViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new ItemNormalViewHolder(inflater.inflate(R.layout.ep, parent, false));
                break;
            case 2:
                viewHolder = new ItemDynamicViewHolder(inflater.inflate(R.layout.en, parent, false));
                break;
            case 3:
                viewHolder = new ItemBagsViewHolder(inflater.inflate(R.layout.ep, parent, false));
                break;
            case 4:
                viewHolder = new ItemUserLeverViewHolder(inflater.inflate(R.layout.ep, parent, false));
                break;
            case 5:
                viewHolder = new ItemRedPkgViewHolder(inflater.inflate(R.layout.eq, parent, false));
                break;
            case 6:
                viewHolder = new ItemH5BannerViewHolder(inflater.inflate(R.layout.eo, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindHolder(BaseRecycleViewHolder holder, int position) {
        RecycleItem item = (RecycleItem) getItem(position);
        if (item != null) {
            GiftModel giftModel = (GiftModel) item.getData();
            if (giftModel != null) {
                // Cell size is the base size times the gift's rate, truncated to int; for example,
                // itemHeight 120 and heightRate 1.5 give 180 pixels. Setting it on every bind
                // matters because recycled views keep the previous gift's size.
                ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
                param.height = (int) (config.itemHeight * giftModel.heightRate);
                param.width = (int) (config.itemWidth * giftModel.widthRate);
                holder.itemView.setLayoutParams(param);
                // Base binding runs only when the item and its model are non-null; otherwise the
                // holder keeps whatever it showed before.
                super.onBindHolder(holder, position);
            }
        }
    }
}
