/*
 * Connects an ActivityPopView to an OperationPopModelImpl. refresh notifies the model that a popup
 * was shown and then tells the view, updateCount pushes the model's unread count to the view, and
 * buildOperationParams delegates dialog parameters to the model.
 */
package com.quavatro.cyvozo.business.main.presenter;

import com.quavatro.cyvozo.business.main.model.HallPopModel;
import com.quavatro.cyvozo.business.main.model.OperationPopModelImpl;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.main.ui.view.ActivityPopView;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;

public class OperationPresenter {
    private static final String TAG = OperationPresenter.class.getSimpleName();
    private HallPopModel model;
    private ActivityPopView view;

    public OperationPresenter(ActivityPopView activityPopView) {
        this.view = activityPopView;
        this.model = new OperationPopModelImpl();
    }

    public InKeH5DialogParams buildOperationParams(OperationDetailModel detailModel) {
        return this.model.buildDialogParams(detailModel);
    }

    public void refresh() {
        // The model is updated first, so the view's onRefreshed always runs after onPopupShown.
        this.model.onPopupShown();
        this.view.onRefreshed();
    }

    public void updateCount() {
        this.view.showUnreadCount(this.model.getUnreadCount());
    }
}
