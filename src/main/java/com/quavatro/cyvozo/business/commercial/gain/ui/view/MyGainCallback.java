/*
 * Results that ConversionRatePresenter reports to MyGainView, which implements this interface and
 * passes itself to that presenter: bind status and the rate model holding the point balance.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;

public interface MyGainCallback {
    public void showBindState(ConversionIsBindModel conversionBindModel);
    public void showRate(ConversionRateModel conversionRateModel);
}
