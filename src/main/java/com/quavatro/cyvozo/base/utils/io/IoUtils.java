package com.quavatro.cyvozo.base.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /** Closes a stream or cursor, ignoring null and the exception closing may throw. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // nothing to recover once reading or writing is done
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
