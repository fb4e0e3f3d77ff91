package com.quavatro.cyvozo.business.main.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.main.ui.view.HomeFollowView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

/**
 * The follow tab: wraps HomeFollowView and hands it the fragment's resume and pause.
 */
public class HomeFollowFragment extends CyvoZoBaseFragment {
    private HomeFollowView followView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewParam param = new ViewParam();
        param.extras = getArguments();
        this.followView = (HomeFollowView) ViewFactory.createTabView(getActivity(), HomeFollowView.class, param);
        if (InkeMainActivity.isNewUser) {
            applyStatusBarPadding(this.followView);
        }
        // The first show loads the list; the follow-tab popup shows once per link.
        this.followView.onShow();
        this.followView.showFollowPopup();
        return this.followView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.followView != null) {
            this.followView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.followView != null) {
            this.followView.onPause();
        }
    }

    /**
     * Called when the tab comes back from another tab: back to the top and reload.
     */
    public void refreshCurrentTab() {
        if (this.followView != null) {
            this.followView.backToTopAndRefresh();
        }
    }

    /**
     * Called on a repeat click of the visible tab.
     */
    public void onTabHidden() {
        if (this.followView != null) {
            this.followView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.followView != null) {
            this.followView.onDestroy();
        }
    }
}
