package com.cyvozo.gift.spine;

import org.json.JSONArray;

/**
 * Told the result of a played spine or face gift (its kind, targets, combo and level) so the room
 * can report it.
 */
public interface SpineCallback {
    void sendGiftTrack(int sendGiftCount, JSONArray targetUids, String sendGiftID, int comboTimes, int level,
                       int is_send_panel, JSONArray olUids, int from);

    void onSpinePlay();

    void onSpineRetry();

    void onSpineStop();

    void onSpineHide();
}
