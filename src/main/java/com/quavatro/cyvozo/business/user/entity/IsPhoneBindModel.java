/*
 * Response model carrying one boolean bind flag and a fixed serialVersionUID.
 */
package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class IsPhoneBindModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public boolean bind;
}
