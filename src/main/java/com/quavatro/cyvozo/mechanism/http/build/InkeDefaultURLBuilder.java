package com.quavatro.cyvozo.mechanism.http.build;

/**
 * The builder most request classes name: {@link InkeURLBuilder}'s URL keys, atom params, cache
 * keys and HTTPS common params, sent as a GET unless a caller sets another request type.
 */
public class InkeDefaultURLBuilder extends InkeURLBuilder {
}
