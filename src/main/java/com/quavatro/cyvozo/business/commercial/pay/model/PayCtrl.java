/*
 * Picks a currency code from the region string resource, and reports a payment outcome to the
 * server. notifyPaymentStatus encrypts the order number with an RSA public key read from the
 * assets and Base64-encodes it. It then sends the order with the status and raw result as a
 * PaymentStatusParam through HttpRequestHelper and returns the Observable without subscribing to
 * it.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.codec.Base64Utils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.security.PublicKey;

import rx.Observable;

public class PayCtrl {

    public static String getLocale() {
        return ResourceUtils.getString(R.string.pay_region);
    }

    /**
     * "us" maps to USD and "cn" to CNY; any other region, including a null one, falls back to USD.
     */
    public static String getCurrency() {
        String locale = getLocale();
        if ("us".equals(locale)) {
            return "USD";//美元
        } else if ("cn".equals(locale)) {
            return "CNY";//人民币
        }
        return "USD";
    }

    /**
     * The annotation names the PAYMENT_STATUS_NOTIFY URL key and InkeDefaultURLBuilder for this
     * request.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "PAYMENT_STATUS_NOTIFY", builder = InkeDefaultURLBuilder.class)
    private static class PaymentStatusParam extends ParamEntity {
        public String order;
        public String result;
        public String status;

    }

    public static Observable<HttpResponse2<BaseModel>> notifyPaymentStatus(String order, String status, String result) {
        PaymentStatusParam param = new PaymentStatusParam();
        PublicKey rsaPublicKey;
        try {
            // 订单号经RSA公钥加密后再Base64编码上报
            rsaPublicKey = RsaUtils.loadPublicKey(ResourceUtils.getContext().getResources().getAssets().open("rsa_paysuc_public_key.pem"));
            // getBytes uses the platform default charset. If loading the key, encrypting or
            // encoding throws, including on a null order, the error is only logged and order keeps
            // the value passed in.
            byte[] encrypted = RsaUtils.encrypt(order.getBytes(), rsaPublicKey);
            order = Base64Utils.encode(encrypted);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        param.order = order;
        // For example, a status of "9000" is sent as "status_9000".
        param.status = "status_" + status;
        param.result = result;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }
}
