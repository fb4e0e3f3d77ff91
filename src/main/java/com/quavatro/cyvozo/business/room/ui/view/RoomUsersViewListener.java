/*
 * Forwards guard-relation results from UserFollowManager to a RoomUsersView held through a
 * SoftReference. The view may be collected first, in which case the callback does nothing.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import java.lang.ref.SoftReference;

import com.quavatro.cyvozo.common.plugin.model.GuardRelation;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;

public class RoomUsersViewListener implements UserFollowManager.GuardCallback {
    private SoftReference<RoomUsersView> viewRef;

    RoomUsersViewListener(RoomUsersView view) {
        viewRef = new SoftReference<RoomUsersView>(view);
    }

    @Override
    public void onGuardRelation(GuardRelation relation, boolean isGuard) {
        if (viewRef != null && viewRef.get() != null) {
            RoomUsersView view = viewRef.get();
            // Only relations whose getIsGuard() is 0 update the anchor user. Other relations and
            // onNoData are ignored.
            if (relation.getIsGuard() == 0) {
                view.updateAnchorUser(relation, isGuard);
            }
        }
    }

    @Override
    public void onNoData() {

    }
}
