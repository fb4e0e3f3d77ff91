/*
 * Backs the hall popup model with three pieces: the IM reminder total as the unread count, a shown
 * hook that does nothing, and H5 dialog settings for an operation popup. Nothing is stored, so
 * each call reads fresh state.
 */
package com.quavatro.cyvozo.business.main.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.manager.IMChatRemindManager;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;

/**
 * buildDialogParams is identical to HomeFollowModelImpl's, so keep the two in step.
 */
public class OperationPopModelImpl implements HallPopModel {
    @Override
    public int getUnreadCount() {
        // The unread count is the IM reminder total.
        return IMChatRemindManager.getInstance().getRemindTotal();
    }

    @Override
    public void onPopupShown() {
        // 空实现
    }

    @Override
    public InKeH5DialogParams buildDialogParams(OperationDetailModel modelData) {
        InKeH5DialogParams params=new InKeH5DialogParams();
        // modelData and its content must be non-null, because the link is read without checks.
        params.setUrl(modelData.getContent().getLink());
        params.setCanceledOnTouchOutside(true);
        // A null or unknown show_mode takes the boxed 280 by 360 dp layout in the else branch;
        // only "full" uses 0 sizes.
        if (TextUtils.equals("full", modelData.getShow_mode())) {
            params.setHeight(0);
            params.setWidth(0);
            params.setShowFullCloseBtn(true);
            params.setAllCorner(false);
        }else{
            params.setHeight(DensityUtils.dip2px(ResourceUtils.getContext(),360.0F));
            params.setWidth(DensityUtils.dip2px(ResourceUtils.getContext(),280.0F));
            params.setShowFullCloseBtn(false);
            params.setAllCorner(true);
        }
        // Gravity is centered for both layouts.
        params.setGravity(Gravity.CENTER);
        return params;
    }


}
