/*
 * Callbacks that ConversionListView implements and hands to ConversionPresenter: the start and
 * fail pairs bracket the list load and the prop exchange, the show methods deliver results, and
 * showDiamondCount reports the amount for the exchange dialog's input.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public interface ConversionListCallback {
    public void showDiamondCount(int diamond);
    public void showConversionList(ConversionPointListModel conversionPointListModel);
    public void showPropResult(BaseModel baseModel);
    public void showExchangeMessage(String msg);
    public void onExchangeSuccess();
    public void showExchangeFailed(String errorMsg);
    public void getConversionListFail();
    public void getConversionListStart();

    void getConversionPropFail();

    void getConversionPropStart();
}
