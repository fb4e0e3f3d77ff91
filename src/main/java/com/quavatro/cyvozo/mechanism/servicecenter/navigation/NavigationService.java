package com.quavatro.cyvozo.mechanism.servicecenter.navigation;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Opens links and user pages for parts that do not know the screens (gifts, barrage).
 */
public interface NavigationService {
    void openUrl(Context context, String url, String from);

    void showProfile(UserModel user);
}
