/*
 * A request parameter entity for the OPERATION_POPUPS_CLICKED URL key, built with
 * InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.main.operationPop.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 上报弹窗点击 for one popup.
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "OPERATION_POPUPS_CLICKED", builder = InkeDefaultURLBuilder.class)
public class ReqOperationPopupsClickedParam extends ParamEntity {
    /**
     * The id of the popup that was clicked.
     */
    public String popup_id;
}
