/*
 * Turns RecyclerView scroll callbacks into calls on hooks that a subclass supplies. A state change
 * fires onScrollStarted once per scroll run. Reaching idle fires loadOnIdle when canLoadOnIdle
 * allows it. Every scroll callback also updates the first and last visible positions, and when not
 * moving upward it asks isLoadMoreEnabled before calling loadMore.
 */
package com.quavatro.cyvozo.business.main.recommend.manager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * recyclerView滚动监听处理器
 */

public abstract class RecyclerViewScrollManager extends RecyclerView.OnScrollListener {
    private boolean isIdle = true;// 上一次的状态是否为滚动完成
    private LinearLayoutManager layoutManager;
    /**
     * 第一个可见卡片的位置
     */
    public int firstVisiblePos;
    /**
     * 最后一个可见卡片的位置
     */
    public int lastVisiblePos;

    /**
     * list开始滚动触发
     */
    public abstract void onScrollStarted();

    /**
     * 判断是否需要加载
     *
     * @return 是否
     */
    public abstract boolean isLoadMoreEnabled();

    /**
     * 加载更多
     */
    public abstract void loadMore();

    /**
     * 是否可以加载
     */
    public abstract boolean canLoadOnIdle();

    /**
     * 滚动停止后的加载
     */
    public abstract void loadOnIdle();

    /**
     * 滚动过程中类型发生变化
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {//dispatchOnScrollStateChanged
        // State 0 is RecyclerView.SCROLL_STATE_IDLE. Setting isIdle back lets the next drag or
        // fling fire onScrollStarted again.
        if (newState == 0) {//闲置
            if (canLoadOnIdle()) {
                loadOnIdle();
            }
            isIdle = true;
        } else if (isIdle) {
            onScrollStarted();
            isIdle = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {//dispatchOnScrolled
        if (layoutManager == null) {
            // Caches the layout manager on the first callback. The cast requires the list to use a
            // LinearLayoutManager.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        if (recyclerView.getChildCount() > 0) {
            if (dy >= 0) {
                if (isLoadMoreEnabled()) {
                    loadMore();
                }
            }
        }
    }
}
