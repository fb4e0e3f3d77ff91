/*
 * Shows issue media items in a RecyclerView, choosing a holder by each item's type and passing row
 * and delete-button taps to an IssueMediaActionListener. Binding attaches per-position click
 * listeners whose onClick builds an AspectJ join point and hands a closure to
 * RoomVisitorAspect.aroundClick; when the aspect proceeds, the closure calls the listener's static
 * handleClick, which drops fast clicks and forwards to the adapter's listener. getItemViewType and
 * onCreateHolder must agree: type 1 yields a MediaHolder, anything else a plain BaseHolder.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IssueAdapter extends BaseRecyclerAdapter {

    /**
     * May stay null, in which case both handleClick methods drop every tap.
     */
    IssueMediaActionListener listener;

    /**
     * Width and height requested for each thumbnail load in MediaHolder.
     */
    private int imageSize;

    protected IssueAdapter() {
        super(null);
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when the list is empty or the position is past its
        // end.
        return getMediaItem(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder only returns BaseRecycleViewHolder subclasses.
        this.bindItem((BaseRecycleViewHolder) holder, position);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Both holder kinds inflate the same layout; only MediaHolder looks up the image and
        // delete views. Example: an item of type 1 reports view type 1 and gets a MediaHolder,
        // while type 0 or a null item falls to default.
        BaseHolder baseHolder;
        switch (viewType) {
            case 1:
                baseHolder = new MediaHolder(inflater.inflate(R.layout.g9, parent, false));
                break;
            default:
                baseHolder = new BaseHolder(inflater.inflate(R.layout.g9, parent, false));
                break;
        }
        return baseHolder;
    }

    public IssueMediaItem getMediaItem(int position) {
        List<IssueMediaItem> items = getItems();
        // Guards both an empty or null list and a position at or beyond size, returning null so
        // holders must handle a missing item.
        return !CollectionUtils.isEmpty(items) && position < items.size() ? items.get(position) : null;
    }

    public void bindItem(BaseRecycleViewHolder viewHolder, int position) {
        IssueMediaItem item = getMediaItem(position);
        // Passes null through when no item exists at this position; each holder decides how to
        // handle it.
        viewHolder.bindData(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        List<IssueMediaItem> items = getItems();
        int type = 0;
        // Same bounds check as getMediaItem; an out-of-range position or a null item reports type
        // 0, which onCreateHolder maps to a plain BaseHolder.
        if (!CollectionUtils.isEmpty(items) && position < items.size()) {
            IssueMediaItem item = items.get(position);
            type =item == null ? 0 : item.type;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        List<IssueMediaItem> items = getItems();
        return items == null ? 0 : items.size();
    }


    /**
     * Holder for view type 1, adding a thumbnail and a delete button on top of the row click from
     * BaseHolder.
     */
    public class MediaHolder extends BaseHolder {

        private SimpleDraweeView image;
        private ImageView deleteView;

        public MediaHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) findView(R.id.bu);
            deleteView = (ImageView) findView(R.id.a18);
        }

        @Override
        public void bindData(IssueMediaItem item, int _position) {
            // Called first so the whole-row click listener is set even when item is null.
            super.bindData(item, _position);
            if(item == null) {
                return;
            }
            // A new listener is made on every bind so it carries the position and item of this
            // binding, not those of a recycled row.
            deleteView.setOnClickListener(new DeleteClickListener(this, _position, item));
            switch (item.type) {
                case 1:
                    ImageLoader2.loadImage(image, "file://" + item.picUrl, imageSize, imageSize, ImageRequest.CacheChoice.SMALL);
                    break;
            }
        }
    }

    public class BaseHolder extends BaseRecycleViewHolder<IssueMediaItem> {

        public BaseHolder(View itemView) {
            super(itemView);

        }

        /**
         * Lets the static listener classes reach the enclosing adapter's listener field through
         * the holder they captured.
         */
        IssueAdapter adapter() {
            return IssueAdapter.this;
        }

        @Override
        public void bindData(final IssueMediaItem item, final int _position) {
            // Captures the position at bind time, so the reported position is the one from the
            // last bind of this row.
            itemView.setOnClickListener(new ItemClickListener(this, _position, item));
        }
    }

    /**
     * Called with the bound position and item; onItemClick can get a null item, onDeleteClick
     * cannot.
     */
    public interface IssueMediaActionListener {
        public void onItemClick(int position, IssueMediaItem item);
        public void onDeleteClick(int position, IssueMediaItem item);
    }

    static class ItemClickListener
            implements View.OnClickListener {
        /**
         * Describes execution of onClick; built once in the static initializer before any click
         * needs it.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;
        final IssueAdapter.BaseHolder holder;
        final int position;
        final IssueMediaItem item;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("IssueAdapter.java", ItemClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.quavatro.cyvozo.business.imchat.adapter.IssueAdapter$ItemClickListener", "android.view.View", "v", "",
                    "void"), 144);
        }

        ItemClickListener(IssueAdapter.BaseHolder holder, int position, IssueMediaItem item) {
            this.holder = holder;
            this.position = position;
            this.item = item;
        }

        /**
         * Runs the click work once the aspect proceeds: ignores clicks ClickUtils reports as fast,
         * then calls onItemClick only if a listener is set; joinPoint is not read here.
         */
        static final void handleClick(ItemClickListener target, View view, JoinPoint joinPoint) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            if (target.holder.adapter().listener != null) {
                target.holder.adapter().listener.onItemClick(target.position, target.item);
            }
        }

        @Override
        public void onClick(final View view) {
            // Each click builds a fresh join point with this listener as both this and target and
            // the view as its argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
            // IssueBaseHolderClickClosure.run reads this array by index, so the order listener,
            // view, join point must not change.
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = view;
            args[2] = joinPoint;
            // handleClick is not called directly; whether it runs depends on
            // RoomVisitorAspect.aroundClick proceeding through the linked closure.
            aspect.aroundClick(new IssueBaseHolderClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }

    static class DeleteClickListener
            implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        final IssueAdapter.MediaHolder holder;
        final int position;
        final IssueMediaItem item;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("IssueAdapter.java", DeleteClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.quavatro.cyvozo.business.imchat.adapter.IssueAdapter$DeleteClickListener", "android.view.View", "v", "",
                    "void"), 175);
        }

        DeleteClickListener(IssueAdapter.MediaHolder holder, int position, IssueMediaItem item) {
            this.holder = holder;
            this.position = position;
            this.item = item;
        }

        /**
         * Same filtering as the row click but forwards to onDeleteClick; item is non-null here
         * because MediaHolder only attaches this listener after its null check.
         */
        static final void handleClick(DeleteClickListener target, View view, JoinPoint joinPoint) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            if (target.holder.adapter().listener != null) {
                target.holder.adapter().listener.onDeleteClick(target.position, target.item);
            }
        }

        @Override
        public void onClick(final View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = view;
            args[2] = joinPoint;
            // Packs the same listener, view, join point order and hands it to the aspect inside a
            // MediaHolderClickClosure.
            aspect.aroundClick(new MediaHolderClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }
}
