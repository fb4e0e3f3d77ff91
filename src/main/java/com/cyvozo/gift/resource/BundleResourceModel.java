package com.cyvozo.gift.resource;

import java.io.Serializable;

/**
 * A gift bundle of the resource list: its id and the light image drawn over its gifts.
 */
public class BundleResourceModel implements Serializable {
    public int bundle_id;
    public String light;
}
