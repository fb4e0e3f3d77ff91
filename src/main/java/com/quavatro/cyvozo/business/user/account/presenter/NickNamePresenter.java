/*
 * Loads the nickname status for a view through UserInfo. A success passes the status model to the
 * view, and a failure only hides its progress indicator. The view is held strongly and is public,
 * unlike the weak references in the sibling presenters.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.UserInfo;
import com.quavatro.cyvozo.business.user.account.ui.view.NickNameView;
import com.quavatro.cyvozo.business.user.entity.NickNameStatusModel;

public class NickNamePresenter {
    private static final String TAG = NickNamePresenter.class.getSimpleName();

    public UserInfo userInfo = new UserInfo();
    public NickNameView view;

    public NickNamePresenter(NickNameView v) {
        this.view = v;
    }

    public void loadNickNameStatus() {
        userInfo.getNickNameStatus(nickNameListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener is ready by the time
     * loadNickNameStatus can be called.
     */
    private UserInfo.NickNameStatusListener nickNameListener = new UserInfo.NickNameStatusListener() {

        @Override
        public void onStatusSuccess(NickNameStatusModel statusModel) {
            view.setNickStatus(statusModel);
        }

        @Override
        public void onStatusFail() {
            view.hideProgress();
        }
    };

}
