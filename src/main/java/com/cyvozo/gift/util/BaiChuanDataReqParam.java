package com.cyvozo.gift.util;

import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * A statistics report to a URL the server handed out (set in requestUrl); it carries no
 * parameters of its own and no common parameters.
 */
@NetworkBuilderAnnotations.ApiInfo(withCommonParams = false)
public class BaiChuanDataReqParam extends ParamEntity {
}
