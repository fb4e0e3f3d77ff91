/*
 * Computes MD5 over a string's UTF-8 bytes, a byte array or a whole stream, each through a fresh
 * MessageDigest, and renders the 16-byte result as hex through toHex.
 */
package com.quavatro.cyvozo.base.utils.digest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests, given as 32 lower-case hex characters. */
public final class DigestFactory {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestFactory() {
    }

    public static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it would surface as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return digest(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String digest(byte[] bytes) {
        return toHex(createDigest().digest(bytes));
    }

    public static String digest(InputStream in) throws IOException {
        MessageDigest md = createDigest();
        byte[] buffer = new byte[8192];
        int n;
        // Reads to the end of the stream but leaves closing it to the caller.
        while ((n = in.read(buffer)) != -1) {
            md.update(buffer, 0, n);
        }
        return toHex(md.digest());
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first. Byte 0xA5 (signed -91) shifts to -6, and & 0xf turns
            // that into 10, which is 'a'. The low nibble 5 gives '5', so the result is "a5".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
