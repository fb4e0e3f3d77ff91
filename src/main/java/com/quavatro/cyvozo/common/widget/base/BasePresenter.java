package com.quavatro.cyvozo.common.widget.base;

/**
 * Life cycle of a view's presenter: the view calls start/stop as it shows and hides, and destroy
 * when it goes away.
 */
public abstract class BasePresenter {

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();
}
