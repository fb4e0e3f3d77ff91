/*
 * Request parameters for creating a payment: the ApiInfo annotation ties the class to the
 * PAYMENT_CREATE URL key and InkeDefaultURLBuilder, and its public fields carry the request
 * values.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 创建支付信息参数
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "PAYMENT_CREATE", builder = InkeDefaultURLBuilder.class)
public class PaymentCreateParam extends ParamEntity {

    public int charge_id;
    public int channel;

    public String manner;
    public String source;
    public String extend_act;
    public String extend_data;
    public String wx_sign;

}
