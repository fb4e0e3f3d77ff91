/*
 * Follow-window presenter that, when a PK starts, loads the home user as the blue (first) side and
 * the away user as the red (second) side, then shows both control panels if a control layout is
 * bound.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public class PkStartPresenter extends PkBasePresenter {

    public PkStartPresenter(LiveModel liveModel, boolean isSelf) {
        super(liveModel, isSelf);
    }

    /**
     * A null start entity does nothing.
     */
    @Override
    public void onStart(PKStartEntity pkStartEntity) {
        super.onStart(pkStartEntity);
        if (pkStartEntity != null) {
            model.setUsers(pkStartEntity.home, pkStartEntity.away);
            RoomPkWindowContract.PkWindowView controlLayout = getControlLayout();
            if (controlLayout != null) {
                controlLayout.showBluePanel();
                controlLayout.showRedPanel();
            }
        }
    }


}
