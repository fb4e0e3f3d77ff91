package com.quavatro.cyvozo.business.user.account.ui.portrait;

/**
 * Told when the current user follows or unfollows the shown user.
 */
public interface RelationChangeListener {
    void onRelationChanged(boolean isFollow);
}
