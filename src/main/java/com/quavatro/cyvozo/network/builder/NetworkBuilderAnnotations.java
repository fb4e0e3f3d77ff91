package com.quavatro.cyvozo.network.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations that describe a request class (a {@link com.quavatro.cyvozo.network.http.param.ParamEntity}).
 */
public final class NetworkBuilderAnnotations {

    private NetworkBuilderAnnotations() {
    }

    /**
     * Names the request's URL key and the builder that turns the key and the request's fields
     * into an HTTP request.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ApiInfo {
        /** The service-info key of the request's URL; empty when the request sets requestUrl itself. */
        String urlKey() default "";

        /** The builder class, created once per request through its no-argument constructor. */
        Class<? extends DefaultURLBuilder> builder() default DefaultURLBuilder.class;

        /** The request is only sent while a session id is held. */
        boolean needSession() default false;

        /** The URL goes through the builder's urlEncryption before it is sent. */
        boolean encrypted() default false;

        /** Sends the atom (common) parameters with the request. */
        boolean withCommonParams() default true;

        boolean enabled() default true;

        boolean extra() default false;
    }
}
