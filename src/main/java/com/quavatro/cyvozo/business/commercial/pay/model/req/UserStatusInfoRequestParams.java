package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * The logged-in user's account (gold, silver, points), answered as a UserAccountResultModel.
 * It carries no value of its own: the session names the user.
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_STATUS_INFO", needSession = true, builder = InkeDefaultURLBuilder.class)
public class UserStatusInfoRequestParams extends ParamEntity {
}
