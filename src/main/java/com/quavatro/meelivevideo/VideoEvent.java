package com.quavatro.meelivevideo;

/**
 * Event codes the players and live engines send, and the listeners that receive them.
 */
public class VideoEvent {
    /** The connection to the stream or room broke. */
    public static final int NETWORK_ERROR = 3;
    /** The player waits for data. */
    public static final int STREAM_BUFFERING = 5;
    /** Data flows again (also after the first frame). */
    public static final int STREAM_CONTINUE = 6;
    /** Publishing failed or was cut. */
    public static final int PUBLISH_FAILED = 9;
    /** The stream stopped or ended; the room resets and starts the player again. */
    public static final int STREAM_STOPPED = 19;
    /** A linked stream has no data. */
    public static final int STREAM_NO_DATA = 110;
    /** The address failed: the room asks the server for another one and hands it to setSwitchUrlMessage. */
    public static final int PLYAER_SWITCH_URL_EVENT = 502;
    /** The first frame is shown; the video size can be read from the native player. */
    public static final int FIRST_FRAME_SHOWN = 602;
    /** A linked audio stream started playing. */
    public static final int PLAYER_AUDIO_LINK_OPEN = 604;
    /** A publish quality report went out. */
    public static final int PUBLISH_QUALITY_REPORT = 4096;

    public interface EventListener {
        void onVideoEvent(int event);
    }

    /**
     * Callbacks of the gift and gesture effects that VideoManager plays.
     */
    public interface EffectEventListener {
        void onVideoEffectEvent(String msg);

        void onVideoEffectEventError();

        /** The effect is loaded and its first frame drawn. */
        void onVideoEffectEventFinish();

        void onMouthIsOpen(boolean open);

        void onEyeIsBlink(boolean blink);

        /** The whole effect ended. */
        void onAnimationEffectComplete(Object url);

        /** One round of the effect ended. */
        void onAnimationEffectBoutComplete(Object index);

        void onFaceDetect();

        void onNoFaceDetect();
    }
}
