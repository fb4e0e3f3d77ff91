/*
 * Turns a request object into what the HTTP layer sends. getParams reads the subclass's own
 * instance fields as named parameters, getApiInfo finds the nearest ApiInfo up the class chain,
 * and getBuilder makes the builder that ApiInfo names once and caches it. requestUrl and builder
 * are transient, so they never show up among the parameters.
 */
package com.quavatro.cyvozo.network.http.param;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the request classes: the instance fields a subclass declares are the request's
 * parameters, and its {@link NetworkBuilderAnnotations.ApiInfo} names the URL key and the builder.
 */
public class ParamEntity implements IParamEntity {

    /** A URL given directly, for requests whose ApiInfo has no URL key. */
    public transient String requestUrl;

    /**
     * Null until builder() is called or getBuilder first runs; after that the same instance is
     * reused.
     */
    private transient DefaultURLBuilder builder;

    @Override
    public void builder(DefaultURLBuilder builder) {
        this.builder = builder;
    }

    @Override
    public DefaultURLBuilder getBuilder() {
        if (builder == null) {
            final NetworkBuilderAnnotations.ApiInfo info = getApiInfo();
            // With no ApiInfo anywhere in the class chain, a plain DefaultURLBuilder is made.
            builder = create(info == null ? DefaultURLBuilder.class : info.builder());
        }
        return builder;
    }

    @Override
    public NetworkBuilderAnnotations.ApiInfo getApiInfo() {
        // Starts at the runtime class and walks upward, so an ApiInfo on the subclass wins over
        // one on an ancestor.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            final NetworkBuilderAnnotations.ApiInfo info = c.getAnnotation(NetworkBuilderAnnotations.ApiInfo.class);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public Map<String, Object> getParams() {
        final List<Class<?>> classes = new ArrayList<>();
        // Stops before ParamEntity and ParamByteEntity, so only the subclasses' fields are read;
        // for Child extends Parent extends ParamEntity the list is [Child, Parent].
        for (Class<?> c = getClass(); c != null && c != ParamEntity.class && c != ParamByteEntity.class; c = c.getSuperclass()) {
            classes.add(c);
        }
        // Reversed to [Parent, Child] so ancestor fields go into the map first; a same-named
        // non-null Child field then replaces Parent's value.
        Collections.reverse(classes);
        final Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                final int mod = field.getModifiers();
                // Static constants, transient fields and compiler-made fields such as an inner
                // class's outer reference are not parameters.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                try {
                    // Needed because the request classes are often private nested classes with
                    // fields it could not read otherwise.
                    field.setAccessible(true);
                    final Object value = field.get(this);
                    // A null field is left out, so an unset parameter is not sent at all.
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    @Override
    public byte[] getBytes() {
        return null;
    }

    private static DefaultURLBuilder create(Class<? extends DefaultURLBuilder> cls) {
        try {
            // The builder class must have a no-argument constructor, which may be private; any
            // failure becomes an IllegalStateException naming the class.
            final Constructor<? extends DefaultURLBuilder> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create builder " + cls.getName(), e);
        }
    }
}
