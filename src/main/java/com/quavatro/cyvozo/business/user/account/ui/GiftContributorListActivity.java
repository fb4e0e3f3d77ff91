/*
 * Hosts a single RoomGiftContributorListView page for the user id in the intent, opens it on the
 * tab the intent names, and closes when one view is tapped. The activity stays registered on the
 * default EventBus from onCreate to onDestroy, so posted SwipeBackEvents can turn swipe-back on or
 * off after initPage first disables it.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.ui.view.RoomGiftContributorListView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.event.SwipeBackEvent;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.sdk.ObservableFlags;

import de.greenrobot.event.EventBus;

public class GiftContributorListActivity extends OnePageSwipebackActivity implements View.OnClickListener {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The isRegistered check avoids registering the same activity twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void initPage() {
    Intent intent = getIntent();
    int userId = intent.getIntExtra("userid", 0);
    // A missing userid extra yields 0, which still passes the -1 check; the start-up log is sent
    // only when the user is not logged in.
    if (userId != -1 && !ObservableFlags.loginState.get().booleanValue()) {
      IKLogManager.ins().sendStartUpLog(2);
    }
    ViewParam param = new ViewParam();
    param.data = Integer.valueOf(userId);
    openPage(RoomGiftContributorListView.class, param);
    setSwipeBackEnable(false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DMGT.openMainIfNotStarted(this);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected void openPage(Class<?> pagePlugin, ViewParam param) {
    if (pagePlugin != null) {
      // The created view is cast to RoomGiftContributorListView, so only that page class may be
      // passed here.
      RoomGiftContributorListView view = (RoomGiftContributorListView) ViewFactory.createView(this, pagePlugin, param);
      this.currentView = view;
      if (view != null) {
        // The tab defaults to 1 when type_rank is absent; the view then fills its container, since
        // -1 is MATCH_PARENT for both width and height.
        view.selectTab(getIntent().getIntExtra("type_rank", 1));
        ((ViewGroup) findViewById(R.id.d6)).addView(view, -1, -1);
        view.markShown();
        view.onShow();
        findViewById(R.id.fx).setOnClickListener(this);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fx:
        finish();
        return;
      default:
        return;
    }
  }

  @Override
  public void setSwipeBackEnable(boolean enable) {
    super.setSwipeBackEnable(enable);
  }

  public void onEventMainThread(SwipeBackEvent event) {
    if (event != null) {
      setSwipeBackEnable(event.enable);
    }
  }
}
