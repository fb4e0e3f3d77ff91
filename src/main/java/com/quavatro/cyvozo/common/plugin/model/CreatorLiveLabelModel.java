package com.quavatro.cyvozo.common.plugin.model;

/**
 * The "extra" of a live: the cover a game live shows instead of the creator's portrait.
 */
public class CreatorLiveLabelModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String cover;
}
