/*
 * Handles the Alipay result message on an Android Handler. It parses the result string and shows a
 * toast chosen by the status code. For "9000" it also posts a GiftWallLinkInfo event and reports
 * the status through PayCtrl.notifyPaymentStatus. The static orderId is shared state that must be
 * set before the message arrives, since it goes into both the event and the report.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.alipay;

import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.pay.model.PayCtrl;

import de.greenrobot.event.EventBus;

public class AlipayHandler extends Handler {  
	/**
	 * If this is still null, the event title is null and String.valueOf sends the text "null" as
	 * the order.
	 */
	public static String orderId;
	@Override
	public void handleMessage(Message msg) {
		try {
			// Only what == 1 is handled, and msg.obj must then be the raw result String. Any other
			// value skips straight to super.handleMessage.
			switch (msg.what) {
			case 1:// 支付宝返回结果
				try {
					// A null status makes tradeStatus.equals throw, which lands in the inner catch
					// and shows the generic error toast.
					PayResult result = new PayResult((String) msg.obj);
					// 获取交易状态码
					String tradeStatus = result.getResultStatus();
					// 先验证支付结果
					if (tradeStatus.equals("9000")) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_9000));
						// The event goes to the default EventBus before the server report is
						// started.
						GiftWallLinkInfo info = new GiftWallLinkInfo();
						info.bannerUrl = "ali";
						info.title = orderId;
						EventBus.getDefault().post(info);
						// The notify response is not used; a failed request is only logged.
						PayCtrl.notifyPaymentStatus(String.valueOf(orderId), tradeStatus, result.getResult()).subscribe(
								response -> { }, throwable -> ThrowableExtension.printStackTrace(throwable));
					} else if ("4000".equals(tradeStatus)) {
						// Each of these other codes only shows its own string resource. A code not
						// listed here shows no toast.
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4000));
					} else if ("4001".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4001));
					} else if ("4003".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4003));
					} else if ("4004".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4004));
					} else if ("4005".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4005));
					} else if ("4006".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4006));
					} else if ("4010".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_4010));
					} else if ("6000".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_6000));
					} else if ("6001".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_6001));
					} else if ("6002".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_6002));
					} else if ("8000".equals(tradeStatus)) {
						ToastHelper.show(ResourceUtils.getString(R.string.alipay_status_8000));
					} 
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					ToastHelper.show(ResourceUtils.getString(R.string.alipay_result_error));
				}
				break;

			}
		} catch (Exception e) {
			// This outer catch only logs, so no exception reaches the Looper.
			ThrowableExtension.printStackTrace(e);
		}
		super.handleMessage(msg);
	}
}
