package com.quavatro.cyvozo.business.user.blacklist.model;

/**
 * Holds one package-visible boolean flag that starts out true.
 */
public class BlacklistFlags {
    boolean enabled = true;
}
