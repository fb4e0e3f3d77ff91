/*
 * Request parameters for the API whose URL comes from the GET_TREASURE key and the annotated
 * builder; the fields carry the package and performer ids.
 */
package com.cyvozo.gift.giftpackage;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@NetworkBuilderAnnotations.ApiInfo(urlKey = "GET_TREASURE", builder = InkeDefaultURLBuilder.class)
public class ReqPackageNumParam extends ParamEntity {
    public int package_id;
    public int performer_uid;
}
