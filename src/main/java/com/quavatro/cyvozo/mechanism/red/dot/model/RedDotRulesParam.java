package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Asks for the red-dot rules, each with its child rules (answered as a {@link RedDotModel}).
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "RED_DOT_RULES", builder = InkeDefaultURLBuilder.class)
public class RedDotRulesParam extends ParamEntity {
}
