/*
 * Implements RouteService by forwarding URL navigation to ViewHelper and broadcasting user state
 * as a RoomUser event on the default EventBus.
 */
package com.quavatro.cyvozo.mechanism.route;

import android.content.Context;

import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.servicecenter.route.RouteService;

import de.greenrobot.event.EventBus;

public class RouteServiceImpl implements RouteService {
    @Override // com.quavatro.cyvozo.mechanism.servicecenter.route.RouteService
    public void navigate(Context context, String openUrl, String from) {
        ViewHelper.navigateTo(context, openUrl, from);
    }

    @Override // com.quavatro.cyvozo.mechanism.servicecenter.route.RouteService
    public void postUserState(UserModel userModel) {
        EventBus.getDefault().post(new RoomUser(userModel));
    }
}
