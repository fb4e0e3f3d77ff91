/*
 * A view with two mutually exclusive panels inflated from one layout: a tip panel and a refresh
 * panel. showTip, showRefresh and hideAll set the whole view and both panels together. Showing the
 * tip sends a tracking event carrying the tab key. A click on the refresh button calls the
 * registered listener, then sends a refresh tracking event and a tab refresh log.
 */
package com.quavatro.cyvozo.business.main.recommend.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallLoadmoreTip;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecRefresh;

/**
 * 首页推荐加载更多
 */
public class HomeHallLoadMoreView extends FrameLayout {
    private ViewGroup refreshView;
    private ViewGroup tipView;
    private OnLoadFinishClickListener listener;
    private String tabKey;

    public HomeHallLoadMoreView(@NonNull Context context, String tabKey) {
        super(context);
        this.tabKey = tabKey;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout, so the lookups below find the
        // newly added children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.g3, this);
        tipView = (ViewGroup) root.findViewById(R.id.a0v);

        refreshView = (ViewGroup) root.findViewById(R.id.a0w);

        refreshView.findViewById(R.id.a0x).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener may be unset, and the click is tracked either way.
                    listener.onLoadFinishClick();
                }
                trackRefreshClick();
            }
        });

        // Starts fully hidden until a show method is called.
        hideAll();
    }

    public void showTip() {
        setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        refreshView.setVisibility(GONE);
        trackTipShown();
    }

    public void showRefresh() {
        setVisibility(VISIBLE);
        refreshView.setVisibility(VISIBLE);
        tipView.setVisibility(GONE);
    }

    public void hideAll() {
        setVisibility(GONE);
        tipView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
    }

    public boolean isRefreshShown() {
        // True only when both the view and its refresh panel are visible. Tip mode and the hidden
        // state return false.
        return getVisibility() == VISIBLE && refreshView.getVisibility() == VISIBLE;
    }

    public void setOnLoadFinishClickListener(OnLoadFinishClickListener listener) {
        this.listener = listener;
    }

    public interface OnLoadFinishClickListener {
        void onLoadFinishClick();
    }

    private void trackRefreshClick() {
        TrackRecRefresh refresh = new TrackRecRefresh();
        refresh.pos = "2";
        Trackers.sendTrackData(refresh);
        sendLoadFinishLog();
    }

    private void sendLoadFinishLog() {
        IKLogManager.ins().sendHallTabRefreshLog(tabKey,
                "5");
    }

    // 埋点
    private void trackTipShown() {
        TrackHallLoadmoreTip trackData = new TrackHallLoadmoreTip();
        trackData.tab_key = tabKey;
        Trackers.sendTrackData(trackData);
    }
}
