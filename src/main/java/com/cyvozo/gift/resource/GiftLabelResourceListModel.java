package com.cyvozo.gift.resource;

import java.io.Serializable;
import java.util.List;

/**
 * The gift label list the server hands out, with its version.
 */
public class GiftLabelResourceListModel implements Serializable {
    public String version;
    public List<GiftLabelResourceModel> icon_info;
}
