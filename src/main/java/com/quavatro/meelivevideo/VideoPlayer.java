package com.quavatro.meelivevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

import com.quavatro.meelivevideo.utilities.FastServerSelector;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one stream address on the native media engine, which decodes and renders into the
 * display surface. It keeps the play state, turns the engine's callbacks into VideoEvent codes
 * (first frame 602 then 6, buffering 5/6, errors 3 and, for live streams, 502 to ask for another
 * address, end of stream 19), switches addresses on request, and handles mute and audio fade-in.
 */
public class VideoPlayer {
    private static final String TAG = "VideoPlayer";
    private static final int FADE_STEPS_PER_SECOND = 10;

    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE
    }

    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_ERROR = 3;
    static final int STATE_STOPPED = 4;
    static final int STATE_RELEASED = 5;

    public IjkMediaPlayer ijkMediaPlayer;

    /** 0 for the room's own player, the link slot + 1 for a linked guest's stream; named in the log. */
    private final int playerIndex;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoEvent.EventListener eventListener;
    private PlayerStreamType streamType;
    private Surface surface;
    private String streamUrl;
    private int state = STATE_IDLE;
    private boolean muted;
    private float fadeLevel = 1f;
    private final Runnable fadeStep = new Runnable() {
        @Override
        public void run() {
            fadeLevel = Math.min(1f, fadeLevel + fadeIncrement);
            applyVolume();
            if (fadeLevel < 1f) {
                handler.postDelayed(this, 1000 / FADE_STEPS_PER_SECOND);
            }
        }
    };
    private float fadeIncrement;

    public VideoPlayer(Context context) {
        this(context, 0, 0L);
    }

    public VideoPlayer(Context context, int playerIndex, long playerFlags) {
        this.playerIndex = playerIndex;
        this.ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (state == STATE_PREPARING) {
                    ijkMediaPlayer.start();
                    state = STATE_PLAYING;
                }
            }
        });
        ijkMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        notifyEvent(VideoEvent.FIRST_FRAME_SHOWN);
                        notifyEvent(VideoEvent.STREAM_CONTINUE);
                        return true;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        notifyEvent(VideoEvent.STREAM_BUFFERING);
                        return true;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        notifyEvent(VideoEvent.STREAM_CONTINUE);
                        return true;
                    default:
                        return false;
                }
            }
        });
        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.w(TAG, "player " + playerIndex + " error " + what + " on " + streamUrl);
                state = STATE_ERROR;
                notifyEvent(VideoEvent.NETWORK_ERROR);
                // A live address that fails is replaced: the room asks the server for another one.
                if (streamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
                    notifyEvent(VideoEvent.PLYAER_SWITCH_URL_EVENT);
                }
                return true;
            }
        });
        ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                state = STATE_STOPPED;
                notifyEvent(VideoEvent.STREAM_STOPPED);
            }
        });
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        this.eventListener = listener;
    }

    public void setStreamType(PlayerStreamType type) {
        this.streamType = type;
    }

    /**
     * @param fast take the fastest server measured for the address's host (see FastServerSelector)
     */
    public void setStreamUrl(String url, boolean fast) {
        this.streamUrl = fast ? FastServerSelector.getInstance().selectUrl(url) : url;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (state != STATE_RELEASED) {
            ijkMediaPlayer.setSurface(surface);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        setDisplay(holder != null ? holder.getSurface() : null);
    }

    /**
     * Opens the stream address; a player already opening or playing goes on as it is.
     */
    public void start() {
        if (state == STATE_RELEASED || state == STATE_PREPARING || state == STATE_PLAYING) {
            return;
        }
        if (TextUtils.isEmpty(streamUrl)) {
            Log.w(TAG, "player " + playerIndex + " has no stream address");
            return;
        }
        open();
    }

    public void stop() {
        if (state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_ERROR) {
            ijkMediaPlayer.stop();
            state = STATE_STOPPED;
        }
        handler.removeCallbacks(fadeStep);
    }

    /**
     * Back to idle with the same address, so a following start opens it again.
     */
    public void reset() {
        if (state == STATE_RELEASED) {
            return;
        }
        ijkMediaPlayer.reset();
        state = STATE_IDLE;
    }

    public void release() {
        if (state == STATE_RELEASED) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        ijkMediaPlayer.release();
        eventListener = null;
        surface = null;
        state = STATE_RELEASED;
    }

    /**
     * True from start until stop, release, an error or the end of the stream.
     */
    public boolean isPlaying() {
        return state == STATE_PREPARING || state == STATE_PLAYING;
    }

    /**
     * Switches to another address of the same live: a player that was opening, playing or failed
     * opens the new one at once; otherwise it is used by the next start.
     */
    public void setSwitchUrlMessage(String url) {
        if (TextUtils.isEmpty(url) || state == STATE_RELEASED) {
            return;
        }
        streamUrl = url;
        if (state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_ERROR) {
            open();
        }
    }

    public void setAudioMute(boolean mute) {
        this.muted = mute;
        if (state != STATE_RELEASED) {
            applyVolume();
        }
    }

    /**
     * Brings the sound up from silence over the given seconds.
     */
    public void setAudioFade(int seconds) {
        handler.removeCallbacks(fadeStep);
        if (state == STATE_RELEASED) {
            return;
        }
        if (seconds <= 0) {
            fadeLevel = 1f;
            applyVolume();
            return;
        }
        fadeLevel = 0f;
        fadeIncrement = 1f / (seconds * FADE_STEPS_PER_SECOND);
        applyVolume();
        handler.postDelayed(fadeStep, 1000 / FADE_STEPS_PER_SECOND);
    }

    int getState() {
        return state;
    }

    private void open() {
        ijkMediaPlayer.reset();
        try {
            ijkMediaPlayer.setDataSource(streamUrl);
        } catch (IOException e) {
            Log.w(TAG, "player " + playerIndex + " cannot open " + streamUrl, e);
            state = STATE_ERROR;
            notifyEvent(VideoEvent.NETWORK_ERROR);
            return;
        }
        ijkMediaPlayer.setSurface(surface);
        applyVolume();
        ijkMediaPlayer.prepareAsync();
        state = STATE_PREPARING;
    }

    private void applyVolume() {
        float volume = muted ? 0f : fadeLevel;
        ijkMediaPlayer.setVolume(volume, volume);
    }

    private void notifyEvent(int event) {
        VideoEvent.EventListener listener = eventListener;
        if (listener != null) {
            listener.onVideoEvent(event);
        }
    }
}
