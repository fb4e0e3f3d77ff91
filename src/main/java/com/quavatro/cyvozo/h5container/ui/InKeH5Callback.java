package com.quavatro.cyvozo.h5container.ui;

/**
 * What an H5 host (InKeH5Activity, InKeH5Dialog) hears from its web view's clients.
 */
public interface InKeH5Callback {
    void onInitTitlebar();

    void onStartLoading();

    void onPageFinished();

    void onHideLoading();

    void onTitleChange(String title);

    void onFinish();

    void onProgressChanged(int progress);

    void onShowCloseBtn();
}
