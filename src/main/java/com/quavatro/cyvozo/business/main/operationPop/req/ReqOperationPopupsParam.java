package com.quavatro.cyvozo.business.main.operationPop.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 拉取运营弹窗: only the common parameters.
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "OPERATION_POPUPS", builder = InkeDefaultURLBuilder.class)
public class ReqOperationPopupsParam extends ParamEntity {
}
