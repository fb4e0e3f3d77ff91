/*
 * Adds an animation time and a gesture prompt URL to the shared fields; the parser fills both only
 * for type 5.
 */
package com.cyvozo.gift.spine.model;

public class SenseTimeExtraModel extends BaseGiftExtraModel {
    public int animationTime;
    public String gesturePromptUrl;

    @Override
    public String toString() {
        return "SenseTimeResourceExtraModel{" +
                "animation_time=" + animationTime +
                '}';
    }
}
