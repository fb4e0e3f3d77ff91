/*
 * Recycler adapter that shows avatar tiles for a room's host and its mic links so the user can
 * pick a gift recipient, marking the chosen tile with a mask and border. When a live model is
 * given, the list starts with a built host entry (slot -1, link_id "-1"), followed by the supplied
 * links. The constructor and updateLinks rebuild the list and report the resulting selection to
 * SelectListener. A click goes from onClick through RoomVisitorAspect.aroundClick wrapped in a
 * SelectClickClosure, whose run calls handleItemClick to resolve the position, notify the listener
 * and move the highlight. Selection is held both in the isSelect flags of the shared model objects
 * and in selectedIndex/selectedLink.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 送礼物选择头像的Adapter
 */
public class SendGiftSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Index 0 is the host entry whenever a live model was supplied, so positions are then one
     * higher than in the caller's link list.
     */
    private List<LiveLinkModel> linkItems = new ArrayList<>();
    private Context context;
    private SelectListener selectListener;
    private RecyclerView recyclerView;

    private int selectedIndex;
    private LiveLinkModel selectedLink;

    public interface SelectListener {
        void onItemSelected(int position, LiveLinkModel model);
    }

    /**
     * linkList must be non-null because addAll rejects null. The list holds the caller's model
     * objects, so the isSelect changes made by resetSelection land on those shared instances.
     */
    public SendGiftSelectAdapter(Context context, LiveModel live, List<LiveLinkModel> linkList, SelectListener selectListener) {
        this.context = context;

        linkItems.clear();

        //初始列表加入主播房主自己
        if (live != null) {
            LiveLinkModel creatorLink = new LiveLinkModel();
            creatorLink.user = live.creator;
            creatorLink.slot = -1;
            creatorLink.link_id = "-1";   //标记为主播
            linkItems.add(0, creatorLink);

        }


        linkItems.addAll(linkList);
        this.selectListener = selectListener;
        resetSelection(linkItems);

    }

    /**
     * Clears every isSelect flag and selects index 0. With an empty list selectedLink stays null
     * and the listener still gets index 0, e.g. no live and no links gives onItemSelected(0,
     * null).
     */
    private void resetSelection(List<LiveLinkModel> linkItems) {
        for (int i = 0; i < linkItems.size(); i++) {
            LiveLinkModel item = linkItems.get(i);
            if (item.isSelect) {
                item.isSelect = false;
            }
            if (i == 0) {
                selectedLink = item;
                item.isSelect = true;
                selectedIndex = 0;
            }

        }

        if (selectListener != null) {
            selectListener.onItemSelected(selectedIndex, selectedLink);
        }
    }

    /**
     * 更新连麦列表
     */
    public void updateLinks(LiveModel live, List<LiveLinkModel> linkItems, LiveLinkModel remoteLink) {

        // A null list leaves the adapter untouched and fires no callback. Otherwise the list is
        // rebuilt as in the constructor, e.g. remoteLink at caller index 2 ends up at index 3 once
        // the host entry is prepended.
        if (linkItems != null) {
            if (this.linkItems == null) {
                this.linkItems = new ArrayList<>();
            }
            this.linkItems.clear();

            if (live != null && this.linkItems != null) {
                LiveLinkModel creatorLink = new LiveLinkModel();
                creatorLink.user = live.creator;
                creatorLink.slot = -1;
                creatorLink.link_id = "-1";   //标记为主播
                this.linkItems.add(0, creatorLink);
            }

            this.linkItems.addAll(linkItems);

            //重置选择
            for (int i = 0; i < this.linkItems.size(); i++) {
                LiveLinkModel item = this.linkItems.get(i);
                if (item.isSelect) {
                    item.isSelect = false;
                }
            }

            //恢复选择
            if (selectedLink != null && this.linkItems.contains(remoteLink)) {

                // Restoration matches remoteLink through contains/indexOf, using LiveLinkModel's
                // equality, and is skipped while selectedLink is still null.
                int index = this.linkItems.indexOf(remoteLink);
                LiveLinkModel model = this.linkItems.get(index);
                model.isSelect = true;
                selectedLink = model;
                selectedIndex = index;

            } else if (this.linkItems.size() > 0) { //选择默认
                LiveLinkModel first = this.linkItems.get(0);
                first.isSelect = true;
                selectedLink = first;
                selectedIndex = 0;
            }


            if (selectListener != null) {
                selectListener.onItemSelected(selectedIndex, selectedLink);
            }

            notifyDataSetChanged();


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_send_gift_select, parent, false);
        // Every item view shares the adapter as its click listener; handleItemClick maps the view
        // back to a position.
        view.setOnClickListener(this);
        ViewHolder childViewHolder = new ViewHolder(view);

        childViewHolder.selectBorder = view.findViewById(R.id.gift_select_border);
        childViewHolder.selectMask = view.findViewById(R.id.gift_select_mask);
        childViewHolder.avatar = (SimpleDraweeView) view.findViewById(R.id.gift_select_avatar);
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            // Uses getAdapterPosition rather than the position argument; item.user must be
            // non-null for the 50x50 avatar request below.
            LiveLinkModel item = linkItems.get(holder.getAdapterPosition());
            ViewHolder viewHolder = (ViewHolder) holder;

            if (item.isSelect) {
                viewHolder.selectMask.setVisibility(View.VISIBLE);
                viewHolder.selectBorder.setVisibility(View.VISIBLE);

            } else {
                viewHolder.selectMask.setVisibility(View.GONE);
                viewHolder.selectBorder.setVisibility(View.GONE);
            }

            String url = ImageUrlUtils.getResizedUrl(item.user.portrait, 50, 50);
            ImageLoader2.loadImage(viewHolder.avatar, url, ImageRequest.CacheChoice.DEFAULT);
        }

    }

    /**
     * 设置选择状态
     */
    private void selectPosition(int index) {
        // Returns early for a null list, negative indices or reselecting the current entry.
        // Otherwise the flags are swapped and only the two rows are rebound, e.g. moving from 0 to
        // 2 notifies rows 0 and 2.
        if (linkItems == null || index == selectedIndex || selectedIndex < 0 || index < 0 || selectedIndex > linkItems.size() || index > linkItems.size()) {
            return;
        }

        linkItems.get(selectedIndex).isSelect = false;
        linkItems.get(index).isSelect = true;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(index);
        selectedIndex = index;
    }


    @Override
    public int getItemCount() {
        return linkItems != null ? linkItems.size() : 0;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerview) {
        // Kept so clicks can be converted to adapter positions in handleItemClick.
        recyclerView = recyclerview;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        // The click is passed as a closure to RoomVisitorAspect.aroundClick; handleItemClick runs
        // when that closure's run is invoked.
        RoomVisitorAspect.aspectOf().aroundClick(new SelectClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Without a listener a click changes nothing. getChildAdapterPosition gives -1 for a view with
     * no position, which the range check rejects. The listener is told before selectPosition runs,
     * so during the callback selectedIndex still holds the previous position.
     */
    static final void handleItemClick(SendGiftSelectAdapter sendGiftSelectAdapter, View view, JoinPoint joinPoint) {
        if (sendGiftSelectAdapter.selectListener != null) {
            int index = sendGiftSelectAdapter.recyclerView.getChildAdapterPosition(view);

            if (sendGiftSelectAdapter.linkItems != null && index >= 0 && index < sendGiftSelectAdapter.linkItems.size()) {
                sendGiftSelectAdapter.selectedLink = sendGiftSelectAdapter.linkItems.get(index);
                sendGiftSelectAdapter.selectListener.onItemSelected(index, sendGiftSelectAdapter.selectedLink);
                sendGiftSelectAdapter.selectPosition(index);
            }

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        View selectMask;
        View selectBorder;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Describes onClick's execution; built once in the static initializer and reused for every
     * click's join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("SendGiftSelectAdapter.java", SendGiftSelectAdapter.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.multilives.adapter.SendGiftSelectAdapter", "android.view.View", "v", "", "void"), 190);

    }
}
