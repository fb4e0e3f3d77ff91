package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * The live a user is publishing now: the server sends it in the shape of a LiveModel (id,
 * status, extend_type).
 */
public class LiveNowPublishModel extends LiveModel {
}
