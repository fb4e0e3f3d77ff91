package com.quavatro.cyvozo.business.main.ui;

/**
 * State the main screen's pages share: whether a popup is on screen, so that only one shows at a
 * time.
 */
public class MainUiState {
    private static final MainUiState instance = new MainUiState();
    private volatile boolean popupShowing = false;

    public static MainUiState getInstance() {
        return instance;
    }

    public boolean canShowPopup() {
        return !popupShowing;
    }

    public void setPopupShowing(boolean showing) {
        this.popupShowing = showing;
    }
}
