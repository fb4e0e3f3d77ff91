package com.quavatro.cyvozo.business.main.ui.view;

/**
 * The activity popup entry as OperationPresenter drives it.
 */
public interface ActivityPopView {
    void onRefreshed();

    void showUnreadCount(int count);
}
