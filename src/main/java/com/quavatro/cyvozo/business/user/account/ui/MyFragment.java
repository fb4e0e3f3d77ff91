/*
 * Shows the MineView screen inside a fragment and refreshes it each time the fragment resumes.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.user.account.ui.view.MineView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

public class MyFragment extends CyvoZoBaseFragment {
  private MineView mineView;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A new MineView is built on every view creation. Status bar padding is applied only for new
    // users, and onPrepare runs before markShown.
    this.mineView = new MineView(getActivity());
    if (InkeMainActivity.isNewUser) {
      applyStatusBarPadding(this.mineView);
    }
    this.mineView.onPrepare();
    this.mineView.markShown();
    return this.mineView;
  }

  public void refreshView() {
    // The null check covers calls made before onCreateView has built the view.
    if (this.mineView != null) {
      this.mineView.onResume2();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
