/*
 * Configures URL building for track uploads. It computes the cache key after parsing, takes the
 * shared atom parameters from HttpManager, and reports request type 4.
 */
package com.quavatro.cyvozo.mechanism.track;

import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;

import java.util.Map;

public class TrackUrlBuilder extends InkeURLBuilder {

    @Override
    protected void parseAfter() {
        parseCacheKey();
    }

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return HttpManager.getInstance().getAtomParamsMap();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
