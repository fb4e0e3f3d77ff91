/*
 * Extends the bind-flag model with a request_id string from the response.
 */
package com.quavatro.cyvozo.business.user.entity;

public class PhoneVoiceCodeModel extends IsPhoneBindModel {
    private static final long serialVersionUID = 1L;

    public String request_id;
}
