package com.cyvozo.gift.roomheart.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Request for the room heart pictures.
 */
@NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "LIKE_RESOURCE")
public class ReqLikeResourceParam extends ParamEntity {
}
