/*
 * Computes a digest of a file's bytes by streaming it through the MessageDigest from DigestFactory
 * in 4096-byte chunks, and turns digests into text with Base64Utils.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.util;

import com.quavatro.cyvozo.base.utils.codec.Base64Utils;
import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileDigest {

    private static final int BUFFER_SIZE = 4096;

    /**
     * Returns null if opening or reading fails; the error is logged and the stream is still closed
     * in finally.
     */
    public static byte[] digestFile(File file) {
        byte[] rst = null;
        BufferedInputStream bis = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
            MessageDigest messageDigest = updateDigest(buffer, DigestFactory.createDigest(), bis);
            rst = messageDigest.digest();
        } catch (Exception e) {
            Logger.error(e, "");
        } finally {
            IoUtils.closeQuietly(bis);
        }
        return rst;

    }

    /**
     * Encodes with Base64Utils; null input gives null.
     */
    public static String toHex(byte[] rst) {
        return rst == null ? null : Base64Utils.encode(rst);
    }

    private static MessageDigest updateDigest(final byte[] buffer, final MessageDigest digest, final InputStream data) throws IOException {
        // read returns -1 only at end of stream, so a 10000-byte file feeds 4096, 4096 and 1808
        // bytes before the loop ends.
        int read = data.read(buffer, 0, BUFFER_SIZE);
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, BUFFER_SIZE);
        }
        return digest;
    }

}
