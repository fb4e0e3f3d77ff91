/*
 * Links a user-account view to an EditHomePageModel. The view is held weakly, so the presenter
 * does not keep it alive. The model receives this presenter, so it can reach the view through
 * getView(), which returns null once the view is collected.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.EditHomePageModel;
import com.quavatro.cyvozo.business.user.account.model.IEditHomePageModel;
import com.quavatro.cyvozo.business.user.account.ui.UserAccountView;

import java.lang.ref.WeakReference;

public class EditHomePagePresenter {

    private WeakReference<UserAccountView> viewRef;

    private IEditHomePageModel model;

    public EditHomePagePresenter(UserAccountView view) {
        viewRef = new WeakReference<>(view);

        model = new EditHomePageModel(this);
    }

    public UserAccountView getView() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }

        return viewRef.get();
    }

    public IEditHomePageModel getModel() {
        return model;
    }
}
