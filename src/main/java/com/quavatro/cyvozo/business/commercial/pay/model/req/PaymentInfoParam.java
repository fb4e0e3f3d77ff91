/*
 * Request parameters for fetching payment information, bound through ApiInfo to the PAYMENT_INFO
 * URL key; source is the only field it adds to ParamEntity.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 获取支付信息参数
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "PAYMENT_INFO", builder = InkeDefaultURLBuilder.class)
public class PaymentInfoParam extends ParamEntity {

    public String source;

}
