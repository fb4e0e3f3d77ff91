/*
 * Shows another user's home page as a RecyclerView with exactly one row. Every position reports
 * view type 0, and each created holder wraps the same UserHomePageView passed in at construction,
 * tagged with the source "other_uc". Binding does not touch the holder. Instead it hands the
 * header view's zoom view and header container to the pull-zoom RecyclerView, so the zoom effect
 * is wired up whenever the single row is bound.
 */
package com.quavatro.cyvozo.business.user.account.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.user.account.ui.adapter.holder.HomePageVideoViewHolder;
import com.quavatro.cyvozo.business.user.account.ui.view.UserHomeHeadBaseView;
import com.quavatro.cyvozo.business.user.account.ui.view.UserHomePageView;
import com.quavatro.cyvozo.business.user.account.ui.view.UserPullZoomRecyclerView;

public class OtherHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = OtherHomePageAdapter.class.getSimpleName();

    private UserHomePageView homePageView;

    private UserHomeHeadBaseView headView;

    private UserPullZoomRecyclerView zoomRecyclerView;


    public OtherHomePageAdapter(Context context, UserHomeHeadBaseView headView, UserHomePageView homePageView, UserPullZoomRecyclerView zoomRecyclerView) {
        this.headView = headView;
        this.homePageView = homePageView;
        this.zoomRecyclerView = zoomRecyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePageVideoViewHolder(homePageView, "other_uc");

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs on every bind, so headView.zoomView and headView.headerContainer are read at bind
        // time, not at construction, and are set again on each rebind.
        zoomRecyclerView.setZoomView(headView.zoomView);
        zoomRecyclerView.setHeaderContainer(headView.headerContainer);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Position 0 is the only row, so this is true for it and false for any other index.
     */
    public boolean isHeaderPosition(int position) {
        return position == 0;
    }
}
