/*
 * Form fields of an upload address, keyed by name, keeping only each field's first value.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.entity;

import java.io.Serializable;
import java.util.HashMap;

public class UploadAddressFormEntity implements Serializable {

    public HashMap<String, String> map;

    public UploadAddressFormEntity() {
        this.map = new HashMap<>();
    }
}
