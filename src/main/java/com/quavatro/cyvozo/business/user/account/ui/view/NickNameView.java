package com.quavatro.cyvozo.business.user.account.ui.view;

import com.quavatro.cyvozo.business.user.entity.NickNameStatusModel;

/**
 * Shows whether the nick may be changed.
 */
public interface NickNameView {
    void setNickStatus(NickNameStatusModel model);

    void hideProgress();
}
