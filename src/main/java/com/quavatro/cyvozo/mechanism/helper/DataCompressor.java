package com.quavatro.cyvozo.mechanism.helper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips upload bodies.
 */
public class DataCompressor {

    private DataCompressor() {
    }

    /**
     * @return the gzipped bytes, or null when there is nothing to compress or compression fails
     */
    public static byte[] compress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, data.length / 2));
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return out.toByteArray();
    }
}
