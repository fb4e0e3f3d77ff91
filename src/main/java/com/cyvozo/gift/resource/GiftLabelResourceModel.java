package com.cyvozo.gift.resource;

import java.io.Serializable;

/**
 * A label icon that gift cells can carry, by icon id.
 */
public class GiftLabelResourceModel implements Serializable {
    public int icon_id;
}
