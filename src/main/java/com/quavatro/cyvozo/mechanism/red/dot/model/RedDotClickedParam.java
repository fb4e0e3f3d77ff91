package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Reports a click on a red dot: the rule's entry id and the protocol version of the rules.
 */
@NetworkBuilderAnnotations.ApiInfo(urlKey = "RED_DOT_CLICKED", builder = InkeDefaultURLBuilder.class)
public class RedDotClickedParam extends ParamEntity {
    public int pt_ver;
    public String entry;
}
