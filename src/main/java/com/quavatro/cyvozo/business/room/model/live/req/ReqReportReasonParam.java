package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Asks for the report reasons; type "1" for a report from the guard list, "0" otherwise.
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "LIVE_REPORT_REASONS", builder = InkeDefaultURLBuilder.class)
public class ReqReportReasonParam extends ParamEntity {
    public String type;
}
