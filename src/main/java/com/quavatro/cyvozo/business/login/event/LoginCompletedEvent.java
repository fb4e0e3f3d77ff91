package com.quavatro.cyvozo.business.login.event;

/**
 * 登录完成后收到
 */
public class LoginCompletedEvent {
}
