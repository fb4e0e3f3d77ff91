package com.quavatro.cyvozo.business.user.account.event;

/**
 * Posted each time the profile editing page pauses.
 */
public class UserInfoEditPauseEvent {
}
