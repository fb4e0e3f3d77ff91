package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * What a third-party login sends: the platform ("weixin"), the code its auth returned and the
 * encrypted secret. The visitor id is the current visitor account's uid (0 when not a visitor),
 * read when the credentials are made.
 */
public class LoginCredentials {
    private final String platform;
    private final String code;
    private final String secret;
    private final int visitorId;

    public LoginCredentials(String platform, String code, String secret) {
        this.platform = platform;
        this.code = code;
        this.secret = secret;
        this.visitorId = UserManager.getInstance().isVisitor() ? UserManager.getInstance().getUid() : 0;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public String getSecret() {
        return secret;
    }

    public int getVisitorId() {
        return visitorId;
    }
}
