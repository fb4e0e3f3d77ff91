/*
 * Fills share text templates by swapping {$...} placeholders for live and user values, and uses
 * the default share text when the result is empty.
 */
package com.quavatro.cyvozo.mechanism.newshare.template;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * Formatter used to produce share text
 */
public class ShareTextFormatter {

    /**
     * username and text must not be null, since both are dereferenced; any other value that is
     * null or empty becomes "".
     */
    public static String formatShareText(String text, boolean isSelfSpeaker, String attribute, String creatorName,
                                         String livename, String username, String usernu, String point) {
        UserModel userModel = UserManager.getInstance().getUser();
        String userId = userModel != null ? String.valueOf(userModel.id) : "";
        // Shows a default-style name that contains the current user's id as the self label. With
        // no logged-in user, userId is "" and contains("") is always true, so any name with the
        // default prefix is replaced.
        if (username.startsWith(GlobalContext.getString(R.string.default_user_name_prefix))
                    && username.contains(userId)) {
            username = GlobalContext.getString(R.string.share_self_name);
        }

        // {$nickname} is filled with creatorName as well, so both placeholders show the creator.
        text = text.replace("{$attribute}", StringUtils.isEmpty(attribute) ? "" : attribute)
                .replace("{$creatorname}", StringUtils.isEmpty(creatorName) ? "" : creatorName)
                .replace("{$livename}", StringUtils.isEmpty(livename) ? "" : livename)
                .replace("{$username}", StringUtils.isEmpty(username) ? "" : username)
                .replace("{$usernu}", StringUtils.isEmpty(usernu) ? "" : usernu)
                .replace("{$point}", StringUtils.isEmpty(point) ? "" : point)
                .replace("{$nickname}", StringUtils.isEmpty(creatorName) ? "" : creatorName);

        // Only an empty result after substitution falls back; a template made only of placeholders
        // whose values are all empty ends up here too.
        if (StringUtils.isEmpty(text)) {
            if (isSelfSpeaker) {
                text = GlobalContext.getString(R.string.share_default_text);
            } else {
                text = GlobalContext.getString(R.string.share_default_text);
            }
        }

        return text;
    }

    /**
     * Kept apart from formatShareText so the URL can be put in once it is known; every {$shareurl}
     * occurrence is replaced.
     */
    public static String applyShareUrl(String text, String shareUrl) {
        return text.replace("{$shareurl}", shareUrl);
    }
}
