package com.quavatro.cyvozo.common.widget;

import android.os.Bundle;

/**
 * What a screen hands to the view it shows (CyvoZoBaseView.setViewParam). Each view reads the
 * fields its screen sets; anything else goes in extras.
 */
public class ViewParam {
    /** The main object or id of the page, e.g. a user, a user id, an entry type. */
    public Object data;
    /** A page type, e.g. "type_follows" / "type_fans" or the charge type. */
    public String type;
    public String title;
    /** True when the page was opened from a private chat and closes on back. */
    public boolean shift;
    /** Where the page was opened from. */
    public String soucreFrom;
    public String road_ids;
    public int index;
    /** The chat peer's type in private chat pages. */
    public int peerType;
    public Bundle extras = new Bundle();
}
