package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's parsed animation (a renderer's data): it holds no shapes or images,
 * only the frame rate and frame count the player times itself by.
 */
public class SVGAVideoEntity {
    private final int FPS;
    private final int frames;

    public SVGAVideoEntity(int fps, int frames) {
        this.FPS = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }

    /**
     * One pass of the animation in milliseconds.
     */
    public long getDurationMillis() {
        return frames * 1000L / FPS;
    }
}
