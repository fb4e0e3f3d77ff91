/*
 * Subclass of LinkPresenterImpl that restates isPaused as always false.
 */
package com.quavatro.cyvozo.business.room.link.presenter;

public class DefaultLinkPresenter extends LinkPresenterImpl {
    @Override
    public boolean isPaused() {
        return false;
    }
}
