package com.quavatro.cyvozo.business.commercial.gain.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of CONVERSION_RATE: the user's point balance that MyGainView shows and passes on to the
 * conversion list.
 */
public class ConversionRateModel extends BaseModel {

    public int point;
}
