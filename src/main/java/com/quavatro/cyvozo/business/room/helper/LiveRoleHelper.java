/*
 * Classifies the logged-in user against a room's creator. getOwnerFlag yields "0" when the current
 * uid equals the creator id and "1" otherwise, and getRoleName maps these to "liver" and "user".
 */
package com.quavatro.cyvozo.business.room.helper;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class LiveRoleHelper {
    @NonNull
    public static String getRoleName(LiveModel liveModel) {
        String roleName = "";
        if (getOwnerFlag(liveModel).equals("0")) {
            roleName = "liver";
        }
        if (getOwnerFlag(liveModel).equals("1")) {
            return "user";
        }
        return roleName;
    }

    /**
     * A null model or null creator gives "1", so getRoleName then answers "user".
     */
    public static String getOwnerFlag(LiveModel mLiveModel) {
        boolean isSelf = false;
        if (mLiveModel != null && mLiveModel.creator != null && mLiveModel.creator.id == UserManager.getInstance().getUid()) {
            isSelf = true;
        }
        return isSelf ? "0" : "1";
    }
}
