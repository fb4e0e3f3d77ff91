/*
 * Builds the network requests for the conversion rate, bind state, point list and prop conversion.
 * Each method creates an annotated ParamEntity and pairs it with an HttpResponse2 typed for the
 * expected body. It then returns the Observable from the HTTP layer with a null listener, so
 * results reach callers only by subscribing. Three requests go through the HttpClient obtained
 * with the application context. Prop conversion goes through HttpRequestHelper.requestWithBuilder.
 * No state is kept between calls.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.manager;

import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class ConversionNetManager {
    public static Observable<HttpResponse2<ConversionIsBindModel>> getIsBind() {
        ConversionIsBindParam param = new ConversionIsBindParam();
        HttpResponse2<ConversionIsBindModel> response = new HttpResponse2<>(ConversionIsBindModel.class);
        // The class passed to HttpResponse2 decides what the JSON body is parsed into;
        // ConversionQueryImpl casts the emitted items back to this type.
        return HttpClient.getInstance(GlobalContext.getAppContext()).request(param, response, null, (byte) 0);
    }

    public static Observable<HttpResponse2<ConversionRateModel>> getConversionRate() {
        ConversionRateParam param = new ConversionRateParam();
        HttpResponse2<ConversionRateModel> response = new HttpResponse2<>(ConversionRateModel.class);
        return HttpClient.getInstance(GlobalContext.getAppContext()).request(param, response, null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> requestPropConversion(
            int product_id, int nonce, long timestamp, String secret) {
        // Only this request carries parameters; the rate, bind and list param classes declare no
        // fields.
        ConversionPropParam param = new ConversionPropParam();
        param.nonce = nonce;
        param.product_id = product_id;
        param.timestamp = timestamp;
        param.secret = secret;
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        // Unlike the other three methods, this one does not call HttpClient directly but goes
        // through HttpRequestHelper.requestWithBuilder, still with a null listener.
        return HttpRequestHelper.requestWithBuilder(param, response, null, (byte) 0);
    }


    public static Observable<HttpResponse2<ConversionPointListModel>> getPointList() {
        ConversionListParam param = new ConversionListParam();
        HttpResponse2<ConversionPointListModel> response = new HttpResponse2<>(ConversionPointListModel.class);
        return HttpClient.getInstance(GlobalContext.getAppContext()).request(param, response, null, (byte) 0);
    }

    /**
     * 获取音浪转换比例接口
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "CONVERSION_RATE")
    public static class ConversionRateParam extends ParamEntity {}

    /**
     * 查询是否已绑定接口
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "CONVERSION_IS_BIND")
    public static class ConversionIsBindParam extends ParamEntity {}


    /**
     * Same builder as the rate and bind params and no fields, so this request differs from them
     * only by its url key.
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "CONVERSION_LIST")
    public static class ConversionListParam extends ParamEntity {}


    /**
     * 音浪转道具
     */
    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "CONVERSION_PROP")
    public static class ConversionPropParam extends ParamEntity {
        /**
         * Public fields set directly by requestPropConversion; the values, including secret, are
         * sent as given.
         */
        public int product_id;
        public int nonce;
        public long timestamp;
        public String secret;
    }
}
