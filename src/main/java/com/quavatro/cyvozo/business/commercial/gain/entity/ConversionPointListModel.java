package com.quavatro.cyvozo.business.commercial.gain.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * Answer of CONVERSION_LIST.
 */
public class ConversionPointListModel extends BaseModel {

    /**
     * Null until assigned, since the field has no initializer.
     */
    public ArrayList<ConversionPointModel> list;
}
