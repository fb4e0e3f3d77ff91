package com.quavatro.cyvozo.serviceinfo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One switch: its value for logged-in users ({@code switch}) and for the others ({@code default}).
 */
public class SwitchModel {
    public String name;

    @SerializedName("switch")
    public int switch_;

    @SerializedName("default")
    public int default_;

    public SwitchModel() {
    }

    public SwitchModel(String name) {
        this.name = name;
    }
}
