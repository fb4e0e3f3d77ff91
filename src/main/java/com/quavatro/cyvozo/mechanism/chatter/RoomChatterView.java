/*
 * Scrolling live-room chat list. Chat events for the current liveId are buffered in
 * pendingMessages. A periodic poll on the computation scheduler posts FlushTask to the main
 * thread, which appends the buffer to messages only while canRefresh is true. A user drag or fling
 * clears canRefresh. Reaching the bottom turns it back on, and after 5 s of idle resetTask also
 * turns it back on and jumps to the latest message. Follow-hint messages are first shown as a
 * footer view and later committed into the list by hintTask. EventBus registration and polling
 * follow attach and detach.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.handler.MainHandler;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.ui.holder.ModelMarker;
import com.quavatro.cyvozo.business.room.ui.view.PublicMessageTipView;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class RoomChatterView extends FrameLayout {
    private int maxHeight;
    /**
     * Gates both flushing and the EventBus handlers. The scroll listener clears it while the user
     * drags or flings, and clearMessages clears it for the duration of a reset.
     */
    private boolean canRefresh = true;
    private final List<PublicMessage> messages = new ArrayList();
    /**
     * Messages received but not yet shown. The buffer is capped at 201 entries by the receive
     * handler.
     */
    private final List<PublicMessage> pendingMessages = new ArrayList();
    private boolean disallowIntercept = true;
    /**
     * The tasks hold this view only weakly, so a task still queued on the handler or scheduler
     * does not keep a detached view alive; if the view is gone, the task does nothing.
     */
    private final ResetTask resetTask = new ResetTask(this);
    private final HintTask hintTask = new HintTask(this);
    private final PollTask pollTask = new PollTask(this);
    private Subscription pollSubscription;
    private RoomChatterViewAdapter adapter;
    private RoomChatterFooterView footerView;
    private boolean tipShowing;
    private LinearLayoutManager layoutManager;
    private String liveId;
    /**
     * Hint currently shown as the footer and waiting for hintTask to commit it into messages.
     */
    private PublicMessage pendingMessage;
    private RecyclerView recyclerView;
    private PublicMessageTipView tipView;

    public RoomChatterView(@NonNull Context context) {
        super(context);
        // Default height cap read from a dimension resource. onMeasure enforces it.
        this.maxHeight = (int) getResources().getDimension(R.dimen.cv);
        setup(context);
    }

    public RoomChatterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.maxHeight = (int) getResources().getDimension(R.dimen.cv);
        setup(context);
    }

    public RoomChatterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxHeight = (int) getResources().getDimension(R.dimen.cv);
        setup(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateInterceptFlag(ev);
        // Recomputed on every event, so a value set through setDisallowInterceptTouchEvent lasts
        // only until the next touch, provided the list and its layout params exist.
        getParent().requestDisallowInterceptTouchEvent(this.disallowIntercept);
        return super.dispatchTouchEvent(ev);
    }

    // Touches to the right of the message list are left to the parent.
    private void updateInterceptFlag(MotionEvent ev) {
        ViewGroup.LayoutParams layoutParams;
        if (this.recyclerView != null && ev != null && (layoutParams = this.recyclerView.getLayoutParams()) != null) {
            // ev.getX() is relative to this view, and the width was set in setup to 68% of the
            // screen width. For example, a 1080 px screen gives a 734 px list, so a touch at x=800
            // lets the parent intercept.
            if (ev.getX() > layoutParams.width) {
                this.disallowIntercept = false;
            } else {
                this.disallowIntercept = true;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST maxHeight, so the view never measures
        // taller than maxHeight. A new setMaxHeight value applies at the next measure.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST));
    }

    private void setup(Context context) {
        int padding = (int) AndroidUnit.DP.toPx(10.0f);
        setPadding(padding, 0, padding, 0);
        LayoutInflater.from(context).inflate(R.layout.g6, this);
        this.tipView = (PublicMessageTipView) findViewById(R.id.a14);
        this.recyclerView = (RecyclerView) findViewById(R.id.a13);
        // This width is also the boundary updateInterceptFlag uses to decide which touches stay
        // with the list.
        this.recyclerView.getLayoutParams().width = (int) (StatusBarUtils.getScreenWidth(context) * 0.68d);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Every row gets a 3 dp gap above it.
        this.recyclerView.addItemDecoration(new RoomChatterViewDecoration((int) AndroidUnit.DP.toPx(3.0f)));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        // Orientation 1 is vertical, with no reversed layout, so new messages go at the bottom.
        this.layoutManager = new LinearLayoutManager(getContext(), 1, false);
        this.layoutManager.setSmoothScrollbarEnabled(true);
        this.layoutManager.setAutoMeasureEnabled(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new RoomChatterViewAdapter(context);
        // The flush and commit code adds to messages and then notifies the adapter with indexes
        // taken from messages.size(). Those indexes only line up if the adapter's rows follow this
        // list.
        this.adapter.setData(this.messages);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void startPolling() {
        if (this.pollSubscription == null) {
            // Calling this more than once is harmless because of the null check. The first poll
            // runs after 1000 ms, then one runs every 300 ms.
            this.pollSubscription = RxExecutors.Computation.schedulePeriodically(this.pollTask, (long) 1000, (long) 300, TimeUnit.MILLISECONDS);
        }
    }

    private void stopPolling() {
        if (this.pollSubscription != null) {
            this.pollSubscription.unsubscribe();
            this.pollSubscription = null;
        }
    }

    public void resetMessages(boolean switchLiving) {
        // When switchLiving is true, clearMessages only resets the flags and keeps every message.
        clearMessages(switchLiving);
    }

    public void setInnerFadingEdgeLength(int length) {
        if (this.recyclerView != null) {
            this.recyclerView.setFadingEdgeLength(length);
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setInnerOnTouchListener(View.OnTouchListener touchListener) {
        if (this.recyclerView != null) {
            this.recyclerView.setOnTouchListener(touchListener);
        }
    }

    public void setRoomChatterItemClickListener(RoomChatterViewAdapter.MessageClickListener listener) {
        if (this.adapter != null) {
            this.adapter.setMessageClickListener(listener);
        }
    }

    private void scrollToLatest() {
        // Jumps to the adapter's last index. The new-message tip is hidden because the user is now
        // at the bottom.
        this.layoutManager.scrollToPosition(this.adapter.getItemCount() - 1);
        if (this.tipView.getVisibility() == View.VISIBLE) {
            this.tipView.hide();
        }
    }

    private static class PollTask implements Runnable {
        private final WeakReference<RoomChatterView> viewRef;

        PollTask(RoomChatterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                // Runs on the computation scheduler. postFlush only checks whether anything is
                // pending, and the list itself is changed later on the main thread.
                view.postFlush();
            }
        }
    }

    private static class HintTask implements Runnable {
        private final WeakReference<RoomChatterView> viewRef;

        HintTask(RoomChatterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                // Fires after a hint's delay and moves the hint from the footer into the list.
                view.commitHint();
            }
        }
    }

    private static class FlushTask implements Runnable {
        private final WeakReference<RoomChatterView> viewRef;

        FlushTask(RoomChatterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                view.flushOnMainThread();
            }
        }
    }

    private static class AddMessageTask implements Runnable {
        private final PublicMessage message;
        private final WeakReference<RoomChatterView> viewRef;

        AddMessageTask(RoomChatterView view, PublicMessage msg) {
            this.viewRef = new WeakReference<>(view);
            this.message = msg;
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                // Posted from the receive handler, so the hint is shown on the main thread.
                view.showFollowHint(this.message);
            }
        }
    }

    private static class ResetTask implements Runnable {
        private final WeakReference<RoomChatterView> viewRef;

        ResetTask(RoomChatterView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            RoomChatterView view = this.viewRef.get();
            if (view != null) {
                // Scheduled 5 s after scrolling stops. It re-enables refresh and jumps to the
                // newest message even if the user left the list mid-way.
                view.setCanRefresh(true);
                view.scrollToLatest();
            }
        }
    }

    public void clearMessages(boolean isReset) {
        this.canRefresh = false;
        this.tipShowing = false;
        // With isReset true the method only resets canRefresh and tipShowing. With false the whole
        // list is emptied.
        if (!isReset && this.adapter != null) {
            MainHandler.removeCallbacks(this.resetTask);
            // Any hint still in the footer is committed before the lists are cleared. canRefresh
            // is false at this point, so commitHint does not scroll.
            commitHint();
            stopPolling();
            // After a clear, every chat event is dropped until setLiveId supplies the new id,
            // because the empty string matches no incoming id.
            this.liveId = "";
            this.pendingMessages.clear();
            this.messages.clear();
            this.adapter.clearData();
            this.adapter.clearCaches();
            this.adapter.notifyDataSetChanged();
            // Polling is restarted so a new buffer starts from a fresh 1 s delay.
            startPolling();
        }
        // Always ends true, whichever branch ran.
        this.canRefresh = true;
    }

    private void showFollowHint(PublicMessage msg) {
        if (msg != null && this.adapter != null && this.layoutManager != null) {
            // Only one hint is shown as the footer at a time. A previous hint has its timer
            // cancelled and is committed into the list first.
            if (this.pendingMessage != null) {
                MainHandler.removeCallbacks(this.hintTask);
                commitHint();
            }
            msg.type = 52;
            if (this.footerView == null) {
                this.footerView = new RoomChatterFooterView(getContext());
                this.footerView.setData(msg);
            } else {
                this.footerView.setData(msg);
            }
            this.adapter.setFooterView(this.footerView);
            scrollToLatest();
            FollowHintModel followHintModel = msg.followHintModel;
            this.pendingMessage = msg;
            // The delay comes from the hint's delayTime in seconds, or 10 s when it is missing or
            // not positive. For example, delayTime 4 gives 4000 ms.
            if (followHintModel != null && followHintModel.delayTime > 0) {
                MainHandler.postDelayed(this.hintTask, TimeUnit.SECONDS.toMillis((long) followHintModel.delayTime));
            } else {
                MainHandler.postDelayed(this.hintTask, TimeUnit.SECONDS.toMillis(10));
            }
        }
    }

    public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public void setMaxHeight(int height) {
        this.maxHeight = height;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    private void flushPendingMessages() {
        // Does nothing while the user is scrolling. The buffered messages stay pending until
        // refresh is re-enabled.
        if (!CollectionUtils.isEmpty(this.pendingMessages) && this.canRefresh) {
            int oldSize = this.messages.size();
            int size = this.pendingMessages.size();
            this.messages.addAll(this.pendingMessages);
            this.pendingMessages.clear();
            // Once a footer has ever been created (footerView is never reset to null), short lists
            // get a full refresh. For example, 3 shown plus 2 pending triggers
            // notifyDataSetChanged, while 10 shown plus 2 pending triggers
            // notifyItemRangeInserted(10, 2).
            if (this.footerView != null && oldSize < 5) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyItemRangeInserted(oldSize, size);
            }
            scrollToLatest();
        }
    }

    private void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    private void commitHint() {
        // The footer is removed even when no hint is pending.
        this.adapter.clearFooterView();
        if (this.pendingMessage != null) {
            this.messages.add(this.pendingMessage);
            // The hint is appended as an ordinary row at the end. The view only jumps to it when
            // the user is not scrolling.
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            if (this.canRefresh) {
                scrollToLatest();
            }
            this.pendingMessage = null;
        }
    }

    private void postFlush() {
        if (!CollectionUtils.isEmpty(this.pendingMessages)) {
            // Only posts to the main thread when there is work, so idle polls cost a single
            // emptiness check.
            MainHandler.post(new FlushTask(this));
        }
    }

    private void flushOnMainThread() {
        flushPendingMessages();
    }

    public void onEventMainThread(RoomChatterMsgEvent event) {
        // Events for another live room are logged and dropped. This includes every event while
        // liveId is empty after a clear.
        if (!event.msg.liveId.equals(this.liveId)) {
            Logger.log(true, "RoomChatterView onEventMainThread(RoomChatterMsgEvent) mLiveId=%s, event.msg.liveId=%s, not equal, return", new Object[]{this.liveId, event.msg.liveId});
            return;
        }
        PublicMessage source = event.msg;
        if (source.type == 15) {
            // At most one type-15 hint is queued per cycle, shown after 3 s. tipShowing is reset
            // only by clearMessages.
            if (!this.tipShowing) {
                this.tipShowing = true;
                MainHandler.postDelayed(new AddMessageTask(this, source), TimeUnit.SECONDS.toMillis(3));
            }
        } else if (source.type == 58) {
            MainHandler.post(new AddMessageTask(this, source));
        } else {
            // Drops the oldest pending message first. Starting from 201 pending, one is removed
            // and one added, so the buffer never exceeds 201.
            if (this.pendingMessages.size() > 200) {
                this.pendingMessages.remove(0);
            }
            this.pendingMessages.add(source);
            // If the list can still scroll down, the user is reading older rows, so a counter of
            // pending messages is shown instead of jumping to the bottom.
            if (this.recyclerView.canScrollVertically(1)) {
                this.tipView.setMessageCount(this.pendingMessages.size());
                if (this.tipView.getVisibility() != View.VISIBLE) {
                    this.tipView.show();
                }
            }
        }
    }

    public void onEventMainThread(ChatterMessageInfo msg) {
        // Sent when the footer is clicked. It removes the hint's footer and the message from the
        // adapter, but only while refresh is allowed.
        if (this.canRefresh && msg != null && msg.message != null && this.adapter != null) {
            MainHandler.removeCallbacks(this.hintTask);
            this.adapter.clearFooterView();
            this.adapter.removeMessage(msg.message);
        }
    }

    public void onEventMainThread(PublicMessageWrapper wrapper) {
        if (this.canRefresh && wrapper != null && this.messages != null && this.messages.size() > 0) {
            // Removes every shown message whose sender id matches the wrapper's uid. Messages
            // still pending are not touched. The iterator's remove is used so the list can shrink
            // during the loop.
            Iterator<PublicMessage> iterator = this.messages.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().fromUser.id == wrapper.message.uid) {
                    iterator.remove();
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(SwitchInfoWrapper wrapper) {
        if (this.canRefresh && this.adapter != null) {
            this.adapter.updateHighlightWords(wrapper.switchInfo, wrapper.tip);
        }
    }

    public void onEventMainThread(ModelMarker marker) {
        if (this.canRefresh) {
            // Flushes immediately instead of waiting for the next poll.
            flushPendingMessages();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isRegistered checks keep a repeated attach or detach from registering or
        // unregistering twice, which EventBus would reject.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPolling();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startPolling();
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            // At the bottom of the list, refresh is re-enabled and the buffer flushed right away.
            // This check runs before the state checks, so a drag that starts at the bottom turns
            // refresh back off.
            if (!rv.canScrollVertically(1)) {
                RoomChatterView.this.setCanRefresh(true);
                RoomChatterView.this.flushPendingMessages();
            }
            // State 0 is idle: the 5 s reset timer restarts with each idle event. States 1 and 2
            // are dragging and settling, which pause refresh.
            if (newState == 0) {
                MainHandler.removeCallbacks(RoomChatterView.this.resetTask);
                MainHandler.postDelayed(RoomChatterView.this.resetTask, 5000L);
            } else if (newState == 1 || newState == 2) {
                RoomChatterView.this.setCanRefresh(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
        }
    };
}
