/*
 * Concrete presenter that adds nothing: it passes the live model and link view to the shared base
 * and inherits all its behaviour.
 */
package com.quavatro.cyvozo.business.room.multilives.presenter;

import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public class DefaultMultiLivePresenter extends MultiLivePresenter {
    public DefaultMultiLivePresenter(LiveModel live, MultiLivesContract.LinkView linkView) {
        super(live, linkView);
    }
}
