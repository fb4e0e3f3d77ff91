/*
 * A single gift-wall page: a RecyclerView in a flexbox layout whose cells are sized by
 * GiftWallItemAdapter and outlined by an inner item decoration. setData converts gift models to
 * items, diffs them against the previous list with GiftWallPageDiffCallBack and pushes the updates
 * to the adapter. A tap does not change selection itself. It reports the gift and its toggled
 * state to the GiftSelectListener, and the new state shows once setData is called again with
 * updated models.
 */
package com.cyvozo.gift.giftwall.slider.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvozo.gift.giftwall.helper.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.GiftSelectListener;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.helper.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class GiftWallPageView extends FrameLayout {

    private RecyclerView recyclerView;
    private GiftWallItemAdapter adapter;
    private List<RecycleItem> items = new ArrayList<RecycleItem>();
    private GiftWallConfig config;
    private Context context;
    private GiftSelectListener listener;

    /**
     * Leaves recyclerView, adapter and config unset; only the three-argument constructor builds
     * the list.
     */
    public GiftWallPageView(@NonNull Context context) {
        super(context);
    }

    public GiftWallPageView(@NonNull Context context, GiftWallConfig config, GiftSelectListener listener) {
        super(context);
        this.config = config;
        this.context = context;
        this.listener = listener;
        // initView must run first because setupRecycler configures the recyclerView it finds.
        initView();
        setupRecycler();
    }

    private void setupRecycler() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GiftItemDecoration(config.dividerColorRes));
        adapter = new GiftWallItemAdapter(context, config);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecycleViewHolder baseRecycleViewHolder, int i) {
                // The position indexes the adapter's current data, and the listener gets the
                // opposite of the gift's current isSelected as the requested state.
                if (listener != null && !CollectionUtils.isEmpty(adapter.getData())) {
                    GiftModel giftModel = (GiftModel) adapter.getData()
                            .get(i).getData();
                    listener.onGiftSelect(giftModel, !giftModel.isSelected);
                }
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ev, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.wx);
        disableChangeAnimations();
    }

    public void setData(List<GiftModel> data) {
        // A null or empty list returns early, leaving the current items on screen.
        if (data == null || data.size() == 0) {
            return;
        }
        ArrayList<RecycleItem> items = GiftItemConverter.toItems(data);
        // The diff compares against this.items, the list from the previous call, without move
        // detection. That list starts empty, so the first call reports every item as inserted.
        GiftWallPageDiffCallBack diffCallBack = new GiftWallPageDiffCallBack(this.items, items);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallBack, false);
        result.dispatchUpdatesTo(adapter);
        // Keeping the new list means the next diff compares against these cloned models.
        this.items = items;
        adapter.setData(this.items);
    }

    private class GiftItemDecoration extends RecyclerView.ItemDecoration {

        private Paint paint = new Paint();

        GiftItemDecoration(int color) {
            paint.setColor(GiftWallPageView.this.getContext().getResources().getColor(color));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childAt = parent.getChildAt(i);
                float left = childAt.getX();
                float top = childAt.getY();
                int width = childAt.getWidth();
                int height = childAt.getHeight();
                Logger.logTagged("GiftWallPageView", new Object[]{"width:" + width + ";height:" + height});
                // Four lines outline each child, and the right and bottom lines sit 1 pixel in so
                // they stay inside the child; for example, a 100-wide cell at x 0 gets its right
                // edge at x 99. Drawing in onDraw puts the outline beneath the cell content.
                c.drawLine(left, top, left + width, top, paint);
                c.drawLine(left, top, left, top + height, paint);
                c.drawLine(left + width - 1, top, left + width - 1, top + height, paint);
                c.drawLine(left, top + height - 1, left + width, top + height - 1, paint);
            }
            super.onDraw(c, parent, state);
        }
    }

    /**
     * Turning off change animations stops the cross-fade RecyclerView plays on each changed item,
     * such as a selection toggle reported by the diff.
     */
    private void disableChangeAnimations() {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
}
