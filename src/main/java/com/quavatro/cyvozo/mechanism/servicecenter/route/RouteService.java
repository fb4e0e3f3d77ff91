/*
 * Declares navigating to an open url with where it came from, and posting a user's state.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.route;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface RouteService {
    void navigate(Context context, String openUrl, String from);

    void postUserState(UserModel userModel);
}
