package com.quavatro.cyvozo.common.plugin.model;

/**
 * The "link_info" of a live; the server's link-mic data, which no screen reads yet.
 */
public class AdrModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
