package com.quavatro.cyvozo.mechanism.servicecenter.lifecycle;

/**
 * The app's lifecycle logging, registered by the sdk module.
 */
public interface ServiceLifecycle {
}
