/*
 * Wraps two account operations. checkSession fills a request object whose class is bound to the
 * USER_CHECK_SESSION URL key and sends it through HttpRequestHelper. It returns the Observable,
 * with results parsed into UserCheckSessionResultModel. encryptSession joins the uid, the session
 * and the channel licence id with '#'. It encrypts the UTF-8 bytes with the RSA public key from
 * the rsa_public_key.pem asset, then Base64-encodes the result.
 */
package com.quavatro.cyvozo.business.login.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.res.AssetManager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.codec.Base64Utils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtils;
import com.quavatro.cyvozo.business.user.entity.UserCheckSessionResultModel;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;

import rx.Observable;

/**
 * 账号操作类
 */
public class AccountCtrl {


    private static final String TAG = AccountCtrl.class.getSimpleName();

    /**
     * check session
     *
     * @param result
     * @param session
     */
    public static Observable<HttpResponse2<UserCheckSessionResultModel>> checkSession(HttpCallback<HttpResponse2<UserCheckSessionResultModel>> result, String session) {

        CheckSessionRequestParams params = new CheckSessionRequestParams();
        params.session = session;

        return HttpRequestHelper.request(params, new HttpResponse2(UserCheckSessionResultModel.class), result, (byte) 0);
    }

    /**
     * The annotation supplies the URL key and the builder used to address this request type.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_CHECK_SESSION", builder = InkeDefaultURLBuilder.class)
    private static class CheckSessionRequestParams extends ParamEntity {
        public String session;
    }


    public static String encryptSession(String uid ,String session){
        // Stays empty when any step fails, so callers get an empty string instead of an exception.
        String encodedToken = "";
        String str_licence_id = ChannelManager.getLicenceId();
        // Example: uid 123, session abc and licence id L give the plaintext 123#abc#L.
        String tempToken = uid  + "#" + session + "#"
                + str_licence_id;
        PublicKey key;
        try {
            AssetManager assets = ResourceUtils.getContext().getResources().getAssets();
            InputStream publicInputStream = assets
                    .open("rsa_public_key.pem");
            key = RsaUtils.loadPublicKey(publicInputStream);
            byte[] encoded = RsaUtils.encrypt(
                    tempToken.getBytes(Charset.forName("UTF-8")),
                    key);
            encodedToken = Base64Utils.encode(encoded);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return encodedToken;
    }
}
