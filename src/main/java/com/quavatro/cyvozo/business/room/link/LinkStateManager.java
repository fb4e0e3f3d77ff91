/*
 * Process-wide singleton for link state: current slot, speaking and linking flags, a slot index
 * and layout numbers. Screen size is seeded from the display metrics when the instance is first
 * created. getInstance uses double-checked locking on a volatile field, while the state fields are
 * plain and unsynchronized. reset restores the flags, slot index, current slot and layout mode and
 * extra, but keeps screen size and offset as last set.
 */
package com.quavatro.cyvozo.business.room.link;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

public class LinkStateManager {
    /**
     * -1 means no slot and is what reset restores. LinkPresenterImpl's slot removal sets 0
     * instead.
     */
    private int currentSlot = -1;
    private boolean isSpeaking;
    private boolean isLinking;
    private int slotIndex;

    private int layoutMode = 0;
    private int layoutExtra = 0;
    private int screenWidth = ResourceUtils.getDisplayMetrics().widthPixels;
    private int screenHeight = ResourceUtils.getDisplayMetrics().heightPixels;
    private int layoutOffset = 0;

    private boolean isReady = false;

    public int getCurrentSlot() {
        return currentSlot;
    }

    public void setCurrentSlot(int slot) {
        currentSlot = slot;
    }

    public void setSpeaking(boolean isSpeaking) {
        this.isSpeaking = isSpeaking;
    }

    public void setLinking(boolean isLinking) {
        this.isLinking = isLinking;
    }

    public boolean isLinking() {
        return isLinking;
    }

    private volatile static LinkStateManager instance;

    public static LinkStateManager getInstance() {
        if (instance == null) {
            synchronized (LinkStateManager.class) {
                if (instance == null) {
                    instance = new LinkStateManager();
                }
            }
        }
        return instance;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void reset() {
        isSpeaking = false;
        isLinking = false;
        slotIndex = 0;

        layoutMode = 0;
        layoutExtra = 0;

        currentSlot = -1;
    }

    /**
     * Overwrites the screen size that getVideoWidth and getVideoHeight scale from.
     */
    public void setLayout(int mode, int extra, int width, int height, int offset) {
        layoutMode = mode;
        layoutExtra = extra;
        screenWidth = width;
        screenHeight = height;
        layoutOffset = offset;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getVideoWidth() {
        // Fixed fraction of the singleton's screen width: a 1080 px width gives (int)(1080 ×
        // 0.3611111) = 389.
        return (int) (getInstance().getScreenWidth() * 0.3611111f);
    }

    public int getVideoHeight() {
        // Fixed fraction of the singleton's screen height: a 1920 px height gives (int)(1920 ×
        // 0.26953125) = 517.
        return (int) (getInstance().getScreenHeight() * 0.26953125f);
    }

    public boolean isLinkSlot() {
        // True only when the current slot equals TYPE_LINK (1), as restoreLinkState sets it.
        return LinkConstants.TYPE_LINK == getCurrentSlot();
    }
}
