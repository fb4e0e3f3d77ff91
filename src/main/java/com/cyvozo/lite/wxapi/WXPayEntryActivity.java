/*
 * Receives WeChat payment results. onCreate and onNewIntent pass their intent to the SDK, which
 * calls onResp. For a payment response (type 5) the result code picks the outcome, and the
 * activity finishes after every response.
 */
package com.cyvozo.lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.commercial.pay.model.PayCtrl;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Read by onResp as the order being paid. This class never assigns it, so it holds whatever
	 * value was set last.
	 */
	public static String currentOrderId = "";

	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// Responses of any other type show nothing and only close the activity.
		if(resp.getType()==5){

			// Code 0 reports status "0" for currentOrderId, shows a toast, and posts a
			// GiftWallLinkInfo whose title is the order id, so subscribers learn which order was
			// paid.
			if (resp.errCode == 0) {//支付成功

				// A failed report is only logged; it does not affect the toast or the posted order
				// info.
				PayCtrl.notifyPaymentStatus(WXPayEntryActivity.currentOrderId+"", 0+"", "")
						.subscribe(new DefaultSubscriber("WXPayEntryActivity notifyPaymentStatus"));

				ToastHelper.show(ResourceUtils.getString(R.string.c_));

				GiftWallLinkInfo orderInfo = new GiftWallLinkInfo();
				orderInfo.title = currentOrderId;
				EventBus.getDefault().post(orderInfo);

				Logger.info("userid:" + UserManager.getInstance().getUid()
						+ "currentOrderId:" + currentOrderId
						+ "currencyType:" + PayCtrl.getCurrency());

			}else if (resp.errCode == -2){
				// Code -2 shows only its own toast; no payment status is reported.
				ToastHelper.show(ResourceUtils.getString(R.string.cc));
			}else{//支付失败

				// Any other code shows the failure toast and reports nothing.
				ToastHelper.show(ResourceUtils.getString(R.string.bz));
        		switch (resp.errCode) {
                default:
                	break;
        		}
        	}
            
        }

		// Reached for every response, so the activity never stays open after a callback.
		finish();
	}
	
}
