package com.quavatro.cyvozo.mechanism.red.dot.view;

/**
 * A red dot shown over a page's view; pages keep it under this type and only show or hide it.
 */
public interface RedDotView2 {

    /** Shows the dot. */
    void show();

    /** Shows or hides the dot; hiding a dot on screen plays its burst animation. */
    void setVisible(boolean visible);

    /** Shows or hides the dot at once, without animation. */
    void setDotShown(boolean shown);
}
