package com.quavatro.cyvozo.business.commercial.gain.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of CONVERSION_IS_BIND; MyGainView only needs to know that one arrived without error.
 */
public class ConversionIsBindModel extends BaseModel {
}
