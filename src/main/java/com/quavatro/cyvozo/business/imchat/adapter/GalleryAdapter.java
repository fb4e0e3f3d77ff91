package com.quavatro.cyvozo.business.imchat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GalleryAdapter extends BaseRecyclerAdapter {

    public interface SelectionListener {
        void onItemClicked(int position, IssueMediaItem item);

        void onCountChanged(int count);
    }

    protected Activity activity;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * A third of the screen width, halved, so a 1080 px wide screen loads 180 px square
     * thumbnails.
     */
    private int thumbSize = DensityUtils.getScreenWidth(ResourceUtils.getContext()) / 3 / 2;
    private VideoManager videoManager;
    List<IssueMediaItem> selectedItems = new ArrayList();
    private int selectedCount = 0;
    /**
     * Cap on selections from this gallery; setSelectedCount lowers it by what was already chosen.
     */
    int maxSelectCount = 9;
    SelectionListener listener;

    public void bindItem(BaseRecycleViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @Override // com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
    public Object getItemObject(int position) {
        return getItem(position);
    }

    /**
     * Every holder from onCreateHolder is a BaseRecycleViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    @Override // com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the selectable ImageHolder; every other type gets a BaseHolder that
        // only forwards clicks.
        switch (viewType) {
            case 1:
                return new ImageHolder(this.inflater.inflate(R.layout.g8, parent, false));
            default:
                return new BaseHolder(this.inflater.inflate(R.layout.g8, parent, false));
        }
    }

    /**
     * Returns null for an empty list or a position past the end.
     */
    public IssueMediaItem getItem(int position) {
        List<IssueMediaItem> data = getData();
        if (CollectionUtils.isEmpty(data) || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    /**
     * Out-of-range positions and null items fall back to type 0, so they bind as a BaseHolder.
     */
    public int getItemViewType(int position) {
        List<IssueMediaItem> data = getData();
        if (CollectionUtils.isEmpty(data) || position >= data.size()) {
            return 0;
        }
        IssueMediaItem item = data.get(position);
        if (item == null) {
            return 0;
        }
        return item.type;
    }

    public int getItemCount() {
        List<IssueMediaItem> data = getData();
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * For example, 3 already chosen leaves room for 6 more.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        this.maxSelectCount = 9 - this.selectedCount;
    }

    public GalleryAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list that clicks add to and remove from, not a copy.
     */
    public List<IssueMediaItem> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * The given list is kept and mutated by later clicks.
     */
    public void setSelectedItems(List<IssueMediaItem> list) {
        this.selectedItems = list;
    }

    public class ImageHolder extends BaseHolder {
        private FrameLayout container = ((FrameLayout) findView(R.id.a16));
        private TextView indexText = ((TextView) findView(R.id.is));

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final IssueMediaItem item, final int position) {
            super.bindData(item, position);
            if (item != null) {
                ImageLoader2.loadImage(this.image, "file://" + item.picUrl, GalleryAdapter.this.thumbSize, GalleryAdapter.this.thumbSize, ImageRequest.CacheChoice.SMALL);
                // Exactly at the cap, every unselected item is disabled and masked.
                boolean maxLimit = GalleryAdapter.this.selectedItems.size() == GalleryAdapter.this.maxSelectCount;
                // Holders are recycled, so disable and the mask are reset before the limit check.
                item.disable = false;
                this.maskView.setVisibility(View.GONE);
                if (!item.isSelected) {
                    this.indexText.setSelected(false);
                    this.indexText.setText("");
                    if (maxLimit) {
                        item.disable = true;
                        this.maskView.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.indexText.setSelected(true);
                    // Shows the 1-based order in which the item was picked.
                    this.indexText.setText(String.valueOf(GalleryAdapter.this.selectedItems.indexOf(item) + 1));
                }
                // The listener is replaced on every bind, so it always holds the current item and
                // position.
                this.container.setOnClickListener(new GalleryAdapter$ImageHolder$1(this, item, position));
            }
        }
    }

    public class BaseHolder extends BaseRecycleViewHolder<IssueMediaItem> {
        protected SimpleDraweeView image = ((SimpleDraweeView) findView(R.id.bu));
        protected View maskView = findView(R.id.a17);

        public BaseHolder(View itemView) {
            super(itemView);
        }

        // Outer adapter, reached by the click listener classes
        GalleryAdapter getAdapter() {
            return GalleryAdapter.this;
        }

        @Override
        public void bindData(final IssueMediaItem item, int position) {
            this.itemView.setOnClickListener(new GalleryAdapter$BaseHolder$1(this, item));
        }
    }

    public void release() {
        // clear() unsubscribes the held subscriptions but leaves the composite usable.
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
        if (this.videoManager != null) {
            this.videoManager = null;
        }
    }
}
