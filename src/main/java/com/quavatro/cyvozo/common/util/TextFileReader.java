/*
 * Every entry point funnels into DigestFactory.digest, so callers get that method's string result
 * rather than the input's text. Failures are printed and turned into null for bytes or an empty
 * string for streams.
 */
package com.quavatro.cyvozo.common.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextFileReader {


    /**
     * An empty input returns "" without digesting.
     */
    public static String readFromString(String data) {
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        return readFromBytes(data.getBytes()); //这里只能使用默认的了
    }

    public static String readFromBytes(byte[] bytes) {
        String result = null;
        try {
            result = DigestFactory.digest(bytes);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Only this variant trims its result, and the caller's stream is left open.
     */
    public static String readFromStream(InputStream inputStream) {
        String result = "";
        try {
            result = DigestFactory.digest(inputStream);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (!TextUtils.isEmpty(result)) {

            result = result.trim();
        }
        return result;
    }

    /**
     * Only opening the file can throw IOException to the caller, since readFromStream catches
     * digest errors; the stream is closed in finally either way.
     */
    public static String readFromFile(File file) throws IOException {
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            return readFromStream(input);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

}
