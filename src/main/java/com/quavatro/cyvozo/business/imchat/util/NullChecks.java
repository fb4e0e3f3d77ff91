package com.quavatro.cyvozo.business.imchat.util;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 判空
 */
public class NullChecks {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * True for null or a zero-length array. Null elements inside the array are not checked.
     */
    public static boolean isNullOrEmpty(Object[] object) {
        return object == null || object.length == 0;
    }

    /** A row that cannot be shown: none was made, or it has no id. */
    public static boolean isInvalidMessage(UiMessageEntity message) {
        return message == null || TextUtils.isEmpty(message.getMsgUiId());
    }

    /** No user, or one without an id. */
    public static boolean isInvalidUser(UserModel user) {
        return user == null || user.id <= 0;
    }
}
