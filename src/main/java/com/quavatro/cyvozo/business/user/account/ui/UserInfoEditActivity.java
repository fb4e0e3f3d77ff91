/*
 * Hosts the profile-editing page EditHomePageView and passes it two intent extras. It also handles
 * what that page needs from the activity: camera permission, activity results for a gallery pick
 * and a Weibo sign-in, and a pause notice over EventBus.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.business.user.account.event.UserInfoEditPauseEvent;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.SinaWeiboShareHelper;

import java.util.List;

import de.greenrobot.event.EventBus;

public class UserInfoEditActivity extends OnePageSwipebackActivity implements InkePermission.PermissionCallbacks {
  /**
   * Static, so every instance shares it; its value is read when a 2035 result arrives.
   */
  public static Uri photoUri;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Permission is requested with code 100 only when it is missing; the outcome reaches
    // onPermissionsGranted or onPermissionsDenied through onRequestPermissionsResult below.
    if (!InkePermission.hasPermissions(PermissionHelper.cameraPermission)) {
      InkePermission.requestPermissions(this, ResourceUtils.getString(R.string.b8), 100, PermissionHelper.cameraPermission);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results equal to RESULT_OK (-1) are handled. The two switches are independent, so each
    // request code is checked on its own.
    if (resultCode == -1) {
      switch (requestCode) {
        case 2035:
          ViewHelper.handleGalleryResult(this, photoUri, this.mHandler, 3);
          break;
      }
      switch (requestCode) {
        case 32973:
          // The result is forwarded only when the Weibo helper holds an SSO handler.
          if (SinaWeiboShareHelper.getInstance().ssoHandler != null) {
            SinaWeiboShareHelper.getInstance().ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            break;
          }
          break;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Posted on every pause, after the superclass has paused.
    EventBus.getDefault().post(new UserInfoEditPauseEvent());
  }

  @Override
  protected void initPage() {
    ViewParam param = new ViewParam();
    Intent intent = getIntent();
    param.title = intent.getStringExtra("transforImageUrlFromLocal");
    param.road_ids = intent.getStringExtra("from");
    openPage(EditHomePageView.class, param);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DMGT.openMainIfNotStarted(this);
  }

  @Override
  public void onPermissionsGranted(int i, List<String> list) {
  }

  @Override
  public void onPermissionsDenied(int i, List<String> list) {
    // A denial opens a settings dialog instead of asking again.
    PermissionHelper.showSettingsDialog(this, ResourceUtils.getString(R.string.b9), "取消", true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
}
