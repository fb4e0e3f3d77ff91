/*
 * Abstraction over a session check that reports through AccountSessionModel's callback interface.
 */
package com.quavatro.cyvozo.business.main.model;

public interface SessionCheckModel {
    void checkSession(AccountSessionModel.SessionCheckCallback callback);
}
