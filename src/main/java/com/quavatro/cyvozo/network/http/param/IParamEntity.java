package com.quavatro.cyvozo.network.http.param;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;

import java.util.Map;

/**
 * A request: its parameters, the URL key or URL it goes to and the builder that makes it.
 */
public interface IParamEntity {

    /** Sets the builder for this request, in place of the one its ApiInfo names. */
    void builder(DefaultURLBuilder builder);

    /** The builder set with {@link #builder}, else a new one of the class the ApiInfo names. */
    DefaultURLBuilder getBuilder();

    /** The request class's ApiInfo, or null. */
    NetworkBuilderAnnotations.ApiInfo getApiInfo();

    /** A URL given directly; when set it is used instead of the URL key. */
    String getRequestUrl();

    /** The request's parameters by name, in declaration order. */
    Map<String, Object> getParams();

    /** A raw body, or null when the parameters make the body. */
    byte[] getBytes();
}
