package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for SVGAPlayer's parser: it decodes nothing. A stream that can be read and is not
 * empty yields an animation of {@link #FPS} frames a second and {@link #FRAMES} frames; a missing,
 * empty or unreadable stream is an error. The answer comes on the main thread.
 */
public class SVGAParser {
    public static final int FPS = 20;
    public static final int FRAMES = 60;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(InputStream inputStream, String cacheKey, final ParseCompletion callback) {
        long size = 0;
        if (inputStream != null) {
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = inputStream.read(buffer)) > 0) {
                    size += n;
                }
            } catch (IOException e) {
                size = 0;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        final boolean ok = size > 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onComplete(new SVGAVideoEntity(FPS, FRAMES));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
