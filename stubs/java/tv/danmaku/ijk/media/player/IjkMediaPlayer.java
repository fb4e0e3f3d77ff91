package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Stand-in for ijkplayer's native IjkMediaPlayer: a plain device host that decodes and renders
 * nothing. It keeps the player's state (data source, prepared, playing, stopped, volume, surface)
 * and reports, on the looper of the thread that made it, what a real player reports for a stream
 * it can open: prepared, then the first rendered frame once started. A source it cannot open
 * (empty, unknown scheme, missing file) reports an I/O error instead. The video size it reports is
 * the host's frame size, {@link #HOST_VIDEO_WIDTH} x {@link #HOST_VIDEO_HEIGHT}.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int HOST_VIDEO_WIDTH = 720;
    public static final int HOST_VIDEO_HEIGHT = 1280;

    private static boolean librariesLoaded;

    private final Handler handler;
    private String dataSource;
    private Surface surface;
    private float leftVolume = 1f, rightVolume = 1f;
    private boolean prepared, playing, frameRendered, released;
    private int videoWidth, videoHeight;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public static synchronized void loadLibrariesOnce() {
        librariesLoaded = true;
    }

    public IjkMediaPlayer() {
        loadLibrariesOnce();
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPreparedListener = l; }

    public void setOnInfoListener(OnInfoListener l) { onInfoListener = l; }

    public void setOnErrorListener(OnErrorListener l) { onErrorListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }

    public void setDataSource(String path) throws IOException {
        if (released) throw new IllegalStateException("released");
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void prepareAsync() {
        if (released || dataSource == null) throw new IllegalStateException("no data source");
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || !source.equals(dataSource)) return;
                if (!canOpen(source)) {
                    if (onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void start() {
        if (!prepared || released) throw new IllegalStateException("not prepared");
        playing = true;
        if (!frameRendered) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!playing || frameRendered) return;
                    frameRendered = true;
                    videoWidth = HOST_VIDEO_WIDTH;
                    videoHeight = HOST_VIDEO_HEIGHT;
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        frameRendered = false;
        videoWidth = videoHeight = 0;
    }

    public void release() {
        reset();
        released = true;
        surface = null;
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onCompletionListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** A file source ends; the host reports completion the way a real player does at end of file. */
    public void notifyEndOfStream() {
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    private static boolean canOpen(String source) {
        if (source == null || source.isEmpty()) return false;
        if (source.startsWith("/")) return new File(source).exists();
        try {
            URI uri = URI.create(source);
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) return new File(uri.getPath()).exists();
            return ("rtmp".equals(scheme) || "http".equals(scheme) || "https".equals(scheme)
                    || "rtsp".equals(scheme)) && uri.getHost() != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
