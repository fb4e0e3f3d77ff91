/*
 * Variant of InkeURLBuilder that returns null for both the atom parameter map and the HTTPS common
 * parameters, keeping the rest of its behaviour.
 */
package com.quavatro.cyvozo.mechanism.http.build;

import java.util.Map;

public class InkeUrlNoAstBuilder extends InkeURLBuilder {

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return null;
    }

    @Override
    public String urlEncryption(String url) {
        return url;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return null;
    }
}
