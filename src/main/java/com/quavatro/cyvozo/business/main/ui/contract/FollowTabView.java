package com.quavatro.cyvozo.business.main.ui.contract;

/**
 * The follow tab as HomeFollowPresenter drives it.
 */
public interface FollowTabView {
    /**
     * The shared item list changed; needScroll restores the saved scroll position.
     */
    void updateList(boolean needScroll);

    /**
     * A request finished: close the pull-to-refresh header.
     */
    void stopRefresh();
}
