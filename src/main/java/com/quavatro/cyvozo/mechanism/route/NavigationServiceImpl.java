package com.quavatro.cyvozo.mechanism.route;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.activity.ActivityStack;
import com.quavatro.cyvozo.mechanism.servicecenter.navigation.NavigationService;

/**
 * Links go through the app's router (inke:// pages and web pages); a profile opens the user's home
 * page from the activity on top.
 */
public class NavigationServiceImpl implements NavigationService {
    @Override
    public void openUrl(Context context, String url, String from) {
        RouterUtil.route(context, url, from);
    }

    @Override
    public void showProfile(UserModel user) {
        Context context = ActivityStack.getInstance().getTopActivity();
        DMGT.openUserHome(context != null ? context : ResourceUtils.getAppContext(), user.id);
    }
}
