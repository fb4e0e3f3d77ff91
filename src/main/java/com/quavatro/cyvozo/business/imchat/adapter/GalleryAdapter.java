/*
 * Backs a RecyclerView grid of local media items from which the user picks a limited number. Rows
 * come from the base adapter's getData; each item's type chooses an ImageHolder (type 1) or a
 * BaseHolder. ImageHolder loads a file thumbnail, numbers selected items by their order in
 * selectedItems and masks unselected ones once that list reaches maxSelectCount. Each click
 * listener's onClick passes a join point and closure to RoomVisitorAspect.aroundClick, and the
 * handling itself lives in onClick_aroundBody0. SelectClickListener changes selectedItems and the
 * item flags, refreshes rows and reports the new count to SelectionListener.
 */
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
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.subscriptions.CompositeSubscription;

public class GalleryAdapter extends BaseRecyclerAdapter {

    /**
     * ItemClickListener fires onItemClicked for taps anywhere on a row. SelectClickListener fires
     * onCountChanged after every toggle, passing the new size of selectedItems.
     */
    public interface SelectionListener {
        void onItemClicked(int position, IssueMediaItem item);

        void onCountChanged(int count);
    }

    protected Activity activity;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Thumbnail edge in pixels, a sixth of the screen width with integer division; a 1080-pixel
     * screen gives 1080 / 3 / 2 = 180. It is used for both width and height of the decode request.
     */
    private int thumbSize = DensityUtils.getScreenWidth(ResourceUtils.getContext()) / 3 / 2;
    private VideoManager videoManager;
    /**
     * The order of this list is the order shown as index numbers on rows. Lookups use indexOf and
     * remove, so they depend on item equality.
     */
    List<IssueMediaItem> selectedItems = new ArrayList();
    private int selectedCount = 0;
    /**
     * Remaining capacity for this pick. It starts at 9 and is lowered by setSelectedCount.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    @Override // com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every view type other than 1, including the fallback 0 from getItemViewType, gets a
        // plain BaseHolder. Both holders inflate the same layout.
        switch (viewType) {
            case 1:
                return new ImageHolder(this.inflater.inflate(R.layout.g8, parent, false));
            default:
                return new BaseHolder(this.inflater.inflate(R.layout.g8, parent, false));
        }
    }

    public IssueMediaItem getItem(int position) {
        List<IssueMediaItem> data = getData();
        // Returns null for empty data or a position past the end. ImageHolder.bindData skips null
        // items.
        if (CollectionUtils.isEmpty(data) || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public int getItemViewType(int position) {
        List<IssueMediaItem> data = getData();
        // Out-of-range positions and null items report type 0, so they become BaseHolder rows.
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

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        // Subtracts media already chosen elsewhere from the fixed total of 9; for example,
        // selectedCount 3 leaves maxSelectCount 6. Call it before rows are bound so the limit
        // check uses the new value.
        this.maxSelectCount = 9 - this.selectedCount;
    }

    public GalleryAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public List<IssueMediaItem> getSelectedItems() {
        return this.selectedItems;
    }

    public void setSelectedItems(List<IssueMediaItem> list) {
        this.selectedItems = list;
    }

    public class ImageHolder extends BaseHolder {
        /**
         * The container receives the selection click, and the whole itemView receives the item
         * click set in BaseHolder.bindData.
         */
        private FrameLayout container = ((FrameLayout) findView(R.id.a16));
        private TextView indexText = ((TextView) findView(R.id.is));

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final IssueMediaItem item, final int position) {
            // The super call installs the row-wide ItemClickListener before the selection listener
            // is attached to the container.
            super.bindData(item, position);
            if (item != null) {
                ImageLoader2.loadImage(this.image, "file://" + item.picUrl, GalleryAdapter.this.thumbSize, GalleryAdapter.this.thumbSize, ImageRequest.CacheChoice.SMALL);
                // The list counts as full only when its size equals the capacity exactly.
                boolean maxLimit = GalleryAdapter.this.selectedItems.size() == GalleryAdapter.this.maxSelectCount;
                // Holders are recycled, so the disabled flag and the mask are reset on every bind.
                // Without the reset, a row masked for a previous item would stay masked.
                item.disable = false;
                this.maskView.setVisibility(View.GONE);
                // An unselected row is disabled and masked only while the list is full. A selected
                // row shows its 1-based place in selectedItems, so the third pick shows "3".
                if (!item.isSelected) {
                    this.indexText.setSelected(false);
                    this.indexText.setText("");
                    if (maxLimit) {
                        item.disable = true;
                        this.maskView.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.indexText.setSelected(true);
                    this.indexText.setText(String.valueOf(GalleryAdapter.this.selectedItems.indexOf(item) + 1));
                }
                // The position is captured at bind time and later used by notifyItemChanged for a
                // single-row refresh.
                this.container.setOnClickListener(new SelectClickListener(this, item, position));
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
            // The base holder only attaches the item click and loads no image.
            this.itemView.setOnClickListener(new ItemClickListener(this, item));
        }
    }

    public void release() {
        if (this.subscriptions != null) {
            // clear unsubscribes everything held but keeps the CompositeSubscription usable for
            // later additions.
            this.subscriptions.clear();
        }
        if (this.videoManager != null) {
            this.videoManager = null;
        }
    }

    static class ItemClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final GalleryAdapter.BaseHolder holder;
        final IssueMediaItem item;

        ItemClickListener(GalleryAdapter.BaseHolder holder, IssueMediaItem item) {
            this.holder = holder;
            this.item = item;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("GalleryAdapter.java", ItemClickListener.class);
            // Builds the static join-point description of onClick once, from the static
            // initializer below.
            ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.adapter.GalleryAdapter$ItemClickListener", "android.view.View", "v", "", "void"), 134);
        }

        static {
            ajc$preClinit();
        }

        // Click body, run through the visitor aspect's around advice
        static final void onClick_aroundBody0(ItemClickListener clickListener, View v, JoinPoint joinPoint) {
            GalleryAdapter adapter = clickListener.holder.getAdapter();
            // The tap is ignored for a disabled item, for a fast repeat click, or when no listener
            // is set. The position comes from getAdapterPosition at click time rather than bind
            // time.
            if (!clickListener.item.disable && !ClickUtils.isFastDoubleClick(v) && adapter.listener != null) {
                adapter.listener.onItemClicked(clickListener.holder.getAdapterPosition(), clickListener.item);
            }
        }

        public void onClick(View v) {
            // onClick does not call the body directly. It wraps this listener, the view and the
            // join point in a closure and hands it to the aspect's aroundClick.
            JoinPoint jpGalleryBaseHolderClick = Factory.makeJP(ajc$tjp_0, this, this, v);
            GalleryBaseHolderClickClosure galleryBaseHolderClickClosure = new GalleryBaseHolderClickClosure(new Object[]{this, v, jpGalleryBaseHolderClick});
            RoomVisitorAspect.getInstance().aroundClick(galleryBaseHolderClickClosure.linkClosureAndJoinPoint(69648));
        }
    }

    static class SelectClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final GalleryAdapter.ImageHolder holder;
        final IssueMediaItem item;
        final int position;

        SelectClickListener(GalleryAdapter.ImageHolder holder, IssueMediaItem item, int position) {
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("GalleryAdapter.java", SelectClickListener.class);
            ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.adapter.GalleryAdapter$SelectClickListener", "android.view.View", "v", "", "void"), 185);
        }

        static {
            ajc$preClinit();
        }

        // Click body, run through the visitor aspect's around advice: toggles selection or warns at the limit
        static final void onClick_aroundBody0(SelectClickListener clickListener, View v, JoinPoint joinPoint) {
            GalleryAdapter adapter = clickListener.holder.getAdapter();
            IssueMediaItem item = clickListener.item;
            if (!ClickUtils.isFastDoubleClick(v)) {
                // A tap on a disabled item changes nothing; it only shows a limit toast, and only
                // while the list is full.
                if (!item.disable) {
                    boolean change = !item.isSelected;
                    item.isSelected = change;
                    if (change) {
                        adapter.selectedItems.add(item);
                        int size = adapter.selectedItems.size();
                        // Reaching the capacity triggers a full refresh, because every other
                        // unselected row must now be masked; a list of size 1 does too. Otherwise
                        // only this row is refreshed. With a capacity of 9, the ninth pick
                        // refreshes every row.
                        if (size == adapter.maxSelectCount || size == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemChanged(clickListener.position);
                        }
                    } else {
                        int size2 = adapter.selectedItems.size();
                        // A full refresh is needed unless the removed item was the last in the
                        // list and the list was neither full nor single. Removing from the middle
                        // shifts later numbers, and leaving a full list unmasks rows. With [A, B,
                        // C] and a capacity of 9, removing B refreshes all rows so C shows "2",
                        // while removing C refreshes only its own row.
                        if (adapter.selectedItems.indexOf(item) != size2 - 1 || size2 == adapter.maxSelectCount || size2 == 1) {
                            adapter.selectedItems.remove(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.selectedItems.remove(item);
                            adapter.notifyItemChanged(clickListener.position);
                        }
                    }
                    // The count is reported after both adding and removing.
                    if (adapter.listener != null) {
                        adapter.listener.onCountChanged(adapter.selectedItems.size());
                    }
                } else if (adapter.maxSelectCount == adapter.selectedItems.size()) {
                    // The toast text is formatted with the current capacity.
                    ToastHelper.show(ResourceUtils.getString(R.string.o4, Integer.valueOf(adapter.maxSelectCount)));
                }
            }
        }

        public void onClick(View v) {
            // Like ItemClickListener.onClick, this routes the click through aroundClick using a
            // closure instead of running the body directly.
            JoinPoint jpGalleryImageHolderClick = Factory.makeJP(ajc$tjp_0, this, this, v);
            GalleryImageHolderClickClosure galleryImageHolderClickClosure = new GalleryImageHolderClickClosure(new Object[]{this, v, jpGalleryImageHolderClick});
            RoomVisitorAspect.getInstance().aroundClick(galleryImageHolderClickClosure.linkClosureAndJoinPoint(69648));
        }
    }
}
