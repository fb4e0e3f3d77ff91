package com.quavatro.cyvozo.business.user.visitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a click handler that asks a visitor to log in instead of running; value is the login
 * source passed to the login dialog.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VisitorCheck {
    String value();
}
