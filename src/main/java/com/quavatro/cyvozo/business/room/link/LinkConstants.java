/*
 * Shared link state, reason and type codes and an action string; the fields are static but not
 * final.
 */
package com.quavatro.cyvozo.business.room.link;

public class LinkConstants {

    public static int STATE_DEFAULT = 0;
    public static int STATE_WAITING = 1;
    public static int STATE_LIMIT = 3;

    public static int REASON_NONE = 0;

    public static int TYPE_LINK = 1;

    public static String SPEAK_STARTED_ACTION = "link_speak_started";
}
