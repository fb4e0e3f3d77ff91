/*
 * Result of parseUploadAddressResult; dm_error and error_msg come from BaseModel. The response
 * list starts empty, so parsing can add entries without a null check.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class UploadAddressResultEntity extends BaseModel {
    private static final long serialVersionUID = -1L;

    @SerializedName("response")
    public ArrayList<UploadAddressEntity> response;

    public UploadAddressResultEntity() {
        response = new ArrayList<>();
    }
}
