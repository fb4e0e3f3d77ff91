/*
 * App module that ties the user's ConnectionHub link and the room broadcast link to the app and
 * login lifecycle. It connects on create, on start and on login, but only while a user is logged
 * in. On logout it disconnects and clears RoomSocketChannel. It also starts the periodic config
 * refresh and listens on the default EventBus for network changes.
 */
package com.quavatro.cyvozo.business.room.socketio.connection;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.broadcast.RoomSocketChannel;
import com.quavatro.cyvozo.business.room.socketio.connection.config.ConnConfigManager;
import com.quavatro.cyvozo.business.room.socketio.connection.user.ConnectionHub;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.helper.ProcessChecker;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

public class SocketConnectionModule extends BaseModule {

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);
        if (UserManager.getInstance().isLogin()) {
            ConnectionHub.connect();
        }

        ConnConfigManager.startPeriodicRefresh();

        EventBus eventBus = EventBus.getDefault();
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onCreate from failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (UserManager.getInstance().isLogin()) {
            ConnectionHub.connect();
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        Logger.info(true, "用户登陆成功, 重新建立用户链接", UserManager.getInstance().getUid());
        ConnectionHub.connect();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        Logger.info(true, "用户退出登陆成功，断开所有长链接");
        ConnectionHub.disconnect();
        RoomSocketChannel.clear();
    }

    /**
     * EventBus calls this on the main thread through its method-name convention. It acts only when
     * the network is connected: it calls ConnectionHub.keepAlive and lets RoomSocketChannel
     * reconnect a broadcast link whose channel is down.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        if (Networks.isConnected()) {
            ConnectionHub.keepAlive();
            RoomSocketChannel.onNetworkRestored();
        }
    }

    @Override
    public boolean isEnabled() {
        return ProcessChecker.isMainProcess();
    }
}
