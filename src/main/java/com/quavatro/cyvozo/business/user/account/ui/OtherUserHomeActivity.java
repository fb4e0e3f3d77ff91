/*
 * Opens a UserHomeView for another user, builds its ViewParam from intent extras, and on destroy
 * hands off to DMGT.openMainIfNotStarted.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.business.user.account.ui.view.UserHomeView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.sdk.ObservableFlags;

public class OtherUserHomeActivity extends OnePageSwipebackActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initPage() {
    Intent intent = getIntent();
    int id = intent.getIntExtra("user_id", 0);
    int whereTo = 0;
    if (intent.hasExtra("TO_WHERE")) {
      whereTo = intent.getIntExtra("TO_WHERE", 0);
    }
    // The serialized user_info model is used when present, otherwise a blank one. A non-zero
    // user_id overrides its id: user_info id 5 with user_id 9 gives 9, while a missing user_id
    // keeps 5.
    UserModel model = (UserModel) getIntent().getSerializableExtra("user_info");
    if (model == null) {
      model = new UserModel();
    }
    if (id != 0) {
      model.id = id;
    }
    boolean shift = intent.getBooleanExtra("from_private_chat", false);
    String sourceFrom = intent.getStringExtra("source_from");
    if (id != -1 && !ObservableFlags.loginState.get().booleanValue()) {
      IKLogManager.ins().sendStartUpLog(2);
    }
    ViewParam param = new ViewParam();
    param.extras = new Bundle();
    param.data = model;
    param.shift = shift;
    param.soucreFrom = sourceFrom;
    // TO_WHERE defaults to 0 and travels in extras, while the private-chat flag and the source go
    // in their own ViewParam fields.
    param.extras.putInt("TO_WHERE", whereTo);
    openPage(UserHomeView.class, param);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DMGT.openMainIfNotStarted(this);
  }
}
