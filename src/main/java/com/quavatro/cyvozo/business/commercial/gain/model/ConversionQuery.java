package com.quavatro.cyvozo.business.commercial.gain.model;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * Read-only lookups; each result is delivered through the given HttpCallback.
 */
public interface ConversionQuery {
    void getConversionRate(final HttpCallback<ConversionRateModel> callback);

    void getIsBind(final HttpCallback<ConversionIsBindModel> callback);
}
