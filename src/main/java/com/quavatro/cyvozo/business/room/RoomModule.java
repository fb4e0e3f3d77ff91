/*
 * Registers the room service during module startup. Once the base context is attached,
 * ServiceCenter gets a supplier for RoomService lookups.
 */
package com.quavatro.cyvozo.business.room;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.room.RoomService;

/**
 * 房间业务模块的初始化
 */
public class RoomModule extends BaseModule {
    @Override
    public void attachBaseContext(@NonNull Context application) {
        super.attachBaseContext(application);

        // Each time the supplier's get is called, it returns RoomManager.ins(), so lookups share
        // RoomManager's instance instead of one created here.
        ServiceCenter.register(RoomService.class, new SupplierCallback<RoomService>() {
            @Override
            public RoomService get() {
                return RoomManager.ins();
            }
        });
    }
}
