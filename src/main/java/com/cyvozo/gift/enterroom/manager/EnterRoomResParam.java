package com.cyvozo.gift.enterroom.manager;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Request for the enter-room effect resources.
 */
@NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "ENTER_ROOM_RESOURCE")
public class EnterRoomResParam extends ParamEntity {
}
