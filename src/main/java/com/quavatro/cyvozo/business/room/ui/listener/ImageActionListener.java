package com.quavatro.cyvozo.business.room.ui.listener;

/**
 * What the full-screen image pager reports: a tap toggles the controls (edit mode), a long press
 * asks to go back through the save dialog, and a downward pull closes the screen.
 */
public interface ImageActionListener {
    void setEditMode(boolean editMode);

    void goBack();

    void closeActivity();
}
