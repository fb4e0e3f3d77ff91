package com.quavatro.cyvozo.mechanism.servicecenter.webservice;

/**
 * The in-app web pages, registered by WebServiceModule.
 */
public interface WebService {
}
