/*
 * Contract for loading home-page live data by category ids, optionally with an anchor filter flag,
 * through a ResultCallback, and for building H5 dialog parameters.
 */
package com.quavatro.cyvozo.business.main.model;

import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;

public interface HomePageDataSource {
    void requestLive(Integer[] cates, ResultCallback<HomePageResultModel> callback);
    void requestLiveFiltered(boolean filterAnchor, Integer[] cates, ResultCallback<HomePageResultModel> callback);
    InKeH5DialogParams buildDialogParams(OperationDetailModel modelData);
}
