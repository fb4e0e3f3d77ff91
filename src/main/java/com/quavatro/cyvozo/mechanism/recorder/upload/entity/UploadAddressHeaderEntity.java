/*
 * Request headers of an upload address, one value per name, copied into each upload request.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.entity;

import java.io.Serializable;
import java.util.HashMap;

public class UploadAddressHeaderEntity implements Serializable {

    public HashMap<String, String> map;

    public UploadAddressHeaderEntity() {
        this.map = new HashMap<>();
    }
}
