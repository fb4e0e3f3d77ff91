/*
 * Writes the four parts of an Oauth2AccessToken (uid, token, refresh token and expiry time) into
 * one private preferences file. It reads them back into a fresh token object. saveToken and
 * getToken meet only through these keys.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences between shares. getToken never returns null: with
 * nothing stored the token is empty and not a valid session.
 */
public class WeiboTokenStore {
    /**
     * File and key names must stay unchanged, or tokens saved under the old names are no longer
     * found.
     */
    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES = "expires_in";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored, leaving any earlier stored token as it was.
        if (context == null || token == null) {
            return;
        }
        // apply writes to disk asynchronously, but a getToken right after still sees the new
        // values because SharedPreferences updates its in-memory copy at once.
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken getToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = prefs(context);
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(prefs.getString(KEY_TOKEN, ""));
        token.setRefreshToken(prefs.getString(KEY_REFRESH_TOKEN, ""));
        // Expiry falls back to 0 when none was saved.
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES, 0));
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
