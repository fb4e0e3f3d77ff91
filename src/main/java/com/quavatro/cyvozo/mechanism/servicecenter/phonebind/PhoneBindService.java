package com.quavatro.cyvozo.mechanism.servicecenter.phonebind;

/**
 * The phone-binding prompt's state, registered by the user module.
 */
public interface PhoneBindService {
}
