/*
 * Holds one conversation's messages in a list ordered oldest first and exposes them to a
 * RecyclerView. View types and holder creation are delegated to MessageHolders, together with the
 * sender id, so rows can differ by who sent them. Newer messages are appended at the tail and
 * older pages are inserted at index 0, each with the matching range notification. Updates and
 * deletes find a row by a linear scan of seq ids. The RecyclerView is captured on attach and used
 * only to scroll to the newest row, and click listeners registered by view id are attached to
 * matching child views each time a row binds.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.business.imchat.ui.commons.ImageLoader2;
import com.quavatro.cyvozo.business.imchat.ui.commons.ViewHolder;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ChatMessage2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of one conversation, oldest at the top. The "start" of the list is its newest end (the
 * bottom); older pages are added at its "end" (the top). Rows are found again by their seq id.
 */
public class MessagesListAdapter<MESSAGE extends ChatMessage2> extends RecyclerView.Adapter<ViewHolder<ChatMessage2>> {

    public interface LongClickListener<MESSAGE> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnMessageClickListener<MESSAGE> {
        void onMessageClick(View view, MESSAGE message);
    }

    /**
     * Passed with each message to MessageHolders to pick the view type, so the same message may
     * get a different layout depending on this id.
     */
    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader2 imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    /**
     * Keyed by child view id; registering a second listener for the same id replaces the first.
     */
    private final SparseArray<OnMessageClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private LongClickListener<MESSAGE> longClickListener;
    /**
     * Null until the adapter is attached; the scroll steps below are skipped before then.
     */
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader2 imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    @Override
    public ViewHolder<ChatMessage2> onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.create(parent, viewType, imageLoader);
    }

    @Override
    public void onBindViewHolder(ViewHolder<ChatMessage2> holder, int position) {
        final MESSAGE message = items.get(position);
        // Each bind creates a new long-click callback that captures this row's message. With no
        // listener set it returns false, so the long press is not consumed.
        holder.onBind(message, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onMessageLongClick(message);
                    return true;
                }
                return false;
            }
        });
        // Listeners are set at bind time, so a listener registered later reaches only rows bound
        // afterwards, unless refresh is called.
        for (int i = 0; i < viewClickListeners.size(); i++) {
            final OnMessageClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            View view = holder.itemView.findViewById(viewClickListeners.keyAt(i));
            // Rows whose layout lacks that id are skipped.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMessageClick(v, message);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnMessageLongClickListener(LongClickListener<MESSAGE> listener) {
        this.longClickListener = listener;
    }

    /** Clicks on the view with this id inside any row go to the listener. */
    public void registerViewClickListener(int viewId, OnMessageClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    public void setGiftModels(ArrayList<GiftModel> giftModels) {
        holders.setGiftModels(giftModels);
        // Every row is rebound after the gift models change.
        notifyDataSetChanged();
    }

    /** Adds the newest message; scroll moves the list to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        if (message == null) {
            return;
        }
        // Appended at the tail, the newest position: with three rows the new one lands at index 3.
        items.add(message);
        notifyItemInserted(items.size() - 1);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    /** Adds newer messages, given oldest first (or newest first when reverse). */
    public void addAllToStart(List<MESSAGE> messages, boolean reverse) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Copied so that reversing never changes the caller's list.
        List<MESSAGE> add = new ArrayList<>(messages);
        if (reverse) {
            // Newest-first input [c, b] becomes [b, c], which keeps the oldest-first order of
            // items.
            Collections.reverse(add);
        }
        int start = items.size();
        items.addAll(add);
        notifyItemRangeInserted(start, add.size());
        if (recyclerView != null) {
            // Unlike addToStart, this scroll has no flag and always runs once the adapter is
            // attached.
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    /** Adds an older page above the rows shown, given oldest first (or newest first when reverse). */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MESSAGE> add = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(add);
        }
        // Inserted at index 0: with rows [x, y] and page [a, b], items becomes [a, b, x, y] and
        // the inserted range is 0..1.
        items.addAll(0, add);
        notifyItemRangeInserted(0, add.size());
    }

    public void addMessage(MESSAGE message) {
        addToStart(message, true);
    }

    /**
     * Returns null when no row has this seq id.
     */
    public MESSAGE findBySeqId(long seqId) {
        int index = indexOf(seqId);
        return index < 0 ? null : items.get(index);
    }

    /** Replaces the row with this seq id; a row not shown is added as the newest. */
    public void update(long seqId, MESSAGE message) {
        if (message == null) {
            return;
        }
        int index = indexOf(seqId);
        // An unknown seq id is treated as a new message, which is appended and scrolled to.
        if (index < 0) {
            addToStart(message, true);
        } else {
            // The row keeps its position; only its content is rebound.
            items.set(index, message);
            notifyItemChanged(index);
        }
    }

    /**
     * Unknown seq ids are ignored, and only the first match is removed.
     */
    public void delete(long seqId) {
        int index = indexOf(seqId);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public ArrayList<MESSAGE> getMessageList() {
        // A new list, so changing it does not touch the adapter, though the message objects are
        // shared.
        return new ArrayList<>(items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first index whose message has this seq id, or -1; its cost
     * grows with the number of rows.
     */
    private int indexOf(long seqId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMsgUiSeqId() == seqId) {
                return i;
            }
        }
        return -1;
    }
}
