/*
 * Fetches switch settings over HTTP on each loadSwitchInfo call and caches the returned info on
 * one shared instance for getSwitchInfo. The cache changes only on a successful response with
 * non-null data. Until then, or after a failure, getSwitchInfo returns the previous value, which
 * is null at first.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.mechanism.switchinfo.SwitchInfoNetManager;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Action1;

public class SameCitySwitchManager {
  private static SameCitySwitchManager instance;
  protected SwitchInfoModel switchInfo;

  private SameCitySwitchManager() {
  }

  public static SameCitySwitchManager getInstance() {
    if (instance == null) {
      instance = SwitchHolder.instance;
    }
    return instance;
  }

  public void loadSwitchInfo() {
    // subscribe starts the request, and the cache is updated in doOnNext as each response arrives.
    SwitchInfoNetManager.requestSwitchInfo().doOnNext(new Action1<HttpResponse2<SwitchResultModel>>() {
      @Override
      public void call(HttpResponse2<SwitchResultModel> response) {
        if (response != null && response.getData() != null) {
          if (response.isSuccess()) {
            SwitchResultModel result = response.getData();
            switchInfo = result.info;

            setSwitchInfo(switchInfo);
          }
        }
      }
    }).subscribe(new DefaultSubscriber("initSameCitySwitchInfo()"));
  }

  public SwitchInfoModel getSwitchInfo() {
    return switchInfo;
  }

  private void setSwitchInfo(SwitchInfoModel switchInfo) {
    this.switchInfo = switchInfo;
  }

  private static class SwitchHolder {
    private static final SameCitySwitchManager instance = new SameCitySwitchManager();
  }
}
