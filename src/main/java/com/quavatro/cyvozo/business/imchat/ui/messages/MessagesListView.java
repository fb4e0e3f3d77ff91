package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The message list of a conversation.
 */
public class MessagesListView extends RecyclerView {

    public MessagesListView(Context context) {
        this(context, null);
    }

    public MessagesListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the adapter; the newest row is kept in view at the bottom. */
    public void initAdapter(MessagesListAdapter adapter, boolean reverseLayout) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), VERTICAL, reverseLayout);
        layoutManager.setStackFromEnd(true);
        setItemAnimator(null);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }
}
