/*
 * Thin static facade over ConversionNetManager. Each method forwards its arguments and returns the
 * same Observable, so callers in the model layer subscribe to it and choose the delivery thread
 * themselves. It keeps no state.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.manager;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ConversionManager {
    public static Observable<HttpResponse2<ConversionRateModel>> getConversionRate() {
        return ConversionNetManager.getConversionRate();
    }

    public static Observable<HttpResponse2<ConversionIsBindModel>> getIsBind() {
        return ConversionNetManager.getIsBind();
    }


    /**
     * Forwards product_id, nonce, timestamp and secret in that order; nothing is checked or
     * derived here.
     */
    public static Observable<HttpResponse2<BaseModel>> requestPropConversion(
            int product_id, int nonce, long timestamp, String secret) {

        return ConversionNetManager.requestPropConversion(product_id, nonce, timestamp, secret);
    }


    public static Observable<HttpResponse2<ConversionPointListModel>> getPointList() {
        return ConversionNetManager.getPointList();
    }
}
