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
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;

import java.util.List;

/**
 * Adapter for issue media items. The view type is each item's type.
 */
public class IssueAdapter extends BaseRecyclerAdapter {

    /**
     * Read at click time by both holders' click handlers.
     */
    IssueMediaActionListener listener;

    /**
     * Square size used when loading thumbnails.
     */
    private int imageSize;

    protected IssueAdapter() {
        super(null);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions outside the list instead of throwing.
        return getMediaItem(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseRecycleViewHolder) holder, position);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseHolder baseHolder;
        // Type 1 gets MediaHolder with image and delete. Every other type gets BaseHolder, which
        // is click only. Both use layout g9.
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
        return !CollectionUtils.isEmpty(items) && position < items.size() ? items.get(position) : null;
    }

    public void bindItem(BaseRecycleViewHolder viewHolder, int position) {
        IssueMediaItem item = getMediaItem(position);
        // item can be null. BaseHolder still binds its click, and MediaHolder stops after that.
        viewHolder.bindData(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        List<IssueMediaItem> items = getItems();
        int type = 0;
        if (!CollectionUtils.isEmpty(items) && position < items.size()) {
            IssueMediaItem item = items.get(position);
            // A null item counts as type 0.
            type =item == null ? 0 : item.type;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        List<IssueMediaItem> items = getItems();
        return items == null ? 0 : items.size();
    }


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
            // Called first, so the item click is bound even when item is null.
            super.bindData(item, _position);
            if(item == null) {
                return;
            }
            // The delete handler captures the position and item as of this bind.
            deleteView.setOnClickListener(new IssueAdapter$MediaHolder$1(this, _position, item));
            switch (item.type) {
                case 1:
                    // picUrl is treated as a local file path. Only type 1 loads an image, into the
                    // small cache.
                    ImageLoader2.loadImage(image, "file://" + item.picUrl, imageSize, imageSize, ImageRequest.CacheChoice.SMALL);
                    break;
            }
        }
    }

    public class BaseHolder extends BaseRecycleViewHolder<IssueMediaItem> {

        public BaseHolder(View itemView) {
            super(itemView);

        }

        IssueAdapter adapter() {
            return IssueAdapter.this;
        }

        @Override
        public void bindData(final IssueMediaItem item, final int _position) {
            // The position and item are captured at bind time.
            itemView.setOnClickListener(new IssueAdapter$BaseHolder$1(this, _position, item));
        }
    }

    public interface IssueMediaActionListener {
        public void onItemClick(int position, IssueMediaItem item);
        public void onDeleteClick(int position, IssueMediaItem item);
    }
}
