package com.quavatro.cyvozo.mechanism.user.resource.verification;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * One verification badge from the verified resource list: its id (a user's verified level) and picture.
 */
public class VerifiedModel implements ProguardKeep, Serializable {
    private static final long serialVersionUID = 1;
    public int id;
    public String pic;
}
