package com.quavatro.cyvozo.business.main.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.main.recommend.view.HomeHallRecView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

/**
 * The hall tab: wraps HomeHallRecView, the recommendation grid, and hands it the fragment's
 * resume and pause. MainView calls onResume and onPause by hand when it shows or hides the tab.
 */
public class HomeHallFragment extends CyvoZoBaseFragment {
    private HomeHallRecView hallView;

    /**
     * The arguments become the hall view's extras, so a "TAB_KEY" among them picks its tab.
     */
    public static HomeHallFragment newInstance(String from) {
        HomeHallFragment fragment = new HomeHallFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewParam param = new ViewParam();
        param.extras = getArguments();
        // A new view on each onCreateView; init runs inside createTabView, the first load here.
        this.hallView = (HomeHallRecView) ViewFactory.createTabView(getActivity(), HomeHallRecView.class, param);
        if (InkeMainActivity.isNewUser) {
            applyStatusBarPadding(this.hallView);
        }
        this.hallView.loadData();
        return this.hallView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.hallView != null) {
            this.hallView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.hallView != null) {
            this.hallView.onPause();
        }
    }

    /**
     * Stops the grid's loading animation.
     */
    public void hideProgress() {
        if (this.hallView != null) {
            this.hallView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.hallView != null) {
            this.hallView.onDestroy();
        }
    }
}
