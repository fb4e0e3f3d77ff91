/*
 * Wires two named JavaScript bridge calls into the H5 service so a web page can drive native
 * screens. JSOpenNewFullWindow reads a url from the page's JSON payload and starts a new H5
 * activity on it. JSNeedPay opens the charge screen for the page's payType, sends a first-recharge
 * track event and answers the page with result true. Both callbacks keep the Context passed at
 * registration and use it on every later call, and every failure is only logged.
 */
package com.quavatro.cyvozo.common.webkit;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;

import org.json.JSONObject;

public class CommonH5Handler {
  public static final String TAG = CommonH5Handler.class.getSimpleName();

  /**
   * The handler sends no reply to the page; its only result is the started activity.
   */
  public static void registerOpenPageHandler(final Context context) {
    try {
      final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
      service.registerH5Handler("JSOpenNewFullWindow", new InKeH5Service.InKeJsNativeRespCallback() {
        @Override
        public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
          try {
            // A payload without a url field throws here and is caught below, so nothing is opened.
            String url = ((JSONObject) data).getString("url");
            InKeH5ActivityParams params = new InKeH5ActivityParams();
            params.setUrl(url);
            service.startInKeH5Activity(context, params);
          } catch (Throwable e) {
            Logger.error(e, "", new Object[0]);
          }
        }
      });
    } catch (Throwable e) {
      Logger.error(e, "", new Object[0]);
    }
  }

  public static void registerOpenPayHandler(final Context context) {
    try {
      InKeService.getInstance().getInKeH5Service()
          .registerH5Handler("JSNeedPay", new InKeH5Service.InKeJsNativeRespCallback() {
                  @Override
                  public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                      String enter = ((JSONObject) data).getString("payType");
                      // Steps run in order: charge screen, then track event, then reply. If
                      // opening the screen throws, neither the track event nor the reply happens.
                      ServiceCenter.get(ChargeService.class)
                          .openChargeActivity(context, enter, "no_money");
                      TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                      track.enter = enter;
                      track.stage = "pub";
                      Trackers.sendTrackData(track);
                      JSONObject object = new JSONObject();
                      object.put("result", true);
                      callback.callback(object);
                    } catch (Throwable e) {
                      Logger.error(e, "", new Object[0]);
                    }
                  }
                }
          );
    } catch (Throwable e) {
      Logger.error(e, "", new Object[0]);
    }
  }

}
