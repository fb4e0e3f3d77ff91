/*
 * Stand-in for com.android.internal.util.Predicate, an Android platform-internal interface that
 * the android-all jar of this build no longer holds (ServiceInfoCache uses it). Written from its
 * caller: one test method, apply.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
