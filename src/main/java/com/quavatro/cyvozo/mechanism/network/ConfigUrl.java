package com.quavatro.cyvozo.mechanism.network;

import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

/**
 * Fixed server addresses the app builds on; each name is its URL key in the service info.
 */
public enum ConfigUrl {
    IMAGE,
    RANK_INFO_PAGE,
    CONVERSION_QA,
    VOICE_DOWNLOAD,
    VOICE_UPLOAD;

    public String getUrl() {
        return ServiceInfoManager.getInstance().getServiceUrl(name());
    }
}
