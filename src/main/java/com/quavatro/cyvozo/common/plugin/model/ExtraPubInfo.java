package com.quavatro.cyvozo.common.plugin.model;

/**
 * The "extra_pubinfo" of a live or hall item; public extra data, which no screen reads yet.
 */
public class ExtraPubInfo extends BaseModel {
    private static final long serialVersionUID = 1L;
}
