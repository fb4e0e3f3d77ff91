/*
 * Static predicates over LiveModel and CoverModel flags that tolerate a null model: each boolean
 * check returns false for null, and getLiveType returns an empty string. The integer flags are
 * compared against 1. So isMultiLinkEnabled is isMultiLive and isLinkEnabled together, and
 * isNormalLive rules out game, audio and rotated rooms.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.main.recommend.entity.CoverModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * Description : 直播间业务辅助类
 */

public class LiveModelPredicates {
    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    public static boolean isLinkEnabled(LiveModel model) {
        return model != null && isTypeOne(model.link);
    }

    public static boolean isMultiLinkEnabled(LiveModel model) {
        return model != null && model.multi == 1 && isTypeOne(model.link);
    }

    public static boolean isMultiLive(LiveModel model) {
        return model != null && model.multi == 1;
    }

    public static boolean isAudioRoom(LiveModel model) {
        // Either the audio room id or live_type "audiolive" on its own marks an audio room.
        return model != null && (model.room_id == LiveModel.AUDIO_ROOM_ID || "audiolive".equals(model.live_type));
    }

    public static boolean isGameLive(LiveModel model) {
        return model != null && model.live_type != null && model.live_type.equals("game");
    }

    public static boolean isRotated(LiveModel model) {
        return model != null && model.rotate == 1;
    }

    /**
     * A non-empty live_type wins. Otherwise extend_type is returned as is, so the result can still
     * be null or empty.
     */
    public static String getLiveType(LiveModel model) {
        String liveType = "";
        if (model == null) {
            return liveType;
        } else if (!TextUtils.isEmpty(model.live_type)) {
            return model.live_type;
        } else {
            return model.extend_type;
        }
    }

    public static boolean isCoverStyleValid(CoverModel coverModel) {
        // Only styles 1 and 2 pass; 0 or any other value is rejected.
        return coverModel != null && (coverModel.style == 1 || coverModel.style == 2);
    }

    public static boolean isNormalLive(LiveModel liveModel) {
        return liveModel != null && !isGameLive(liveModel) && !isAudioRoom(liveModel) && !isRotated(liveModel);
    }
}
