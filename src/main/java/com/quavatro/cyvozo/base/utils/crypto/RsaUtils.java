/*
 * loadPublicKey turns a PEM stream into a PublicKey, which encrypt then takes. Each encrypt call
 * builds a fresh Cipher, so calls share no state.
 */
package com.quavatro.cyvozo.base.utils.crypto;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with PKCS#1 v1.5 padding, for the public keys shipped as PEM assets. */
public final class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RsaUtils() {
    }

    /** Reads a PEM ("-----BEGIN PUBLIC KEY-----") X.509 public key; closes the stream. */
    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        StringBuilder base64 = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Drops the BEGIN and END armor lines and trims the rest, so only the Base64 body
                // is joined.
                if (!line.startsWith("-----")) {
                    base64.append(line.trim());
                }
            }
        }
        // The decoded bytes are the DER SubjectPublicKeyInfo that X509EncodedKeySpec expects.
        byte[] der = Base64.decode(base64.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] encrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes, so the input may be at most the key size minus 11
        // bytes: 245 for a 2048-bit key. Longer input throws IllegalBlockSizeException.
        return cipher.doFinal(data);
    }
}
